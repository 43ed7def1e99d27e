/*
 * Drives the Modbus configuration view's server-side calls against a program folder built through
 * the shell, which holds two devices with different addresses plus read and write points. Each
 * test builds its own folder under a distinct network name. It then calls the singleton handler
 * directly, or through the shell's call command, and checks the returned argument components or
 * the changed station. The get calls produce display lists that the save call takes back inside
 * one device argument, so the tests edit those lists the way the view does before saving.
 */
package com.honeywell.irm.modbus.serversidecall;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.irm.modbus.BModbusDevice;
import com.honeywell.irm.modbus.BModbusReadPoint;
import com.honeywell.irm.modbus.BModbusWritePoint;
import com.honeywell.irmnano.fbfactory.BIrmParameter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BInteger;
import javax.baja.util.BWsAnnotation;

import org.junit.jupiter.api.Test;

import shell.Shell;

/** The Modbus configuration view's server-side calls on a device with its points in an IRM program. */
class ModbusServerSideCallTest
{
  /**
   * The spaces let it be spliced between the target path and the method name in a shell call line.
   */
  private static final String HANDLER = " honIrmControl:ModbusServerSideCallHandler ";
  private static final BModbusServerSideCallHandler CALLS = BModbusServerSideCallHandler.INSTANCE;

  private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
  private final Shell shell = new Shell(new PrintStream(buf));

  /**
   * The buffer is cleared first, so the returned text holds only what these lines printed.
   */
  private String run(String... lines)
  {
    buf.reset();
    for (String line : lines) shell.execute(line);
    return buf.toString();
  }

  /**
   * A folder with device "meter" (address 1, at 10,5) and its points Energy, Power and Setpoint,
   * device "meter2" (address 2) and read point Other, related to meter when it started and then
   * given address 2; returns the folder's path.
   */
  private String modbus(String name)
  {
    // The folder sits in the device's irmProgram, and the name keeps each test's network, device
    // and points apart from those of the other tests.
    String f = "/Drivers/" + name + "Net/" + name + "/irmProgram/Modbus";
    String out = run("add /Drivers " + name + "Net javax.baja.bacnet.BBacnetNetwork",
        "add /Drivers/" + name + "Net " + name + " honIrmConfig:IrmBacnetDevice",
        "add " + f.substring(0, f.lastIndexOf('/')) + " Modbus honIrmConfig:IrmFolder",
        "add " + f + " meter honIrmControl:ModbusDevice",
        "set " + f + "/meter wsAnnotation 10,5,8",
        "add " + f + " meter2 honIrmControl:ModbusDevice",
        "set " + f + "/meter2/DeviceAddress Device$20Address 2",
        "add " + f + " Energy honIrmControl:ModbusReadPoint",
        "add " + f + " Power honIrmControl:ModbusReadPoint",
        "add " + f + " Setpoint honIrmControl:ModbusWritePoint",
        "add " + f + " Other honIrmControl:ModbusReadPoint",
        "set " + f + "/Other/DeviceAddress Device$20Address 2");
    assertFalse(out.contains("error"), out);
    return f;
  }

  private static BComponent at(String path) { return (BComponent)Shell.resolve(path); }

  private static BIrmParameter parameter(String path) { return (BIrmParameter)at(path); }

  @Test
  void validateRefusesAnAddressAnotherDeviceOfTheProgramHas()
  {
    String f = modbus("validate");
    // The argument component holds only DeviceAddress, the one value that changes between the
    // tries below.
    run("add / validateArgs honIrmControl:ModbusDeviceArgs", "add /validateArgs DeviceAddress baja:Integer");
    String call = "call " + f + "/meter" + HANDLER + "validateModbusFunctionBlock /validateArgs";
    // Three tries on meter, whose own address is 1 while meter2 and Other use 2: the printed
    // result must be false for 3 and for 1, and true for 2.
    assertTrue(run("set /validateArgs DeviceAddress 3", call).contains("returned false"), buf.toString());
    assertTrue(run("set /validateArgs DeviceAddress 1", call).contains("returned false"), "its own address: " + buf);
    assertTrue(run("set /validateArgs DeviceAddress 2", call).contains("returned true"), buf.toString());
  }

  @Test
  void getReturnsTheDeviceSettingsAndThePointsOfItsAddress() throws Exception
  {
    String f = modbus("get");
    BModbusDevice meter = (BModbusDevice)at(f + "/meter");
    // A meter with no settings changed reports address 1, BigEndian byte order and a read point
    // limit of 10.
    BModbusDeviceArgs settings = CALLS.getModbusDeviceProperties(meter, null, null);
    assertEquals(1, ((BInteger)settings.get("DeviceAddress")).getInt());
    assertEquals("BigEndian", settings.get("ByteOrder").toString());
    assertEquals(10, ((BInteger)settings.get("MaxReadPointCount")).getInt());

    BComponent reads = CALLS.getReadPointsFromModbusDevice(meter, null, null);
    // Other is left out because its DeviceAddress was set to 2, while Energy and Power keep
    // meter's address 1.
    assertArrayEquals(new String[] { "Energy", "Power" }, names(reads), "Other has another address");
    BModbusReadPointDisplayArgs energy = (BModbusReadPointDisplayArgs)reads.get("Energy");
    // A point already in the program comes back flagged as old, with its handle ord as its
    // existing slot path, HoldingRegister as its type and all 32 event mask bits set.
    assertTrue(energy.getOldFb());
    assertEquals(at(f + "/Energy").getHandleOrd().toString(), energy.getExistingSlotPath());
    assertEquals("HoldingRegister", energy.getReadPointType().toString());
    assertEquals(0xFFFFFFFFL, energy.getEventBitMasking());

    BComponent writes = CALLS.getWritePointsFromModbusDevice(meter, null, null);
    assertArrayEquals(new String[] { "Setpoint" }, names(writes));
  }

  @Test
  void saveStoresTheSettingsAndAddsEditsAndDeletesPoints() throws Exception
  {
    String f = modbus("save");
    BModbusDevice meter = (BModbusDevice)at(f + "/meter");
    // As the view does: the settings and lists it got, edited, go back in one argument.
    BModbusDeviceArgs args = CALLS.getModbusDeviceProperties(meter, null, null);
    args.set("DeviceAddress", BInteger.make(5));
    // Ordinal 1 of the byte order's own range is picked, and the save must turn it into
    // LittleEndian.
    args.set("ByteOrder", BDynamicEnum.make(1, ((BEnum)args.get("ByteOrder")).getRange()));
    BComponent reads = CALLS.getReadPointsFromModbusDevice(meter, null, null);
    BModbusReadPointDisplayArgs energy = (BModbusReadPointDisplayArgs)reads.get("Energy");
    energy.setReadPointName("TotalEnergy");
    energy.setReadPointAddress(40);
    energy.setPollTime(30);
    BComponent deleted = new BComponent();
    // A copy goes into the delete list because Power itself is still a child of reads until the
    // next line removes it.
    deleted.add("Power", reads.get("Power").newCopy());
    reads.remove("Power");
    BModbusReadPointDisplayArgs flow = new BModbusReadPointDisplayArgs();
    flow.setReadPointName("Flow");
    flow.setReadPointAddress(41);
    reads.add("Flow", flow);
    BComponent writes = CALLS.getWritePointsFromModbusDevice(meter, null, null);
    ((BModbusWritePointDisplayArgs)writes.get("Setpoint")).setWritePointAddress(100);
    // The three lists travel under these fixed slot names inside the settings argument.
    args.add("readPointList", reads);
    args.add("deleteReadPointList", deleted);
    args.add("writePointList", writes);

    buf.reset();
    assertEquals("true", CALLS.saveModbusDeviceProperties(meter, args, null).toString());
    // The save must print exactly one refresh notification asking the UX view to reload, and
    // nothing else.
    assertTrue(buf.toString().matches("(?s)notification honIrmConfig:IrmRefreshNotification\\R  UxView = true\\R"), buf.toString());

    assertEquals(BInteger.make(5), meter.getDeviceAddress().getValue());
    assertEquals("LittleEndian", meter.getByteOrder().getValue().toString());
    assertNull(at(f).get("Power"));
    assertNull(at(f).get("Energy"));
    // Energy was renamed rather than copied, and the point also takes the device's new address and
    // byte order.
    BModbusReadPoint total = (BModbusReadPoint)at(f + "/TotalEnergy");
    assertEquals(BInteger.make(40), total.getReadPointAddress().getValue());
    assertEquals(BInteger.make(5), total.getDeviceAddress().getValue());
    assertEquals("LittleEndian", total.getByteOrder().getValue().toString());
    BModbusReadPoint added = (BModbusReadPoint)at(f + "/Flow");
    // meter sits at 10,5 on the wire sheet, and the added point is expected at 12,15.
    assertEquals(BWsAnnotation.make(12, 15), added.getWsAnnotation());
    assertEquals(BInteger.make(100), ((BModbusWritePoint)at(f + "/Setpoint")).getWritePointAddress().getValue());
    assertArrayEquals(new String[] { "TotalEnergy", "Flow" }, names(CALLS.getReadPointsFromModbusDevice(meter, null, null)));
  }

  @Test
  void aSaveDeletesNoPointOfAnotherDevice() throws Exception
  {
    String f = modbus("foreign");
    // The delete list is built from meter's points but handed to meter2's save.
    BComponent reads = CALLS.getReadPointsFromModbusDevice(at(f + "/meter"), null, null);
    BModbusDevice meter2 = (BModbusDevice)at(f + "/meter2");
    BModbusDeviceArgs args = CALLS.getModbusDeviceProperties(meter2, null, null);
    BComponent deleted = new BComponent();
    deleted.add("Power", reads.get("Power").newCopy());
    args.add("deleteReadPointList", deleted);
    CALLS.saveModbusDeviceProperties(meter2, args, null);
    // Power carries address 1, not meter2's 2, so meter2's save must leave it in place.
    assertNotNull(at(f).get("Power"), "a point of meter");
  }

  @Test
  void aNewPointWhoseEscapedNameIsTakenGetsAUniqueEscapedName() throws Exception
  {
    String f = modbus("taken");
    // These escaped slot names are taken first, so the new points' names, which are given already
    // escaped, collide with them.
    run("add " + f + " Total$20Energy honIrmControl:ModbusReadPoint", "add " + f + " Set$20Point honIrmControl:ModbusWritePoint");
    BModbusDevice meter = (BModbusDevice)at(f + "/meter");
    BModbusDeviceArgs args = CALLS.getModbusDeviceProperties(meter, null, null);
    BModbusReadPointDisplayArgs read = new BModbusReadPointDisplayArgs();
    read.setReadPointName("Total$20Energy");
    BModbusWritePointDisplayArgs write = new BModbusWritePointDisplayArgs();
    write.setWritePointName("Set$20Point");
    BComponent reads = new BComponent(), writes = new BComponent();
    reads.add("read", read);
    writes.add("write", write);
    args.add("readPointList", reads);
    args.add("writePointList", writes);
    CALLS.saveModbusDeviceProperties(meter, args, null);
    // The clash is settled by appending 1 to the escaped name; if the check fails, the message
    // shows the folder's contents.
    assertTrue(at(f).get("Total$20Energy1") instanceof BModbusReadPoint, run("show " + f));
    assertTrue(at(f).get("Set$20Point1") instanceof BModbusWritePoint, run("show " + f));
  }

  private static String[] names(BComponent list)
  {
    // Names come back in child order, which the array assertions depend on.
    return java.util.Arrays.stream(list.getChildren(BComponent.class)).map(BComponent::getName).toArray(String[]::new);
  }
}
