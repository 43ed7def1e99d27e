package sylkbus;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR40SylkDevice;
import com.honeywell.sylkdevice.BTR75XSylkDevice;
import com.honeywell.sylkdevice.BTR7XSylkDevice;
import com.honeywell.sylkdevice.compiler.stores.BGroupTableEntry;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileStore;
import com.honeywell.sylkdevice.compiler.stores.tr7x.BTR7XTable_2_4_Entry;
import com.honeywell.sylkdevice.configuration.BScheduleConfig;
import com.honeywell.sylkdevice.configuration.PollFromWallModuleContext;
import com.honeywell.sylkdevice.configuration.BSylkParam;
import com.honeywell.sylkdevice.configuration.BSylkTime;
import com.honeywell.sylkdevice.configuration.BSystemCommand;
import com.honeywell.sylkdevice.configuration.BValueFromWallModuleParam;
import com.honeywell.sylkdevice.enums.BParamSendIntervalEnum;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLong;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.Test;

import shell.Shell;

/** The 009 device jobs that need a Sylk bus, run through the shell as a user would. */
class SylkBusJobsTest
{
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private final Shell shell = new Shell(new PrintStream(out, true));

  private String run(String... lines)
  {
    out.reset();
    for (String l : lines) shell.execute(l);
    return out.toString();
  }

  private static <T> T at(String path) { @SuppressWarnings("unchecked") T t = (T)Shell.resolve(path); return t; }

  /** The PVID facet the compiler's PVID generator puts on a slot (its key is hidden, so it is ""). */
  private static void givePVID(BComponent c, Property slot, int pvid) { c.setFacets(slot, BFacets.make("", BLong.make(pvid))); }

  /** Marks the device downloaded; with a plain set the device's hidden ignore-list of slot names resets the flag at once. */
  private static void downloaded(BSylkDevice d) { d.set(BSylkDevice.isConfigurationDownloaded, javax.baja.sys.BBoolean.TRUE, new PollFromWallModuleContext()); }

  @Test
  void addingDevicesAssignsAddressesPerFamilyValidatesNamesAndCountsPower()
  {
    String o = run("add /Drivers busAdd sylkbus:SylkBus",
      "add /Drivers/busAdd t1 sylkdevice:TR40SylkDevice",
      "add /Drivers/busAdd t2 sylkdevice:TR42SylkDevice",
      "add /Drivers/busAdd c1 sylkdevice:C7400SylkDevice",
      "add /Drivers/busAdd 9bad sylkdevice:TR75XSylkDevice",
      "add /Drivers loneAdd sylkdevice:TR40SylkDevice");
    assertFalse(o.contains("error"), o);
    assertEquals(1, this.<BSylkDevice>at("/Drivers/busAdd/t1").getAddress().getOrdinal());
    assertEquals(2, this.<BSylkDevice>at("/Drivers/busAdd/t2").getAddress().getOrdinal());
    assertEquals(8, this.<BSylkDevice>at("/Drivers/busAdd/c1").getAddress().getOrdinal(), "C7400 addresses start at 8");
    BSylkDevice bad = at("/Drivers/busAdd/9bad");
    assertEquals(3, bad.getAddress().getOrdinal());
    assertTrue(bad.getStatus().isFault(), "a name must start with a letter");
    assertEquals(15 + 20 + 5 + 35, this.<BSylkBus>at("/Drivers/busAdd").getPowerConsumptionOnHost());
    run("set /Drivers/busAdd/t2 address unassigned");
    assertEquals(15 + 5 + 35, this.<BSylkBus>at("/Drivers/busAdd").getPowerConsumptionOnHost(), "a device without address draws nothing");
    assertTrue(this.<BSylkDevice>at("/Drivers/busAdd/t2").getStatus().isDown());
    BSylkDevice lone = at("/Drivers/loneAdd");
    assertTrue(lone.getStatus().isDown(), "no bus");
    assertEquals(0, lone.getPowerConsumption());
  }

  /** Waits for the job to end, at most five seconds. */
  private static BJobState end(BJob job) throws InterruptedException
  {
    for (int i = 0; i < 500 && !job.getJobState().isComplete(); i++) Thread.sleep(10);
    return job.getJobState();
  }

  /** The validation job that the device's action submits. */
  private BJob validate(String device)
  {
    BJobService service = (BJobService)Sys.getService(BJobService.TYPE);
    int before = service.getJobs().length;
    run("invoke " + device + " validateSylkDevice");
    return service.getJobs()[before];
  }

  @Test
  void deviceActionsPingAndValidate() throws Exception
  {
    run("add /Drivers busAct sylkbus:SylkBus", "add /Drivers/busAct d1 sylkdevice:TR40SylkDevice",
      "add /Drivers/busAct 2d sylkdevice:TR40SylkDevice", "set /Drivers/busAct offlineAddresses 2");
    BSylkDevice d1 = at("/Drivers/busAct/d1"), d2 = at("/Drivers/busAct/2d");
    run("invoke /Drivers/busAct/d1 ping", "invoke /Drivers/busAct/2d ping");
    assertEquals(BStatus.ok, d1.getStatus());
    assertTrue(d2.getStatus().isDown() && d2.getStatus().isFault(), "an offline device keeps its name fault");

    assertEquals(BJobState.success, end(validate("/Drivers/busAct/d1")));
    assertEquals(BJobState.failed, end(validate("/Drivers/busAct/2d")));
    assertTrue(d2.getStatus().isFault());
    run("set /Drivers/busAct offlineAddresses 5", "invoke /Drivers/busAct/2d ping");
    assertTrue(d2.getStatus().isFault(), "an answer does not mend the name");
    assertFalse(d2.getStatus().isDown());

    run("rename /Drivers/busAct/2d dTwo");
    assertEquals(BJobState.success, end(validate("/Drivers/busAct/dTwo")), "the old fault is not a new error");
    assertEquals(BStatus.ok, d2.getStatus());

    run("invoke /Drivers/busAct compile");
    assertTrue(d1.getStatus().isFault(), "d1's compile fails");
    assertEquals(BJobState.success, end(validate("/Drivers/busAct/d1")));
    assertTrue(d1.getStatus().isFault(), "a valid name does not clear a compile's fault");
  }

  @Test
  void aCompileFaultStaysThroughANameFaultAndItsMend() throws Exception
  {
    run("add /Drivers busTwice sylkbus:SylkBus", "add /Drivers/busTwice tfour sylkdevice:TR40SylkDevice", "invoke /Drivers/busTwice compile");
    BSylkDevice d = at("/Drivers/busTwice/tfour");
    String compileFault = d.getFaultCause();
    run("rename /Drivers/busTwice/tfour 4again");
    assertEquals(BJobState.failed, end(validate("/Drivers/busTwice/4again")));
    run("rename /Drivers/busTwice/4again tfive");
    assertEquals(BJobState.success, end(validate("/Drivers/busTwice/tfive")));
    assertTrue(d.getStatus().isFault(), "the compile's fault stays");
    assertEquals(compileFault, d.getFaultCause());
  }

  @Test
  void paramValuesAreReadAndWrittenThroughTheBus()
  {
    run("add /Drivers busVal sylkbus:SylkBus", "add /Drivers/busVal tr7 sylkdevice:TR75XSylkDevice",
      "add /Drivers/busVal out sylkdevice:ValueFromWallModuleParam", "set /Drivers/busVal/out sylkDevice 0@{tr7=0}",
      "add /Drivers/busVal cmd sylkdevice:SystemCommand", "set /Drivers/busVal/cmd sylkDevice 0@{tr7=0}");
    BSylkBus bus = at("/Drivers/busVal");
    BTR75XSylkDevice dev = at("/Drivers/busVal/tr7");
    BValueFromWallModuleParam outParam = at("/Drivers/busVal/out");
    BSystemCommand cmd = at("/Drivers/busVal/cmd");
    givePVID(outParam, BValueFromWallModuleParam.OUT, 40);
    givePVID(cmd, BSystemCommand.in, 41);
    givePVID(cmd, BSystemCommand.OUT, 41);
    downloaded(dev);
    cmd.setSetAsNetworkSetpoint(true);

    // write: the input/output param sends its input to the device
    cmd.setIn(new BStatusNumeric(3, BStatus.ok));
    assertEquals(3f, bus.deviceValues(dev).get(41));
    assertTrue(cmd.getWriteFlag());

    // read: a value the device holds, then a PVID the device refuses, then a device that does not answer
    bus.deviceValues(dev).put(40, 21.5f);
    run("invoke /Drivers/busVal poll");
    assertEquals(21.5, outParam.getOUT().getValue());
    assertEquals(BStatus.ok, outParam.getStatus());
    givePVID(outParam, BValueFromWallModuleParam.OUT, 99);
    outParam.readAndUpdateParameterValueFromOnlineSylkDevice();
    assertEquals(BStatus.fault, outParam.getStatus());
    assertEquals("PVID 99 refused by tr7", outParam.getFaultCause());
    bus.set(BSylkBus.offlineAddresses, javax.baja.sys.BString.make("1"));
    outParam.readAndUpdateParameterValueFromOnlineSylkDevice();
    assertEquals(BStatus.down, outParam.getStatus());
  }

  @Test
  void sylkTimeIsWrittenFromHostTimeAndReadBack()
  {
    run("add /Drivers busTime sylkbus:SylkBus", "add /Drivers/busTime tr7 sylkdevice:TR75XSylkDevice",
      "add /Drivers/busTime time sylkdevice:SylkTime", "set /Drivers/busTime/time sylkDevice 0@{tr7=0}");
    BSylkBus bus = at("/Drivers/busTime");
    BSylkTime time = at("/Drivers/busTime/time");
    BTR75XSylkDevice dev = at("/Drivers/busTime/tr7");
    int pvid = 50;
    for (BComponent f : new BComponent[]{time.getYear(), time.getMonth(), time.getDay(), time.getHour(), time.getMinute()})
      givePVID(f, javax.baja.sys.Property.class.cast(f.getProperty("OUT")), pvid++);
    givePVID(time.getTodParam(), time.getTodParam().getProperty("in"), pvid);
    BAbsTime host = BAbsTime.make(2026, javax.baja.sys.BMonth.march, 1, 10, 15);
    bus.setSylkHostTime(host);

    run("invoke /Drivers/busTime syncTime");
    Map<Integer, Float> v = bus.deviceValues(dev);
    assertEquals(2026f, v.get(50));
    assertEquals(3f, v.get(51));
    assertEquals(10 * 60f + 15, v.get(55));
    assertEquals(BStatus.ok, time.getStatus());

    downloaded(dev);
    v.put(54, 40f);   // the minute changed on the wall module
    time.setWriteFlag(false);
    run("invoke /Drivers/busTime poll");
    assertEquals(40, time.getOUT().getMinute());
    assertEquals(40, bus.getSylkHostTime().getMinute(), "a time read from the device is pushed to the host");
  }

  @Test
  void scheduleSubscriberWritesEventsOnChange()
  {
    run("add /Drivers busSched sylkbus:SylkBus", "add /Drivers/busSched tr7 sylkdevice:TR75XSylkDevice",
      "set /Drivers/busSched/tr7/schedule scheduleEditableFromZio true");
    BSylkBus bus = at("/Drivers/busSched");
    BTR75XSylkDevice dev = at("/Drivers/busSched/tr7");
    BScheduleConfig schedule = dev.getSchedule();
    BTimeSchedule event = new BTimeSchedule();
    event.set(BTimeSchedule.start, BRelTime.makeMinutes(7 * 60 + 30));
    schedule.getEnumSchedule().getWeek().schedulesInOrder(null)[1].getDay().add("morning", event);
    int mondayFirst = bus.getSylkSchedulePVID(dev, com.honeywell.sylkdevice.enums.BSylkWeekDayEnum.monday, 0);
    assertEquals(7 * 60 + 30f, bus.deviceValues(dev).get(mondayFirst));
    assertEquals(Float.MAX_VALUE, bus.deviceValues(dev).get(mondayFirst + 1), "no second event");
  }

  @Test
  void compileGeneratesPVIDsThenWritesGroupsCategoriesAndTheHostSendTable()
  {
    run("add /Drivers busComp sylkbus:SylkBus");
    BSylkBus bus = at("/Drivers/busComp");
    List<BSylkParam> params = new ArrayList<>();
    // the device's own param query is hidden in these sources: its params, sorted by category, are given here
    BTR7XSylkDevice dev = new BTR7XSylkDevice()
    {
      @Override
      public List<BSylkParam> getSylkParams(BISylkContainer container) { return params; }
    };
    bus.add("tr71", dev);
    for (String name : new String[]{"comfortA", "comfortB", "zoneA"})
    {
      BValueFromWallModuleParam p = new BValueFromWallModuleParam();
      p.setCategory(name.substring(0, name.length() - 1));
      bus.add(name, p);
      params.add(p);
    }
    params.get(2).set(BSylkParam.pollInterval, BParamSendIntervalEnum.cov);

    run("invoke /Drivers/busComp compile", "invoke /Drivers/busComp compile");
    assertFalse(dev.getStatus().isFault(), dev.getFaultCause());
    assertNotEquals(-1, params.get(0).getSylkPVID(BValueFromWallModuleParam.OUT), "PVIDs are generated first");
    BComponent groups = (BComponent)dev.getSylkDeviceStore().get("groupTable");
    assertEquals(60, ((BGroupTableEntry)groups.get("group0")).getPollFrequency());
    assertEquals(0, ((BGroupTableEntry)groups.get("group1")).getPollFrequency(), "change of value is not polled");
    BComponent categories = (BComponent)((BSylkDeviceFileStore)dev.getSylkDeviceStore().get("categoryFile")).getFileData().get("categoryTable");
    BTR7XTable_2_4_Entry zone = (BTR7XTable_2_4_Entry)categories.get("category1");
    assertEquals(2, zone.getLabelParamIndex());
    assertEquals(1, zone.getParamCount());
    assertEquals(3, bus.getHostSendTable().getDynamicPropertiesArray().length, "the second compile starts a new send table");
  }
}
