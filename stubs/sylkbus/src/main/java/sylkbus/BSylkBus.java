/*
 * Stand-in of the Sylk bus controller (the device that owns a Sylk bus and the Sylk devices on it).
 * A plain in-memory device: it is a station service that holds each device's PVID values by bus
 * address, answers reads and writes of single and batch PVIDs through the notify callbacks, keeps
 * the host time and the host send table, hands out host PVIDs, pings, submits jobs and removes params.
 * Addresses listed in offlineAddresses stand for devices that do not answer on the bus.
 */
package sylkbus;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR75XSylkDevice;
import com.honeywell.sylkdevice.BTR7XSylkDevice;
import com.honeywell.sylkdevice.INotificationHandler;
import com.honeywell.sylkdevice.ITransactionalBatchPVIDNotificationHandler;
import com.honeywell.sylkdevice.compiler.PVIDGenerator;
import com.honeywell.sylkdevice.configuration.BSylkParam;
import com.honeywell.sylkdevice.configuration.BSylkTime;
import com.honeywell.sylkdevice.configuration.BTR42NWSetpointAdditionalConfig;
import com.honeywell.sylkdevice.enums.BParamSendIntervalEnum;
import com.honeywell.sylkdevice.enums.BSylkWeekDayEnum;
import com.honeywell.sylkdevice.resource.calculator.BResourceUsageMeter;
import com.honeywell.sylkdevice.resource.calculator.SylkDeviceResourceCalculator;
import com.honeywell.sylkdevice.resource.calculator.TR71ResourceCalculator;
import com.honeywell.sylkdevice.resource.calculator.TR75ResourceCalculator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSylkBus extends BComponent implements BISylkContainer
{
  public static final Property retryCountToIgnoreInvalidReadSylkValues = newProperty(0, 3, null);
  public static final Property customDefinedSendIntervalEnabled = newProperty(0, false, null);
  public static final Property categoriesParamsNodeEnabled = newProperty(0, true, null);
  public static final Property offlineAddresses = newProperty(0, "", null);
  public static final Property hostTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property maxHostPVIDs = newProperty(0, 4096, null);
  public static final Property nextHostPVID = newProperty(1, 1, null);
  public static final Property powerConsumptionOnHost = newProperty(1, 0, null);
  public static final Property configurationDownloaded = newProperty(1, false, null);
  public static final Property hostSendTable = newProperty(0, new BComponent(), null);
  /** The values the devices hold, shown as "a<address>_<pvid>". */
  public static final Property values = newProperty(1, new BComponent(), null);
  /** Reads every param and Sylk time under the bus from its device, as the controller's poll cycle does. */
  public static final Action poll = newAction(0, null);
  /** Writes the host time to the devices' Sylk times. */
  public static final Action syncTime = newAction(0, null);
  /** Compiles every device on the bus into its store. */
  public static final Action compile = newAction(0, null);
  /** Calculates the resources the named TR7X device uses. */
  public static final Action calculateResourceUsage = newAction(0, BString.make(""), null);

  /** Power each model family draws from the bus, in mA. */
  private static final Map<String, Integer> POWER = new LinkedHashMap<>();
  static
  {
    POWER.put("tr40", 15);
    POWER.put("tr42", 20);
    POWER.put("tr71", 30);
    POWER.put("tr75", 35);
    POWER.put("tr120", 25);
    POWER.put("c7400", 5);
    POWER.put("sylkActuator", 40);
  }

  private static final Logger LOG = Logger.getLogger("sylkbus");

  /** PVID values of each device, by bus address. */
  private final Map<Integer, Map<Integer, Float>> byAddress = new HashMap<>();
  private final Map<String, Integer> schedulePVIDs = new HashMap<>();

  public BComponent getHostSendTable() { return (BComponent)get(hostSendTable); }
  public int getPowerConsumptionOnHost() { return getInt(powerConsumptionOnHost); }
  public boolean getConfigurationDownloaded() { return getBoolean(configurationDownloaded); }

  /**
   * A device added to the bus gets a free address of its model family and its name is validated;
   * one that finds none keeps "unassigned", a change of nothing, so the device is told of its address.
   */
  @Override
  public void added(Property p, Context cx)
  {
    BValue v = get(p);
    if (!(v instanceof BSylkDevice)) return;
    BSylkDevice device = (BSylkDevice)v;
    BSylkDevice.assignUniqueAddresstoSylkDevice(this, device);
    List<String> errors = device.validateName();
    if (!errors.isEmpty()) device.setStatusAndFaultCause(BStatus.fault, errors.get(0));
    if (device.getAddress().getOrdinal() == -1) device.changed(BSylkDevice.address, cx);
    updateSylkPowerConsumptionOnHost();
  }

  @Override
  public void removed(Property p, BValue old, Context cx)
  {
    if (old instanceof BSylkDevice) updateSylkPowerConsumptionOnHost();
  }

  public void doPoll() { each(this, true); }
  public void doSyncTime() { each(this, false); }

  /**
   * Clears the host send table, generates the params' PVIDs, then compiles each device; a failed
   * PVID generation is logged, and a device that fails to compile gets a fault with the reason.
   */
  public void doCompile()
  {
    getHostSendTable().removeAll();
    try
    {
      new PVIDGenerator().generatePVIDs(this);
    }
    catch (RuntimeException e)
    {
      logSylkMessage(Level.WARNING, "PVID generation: " + e);
    }
    for (BSylkDevice d : getSylkDevices())
    {
      try
      {
        d.compile(this);
      }
      catch (RuntimeException e)
      {
        logSylkMessage(Level.WARNING, d.getName() + ": " + e);
        d.setStatusAndFaultCause(BStatus.fault, e.toString());
      }
    }
  }

  public BResourceUsageMeter doCalculateResourceUsage(BString deviceName)
  {
    BSylkDevice d = BSylkDevice.getSylkDeviceByName(deviceName.getString(), this);
    if (!(d instanceof BTR7XSylkDevice)) throw new IllegalArgumentException("no TR7X device " + deviceName);
    SylkDeviceResourceCalculator calculator = d instanceof BTR75XSylkDevice
      ? new TR75ResourceCalculator(d.getName(), d.getModel()) : new TR71ResourceCalculator(d.getName(), d.getModel());
    calculator.calculateResourceUsage(d, this);
    return calculator.getResourceUsageMeter();
  }

  private void each(BComponent c, boolean read)
  {
    for (BComponent k : c.getChildComponents())
    {
      try
      {
        if (read && k instanceof BSylkParam) ((BSylkParam)k).readAndUpdateParameterValueFromOnlineSylkDevice();
        else if (read && k instanceof BTR42NWSetpointAdditionalConfig) ((BTR42NWSetpointAdditionalConfig)k).readAndUpdateParameterValueFromSylkDevice(this);
        else if (k instanceof BSylkTime)
        {
          if (read) ((BSylkTime)k).readAndUpdateSylkTimeFromOnlineSylkDevice();
          else ((BSylkTime)k).writeSylkTimeToOnlineSylkDevice();
        }
      }
      catch (RuntimeException e)
      {
        logSylkMessage(Level.WARNING, k.getName() + ": " + e);
      }
      each(k, read);
    }
  }

////////////////////////////////////////////////////////////////
// Devices
////////////////////////////////////////////////////////////////

  public BSylkDevice[] getSylkDevices() { return getChildren(BSylkDevice.class); }
  public boolean isSylkContainerParentOfSylkDevice() { return true; }
  public boolean enableCategoriesParamsNodeOnSylkDevice() { return getBoolean(categoriesParamsNodeEnabled); }
  public int getRetryCountToIgnoreInvalidReadSylkValues() { return getInt(retryCountToIgnoreInvalidReadSylkValues); }

  public void updateSylkDevicePowerConsumption(BSylkDevice device)
  {
    String model = device.getModel().getTag();
    int power = 0;
    for (Map.Entry<String, Integer> e : POWER.entrySet()) if (model.startsWith(e.getKey())) power = e.getValue();
    device.setPowerConsumption(power);
    updateSylkPowerConsumptionOnHost();
  }

  /** The bus powers the devices that have an address. */
  public void updateSylkPowerConsumptionOnHost()
  {
    int total = 0;
    for (BSylkDevice d : getSylkDevices()) if (d.getAddress().getOrdinal() != -1) total += d.getPowerConsumption();
    setInt(powerConsumptionOnHost, total, null);
  }

  public void updateSylkDownloadStatus(boolean isDownloaded)
  {
    boolean all = isDownloaded;
    for (BSylkDevice d : getSylkDevices()) all &= d.getIsConfigurationDownloaded();
    setBoolean(configurationDownloaded, all, null);
  }

  /** A device that answers is up, one that does not is down; a device in fault keeps its fault and its cause. */
  public void pingSylkDevice(BSylkDevice device)
  {
    String fault = checkDevice(device);
    if (device.getStatus().isFault()) device.setStatus(BStatus.makeDown(device.getStatus(), fault != null));
    else device.notify(device, null, fault == null ? BStatus.ok : BStatus.down, fault == null ? "" : fault, Float.NaN);
  }

  public BOrd submitJob(BJob job, Context cx) { return job.submit(cx); }

  public void removeSylkParam(BSylkParam param)
  {
    BComplex parent = param.getParent();
    if (parent != null) parent.remove(param.getPropertyInParent());
  }

  public void logSylkMessage(Level level, String message) { LOG.log(level, message); }

////////////////////////////////////////////////////////////////
// PVIDs
////////////////////////////////////////////////////////////////

  public void readSylkPVID(INotificationHandler handler, Property property, int hostPVID)
  {
    BSylkDevice device = deviceOf(handler);
    String fault = checkDevice(device);
    if (fault != null) { handler.notify(handler, property, BStatus.down, fault, Float.NaN); return; }
    Float value = deviceValues(device).get(hostPVID);
    if (value == null) handler.notify(handler, property, BStatus.fault, "PVID " + hostPVID + " refused by " + device.getName(), Float.NaN);
    else handler.notify(handler, property, BStatus.ok, "", value);
  }

  public void writeSylkPVID(INotificationHandler handler, Property property, int hostPVID, float value)
  {
    BSylkDevice device = deviceOf(handler);
    String fault = checkDevice(device);
    if (fault == null && hostPVID < 0) fault = "PVID " + hostPVID + " refused by " + device.getName();
    if (fault != null) { handler.notify(handler, property, BStatus.fault, fault, value); return; }
    store(device, hostPVID, value);
    handler.notify(handler, property, BStatus.ok, "", value);
  }

  public void readSylkBatchPVIDs(ITransactionalBatchPVIDNotificationHandler handler, List<Integer> hostPVIDs)
  {
    BSylkDevice device = deviceOf(handler);
    String fault = checkDevice(device);
    Map<Integer, Float> results = new LinkedHashMap<>();
    if (fault == null)
      for (Integer pvid : hostPVIDs)
      {
        Float v = deviceValues(device).get(pvid);
        if (v == null) { fault = "PVID " + pvid + " refused by " + device.getName(); break; }
        results.put(pvid, v);
      }
    handler.notifyTransactionalReadBatchUpdate(handler, results, fault == null ? BStatus.ok : BStatus.fault);
  }

  public void writeSylkBatchPVIDs(ITransactionalBatchPVIDNotificationHandler handler, Map<Integer, Float> pvidValues)
  {
    BSylkDevice device = deviceOf(handler);
    String fault = checkDevice(device);
    if (fault == null) for (Map.Entry<Integer, Float> e : pvidValues.entrySet()) store(device, e.getKey(), e.getValue());
    handler.notifyTransactionalWriteBatchUpdate(handler, pvidValues, fault == null ? BStatus.ok : BStatus.fault);
  }

  public synchronized int getSylkNewPVID(BComponent component)
  {
    int pvid = getInt(nextHostPVID);
    if (pvid > getInt(maxHostPVIDs)) return -1;
    setInt(nextHostPVID, pvid + 1, null);
    return pvid;
  }

  /** Each event of each day of a device has its own host PVID, handed out once. */
  public synchronized int getSylkSchedulePVID(BSylkDevice device, BSylkWeekDayEnum day, int eventIndex)
  {
    String key = device.getName() + "/" + day.getTag() + "/" + eventIndex;
    Integer pvid = schedulePVIDs.get(key);
    if (pvid == null)
    {
      pvid = getSylkNewPVID(device);
      if (pvid != -1) schedulePVIDs.put(key, pvid);
    }
    return pvid;
  }

  private void store(BSylkDevice device, int pvid, float value)
  {
    deviceValues(device).put(pvid, value);
    BComponent shown = (BComponent)get(values);
    String name = "a" + device.getAddress().getOrdinal() + "_" + pvid;
    if (shown.get(name) == null) shown.add(name, BFloat.make(value));
    else shown.set(name, BFloat.make(value));
  }

  /** The values the device at the address holds. */
  public synchronized Map<Integer, Float> deviceValues(BSylkDevice device)
  {
    return byAddress.computeIfAbsent(device.getAddress().getOrdinal(), a -> new LinkedHashMap<>());
  }

////////////////////////////////////////////////////////////////
// Host time and send table
////////////////////////////////////////////////////////////////

  public BAbsTime getSylkHostTime()
  {
    BAbsTime t = (BAbsTime)get(hostTime);
    return t.isNull() ? BAbsTime.now() : t;
  }

  public void setSylkHostTime(BAbsTime time) { set(hostTime, time, null); }

  public boolean isCustomDefinedSendIntervalEnabled() { return getBoolean(customDefinedSendIntervalEnabled); }

  public void addEntryToHostSendTable(int deviceAddress, int hostPVID, int devicePVID, int sendInterval)
  {
    addRow(deviceAddress, hostPVID, devicePVID, "interval=" + sendInterval);
  }

  public void addEntryToHostSendTable(int deviceAddress, int hostPVID, int devicePVID, BParamSendIntervalEnum sendInterval, double changeOfValue)
  {
    addRow(deviceAddress, hostPVID, devicePVID, "interval=" + sendInterval.getTag() + " cov=" + changeOfValue);
  }

  private void addRow(int deviceAddress, int hostPVID, int devicePVID, String send)
  {
    getHostSendTable().add("row?", BString.make("address=" + deviceAddress + " hostPVID=" + hostPVID + " devicePVID=" + devicePVID + " " + send));
  }

////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////

  /** The device a handler belongs to: itself, or the device its (or an ancestor's) sylkDevice slot names. */
  private BSylkDevice deviceOf(Object handler)
  {
    if (handler instanceof BSylkDevice) return (BSylkDevice)handler;
    for (BComplex c = (BComplex)handler; c != null; c = c.getParent())
    {
      BValue tag = c.get("sylkDevice");
      if (tag instanceof BEnum) return BSylkDevice.getSylkDeviceByName(((BEnum)tag).getTag(), this);
    }
    return null;
  }

  /** Why the device cannot answer, or null when it can. */
  private String checkDevice(BSylkDevice device)
  {
    if (device == null || device.getParent() != this) return "no such Sylk device on the bus";
    int address = device.getAddress().getOrdinal();
    if (address == -1) return device.getName() + " has no address";
    if (Arrays.asList(getString(offlineAddresses).split("\\s*,\\s*")).contains(String.valueOf(address)))
      return "no answer from address " + address;
    return null;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSylkBus.class);
}
