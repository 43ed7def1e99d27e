/*
 * Base device extension for Sylk bus devices. In a station it keeps its status, fault cause and
 * configuration-downloaded flag in step with its Sylk container, and it offers static helpers that
 * containers and params call. On start it looks up the container through SylkUtil, has the
 * container recompute power, and marks itself down with a lexicon fault when no container is
 * found, or when the container reports it must be the parent and the parent is something else.
 * Property changes are passed on to the container and clear the downloaded flag, and address
 * changes set or clear the address fault. The static helpers build per-family device-name lists,
 * rebuild the dynamic device enum on params and time params from those lists, hand out free bus
 * addresses, and walk up the tree to the owning param or device.
 */
package com.honeywell.sylkdevice;

import com.honeywell.sylkdevice.compiler.AbstractSylkDeviceCompiler;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceStore;
import com.honeywell.sylkdevice.configuration.BISylkActuatorConfig;
import com.honeywell.sylkdevice.configuration.BITR42Config;
import com.honeywell.sylkdevice.configuration.BITR4XConfig;
import com.honeywell.sylkdevice.configuration.BITR7XConfig;
import com.honeywell.sylkdevice.configuration.BSylkComponent;
import com.honeywell.sylkdevice.configuration.BSylkParam;
import com.honeywell.sylkdevice.configuration.BSylkTime;
import com.honeywell.sylkdevice.configuration.BZelixParam;
import com.honeywell.sylkdevice.configuration.PollFromWallModuleContext;
import com.honeywell.sylkdevice.enums.BC7400SylkDevAddressEnum;
import com.honeywell.sylkdevice.enums.BSylkDeviceTypeEnum;
import com.honeywell.sylkdevice.enums.BTR120WallModuleAddressEnum;
import com.honeywell.sylkdevice.enums.BTR4XWallModuleAddressEnum;
import com.honeywell.sylkdevice.enums.BTR7XWallModuleAddressEnum;
import com.honeywell.sylkdevice.enums.BTimeDisplayFormatEnum;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkUtil;
import com.honeywell.versionmanager.BHonVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.baja.collection.BITable;
import javax.baja.driver.BDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;

/**
 * Base class for Sylk devices.
 */
public abstract class BSylkDevice
  extends BDeviceExt
  implements BISylkDevice
{
  ////////////////////////////////////////////////////////////////
  //region Static
  ////////////////////////////////////////////////////////////////

  /**
   * Icon for Sylk Device object
   */
  public static final Property icon;
  public static final Property sylkDeviceDisplayName;
  /**
   * The model of the Sylk device
   */
  public static final Property model;
  /**
   * The Device Address
   */
  public static final Property address;
  public static final Property status;
  public static final Property faultCause;
  public static final Property timeFormat;
  /**
   * Configuration Downloaded, true if downloaded successfully
   */
  public static final Property isConfigurationDownloaded;
  /**
   * Compiled data
   */
  public static final Property sylkDeviceStore;
  public static final Property powerConsumption;
  public static final Property toolVersion;
  /**
   * validateSylkDevice Action.
   * Validates Sylk device exists in a Sylk Container
   */
  public static final Action validateSylkDevice;
  public static final Action attachUnassignedParams;
  public static final Action ping;
  /**
   * Deletes the params that are added for this sylk device
   */
  public static final Action deleteAssociatedParams;
  public static final Type TYPE;

  /**
   * Ord strings for the module's two views, built in the static block once TYPE is loaded, because
   * they embed the module name.
   */
  private static final String sylkViewPath;
  private static final String sylkDeviceViewPath;
  /**
   * containsInvalidNameChar tests each name character against invalidNameCharString, which is
   * built from this array.
   */
  private static final char[] invalidNameChars;
  private static String invalidNameCharString;
  /**
   * Shared public static flag that many loops and early returns below test. Its value changes
   * which exit they take; the comments in this class describe the paths taken while it is false,
   * its default.
   */
  public static boolean breakFlag;
  /**
   * Table of 41 decoded constants, read only by index throughout as lexicon keys, map keys, ord
   * query suffixes, facet keys and property names. Each entry is decoded once, at class load.
   */
  private static final String[] strings;

  /**
   * Order matters here: strings is filled before anything reads it, and TYPE is loaded before the
   * view paths ask for its module name.
   */
  static
  {
    strings = new String[41];
    for (int i = 0; i < strings.length; i++)
    {
      strings[i] = decodeChars(prepareChars(""));
    }

    icon = newProperty(5, BIcon.make(decodeChars(prepareChars(""))), null);
    sylkDeviceDisplayName = newProperty(12, BFormat.make(decodeChars(prepareChars(""))), null);
    model = newProperty(9, BSylkDeviceTypeEnum.tr75h, null);
    // The default address uses the TR7X address enum; resetDeviceAddress and the assign helpers
    // later replace it with the enum kind that fits the model.
    address = newProperty(0, BTR7XWallModuleAddressEnum.DEFAULT, null);
    status = newProperty(75, BStatus.DEFAULT, null);
    faultCause = newProperty(67, "", null);
    timeFormat = newProperty(0, BTimeDisplayFormatEnum.DEFAULT, null);
    isConfigurationDownloaded = newProperty(65, false, null);
    sylkDeviceStore = newProperty(5, new BSylkDeviceStore(), null);
    powerConsumption = newProperty(3, 0,
      BFacets.make(decodeChars(prepareChars("")), BUnit.getUnit(decodeChars(prepareChars("")))));
    toolVersion = newProperty(5, BHonVersion.NULL, null);
    validateSylkDevice = newAction(0, null);
    attachUnassignedParams = newAction(0, null);
    ping = newAction(0, null);
    deleteAssociatedParams = newAction(4, null);
    TYPE = Sys.loadType(BSylkDevice.class);

    // Each view path is a decoded prefix, then the module name, then a decoded suffix. A new
    // builder is used for the second path so that the first path's text is not carried into it.
    StringBuilder sb = new StringBuilder();
    sb.append(decodeChars(prepareChars(""))).append(TYPE.getModule().getModuleName());
    sylkViewPath = sb.append(decodeChars(prepareChars(""))).toString();
    sb = new StringBuilder();
    sb.append(decodeChars(prepareChars(""))).append(TYPE.getModule().getModuleName());
    sylkDeviceViewPath = sb.append(decodeChars(prepareChars(""))).toString();

    invalidNameChars = new char[] {};
    invalidNameCharString = new String(invalidNameChars);
  }

  /**
   * Get the compiled data of this device
   */
  public BSylkDeviceStore getSylkDeviceStore() {return (BSylkDeviceStore)get(sylkDeviceStore);}

  /**
   * Set the compiled data of this device
   */
  public void setSylkDeviceStore(BSylkDeviceStore v) {set(sylkDeviceStore, v, null);}

  /**
   * Get the tool version
   */
  public BHonVersion getToolVersion() {return (BHonVersion)get(toolVersion);}

  /**
   * Set the tool version
   */
  public void setToolVersion(BHonVersion v) {set(toolVersion, v, null);}

  /**
   * Attaches unassigned params to this device
   */
  public void attachUnassignedParams() {invoke(attachUnassignedParams, null, null);}

  /**
   * ping action
   */
  public void ping() {invoke(ping, null, null);}

  /**
   * Deletes the params that are added for this sylk device
   */
  public void deleteAssociatedParams() {invoke(deleteAssociatedParams, null, null);}

  @Override
  public Type getType() {return TYPE;}

  //endregion Static

  /**
   * Compiler used to compile this device
   */
  private AbstractSylkDeviceCompiler compiler = null;

  /**
   * Last job submitted by doValidateSylkDevice; each call replaces it.
   */
  private BSylkJob validationJob;

  /** The errors the last validation of the name gave, so that a valid name clears only such a fault */
  List<String> nameErrors = Collections.emptyList();

  public BIcon getIcon()
  {
    return (BIcon)get(icon);
  }

  public void setIcon(BIcon v)
  {
    set(icon, v, null);
  }


  public BFormat getSylkDeviceDisplayName()
  {
    return (BFormat)get(sylkDeviceDisplayName);
  }

  public void setSylkDeviceDisplayName(BFormat v)
  {
    set(sylkDeviceDisplayName, v, null);
  }


  @Override
  public BEnum getModel()
  {
    return (BEnum)get(model);
  }

  public void setModel(BEnum v)
  {
    set(model, v, null);
  }


  /**
   * An ordinal of -1 means no address is assigned; updateAddressFault and
   * assignUniqueAddresstoSylkDevice both test for that value.
   */
  @Override
  public BEnum getAddress()
  {
    return (BEnum)get(address);
  }

  @Override
  public void setAddress(BEnum v)
  {
    set(address, v, null);
  }


  public BStatus getStatus()
  {
    return (BStatus)get(status);
  }

  public void setStatus(BStatus v)
  {
    set(status, v, null);
  }


  public String getFaultCause()
  {
    return getString(faultCause);
  }

  public void setFaultCause(String v)
  {
    setString(faultCause, v, null);
  }


  public BEnum getTimeFormat()
  {
    return (BEnum)get(timeFormat);
  }

  public void setTimeFormat(BEnum v)
  {
    set(timeFormat, v, null);
  }


  public boolean getIsConfigurationDownloaded()
  {
    return getBoolean(isConfigurationDownloaded);
  }

  public void setIsConfigurationDownloaded(boolean v)
  {
    setBoolean(isConfigurationDownloaded, v, null);
  }


  @Override
  public int getPowerConsumption()
  {
    return getInt(powerConsumption);
  }

  public void setPowerConsumption(int v)
  {
    setInt(powerConsumption, v, null);
  }

  /**
   * Validates Sylk device exists in a Sylk Container
   */
  public void validateSylkDevice()
  {
    invoke(validateSylkDevice, null, null);
  }

  ////////////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////////////

  /**
   * Updates the power consumption and the status of the device on start
   */
  @Override
  public void started() throws Exception
  {
    // The superclass start runs first. Outside a station nothing else happens, so the container
    // lookups below run only in a station.
    super.started();
    if (!Sys.isStation())
    {
      return;
    }

    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);

    try
    {
      // With no container the device goes down with a lexicon fault, and the power update below is
      // skipped.
      if (null == sylkContainer)
      {
        setStatusAndFaultCause(BStatus.down, SylkDeviceLexicon.getLexicon().getText(strings[11]));
        return;
      }
    }
    catch (Exception ex)
    {
      throw ex;
    }

    // The container recomputes power for this device before the parent check, so power is updated
    // even when the device ends up marked down below.
    sylkContainer.updateSylkDevicePowerConsumption(this);

    // Only a container that reports it must be the device's parent goes on to the parent-type
    // check.
    if (!sylkContainer.isSylkContainerParentOfSylkDevice())
    {
      return;
    }

    try
    {
      if(!(getParent() instanceof BISylkContainer))
      {
	setStatusAndFaultCause(BStatus.down, SylkDeviceLexicon.getLexicon().getText(strings[10]));
	return;
      }
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }

  /**
   * Utility method for setting status and fault
   */
  public void setStatusAndFaultCause(BStatus status, String faultCause)
  {
    setStatus(status);
    setFaultCause(faultCause);
  }

  @Override
  public void descendantsStarted() throws Exception
  {
    super.descendantsStarted();
    // Stamps the running module's version into toolVersion after descendants start, replacing the
    // stored version on every start.
    BHonVersion currentToolVersion = BHonVersion.getModuleVersion(TYPE, RuntimeProfile.rt);
    if (!BHonVersion.isNull(getToolVersion()) && getToolVersion().compareToolVersion(currentToolVersion) < 0)
    {

    }

    setToolVersion(currentToolVersion);
  }

  /**
   * Updates the container and the download state when a property changes
   */
  @Override
  public void changed(Property property, Context context)
  {
    if(!Sys.isStation())
    {
      return;
    }

    // Changes are ignored before steady state or while the component is not running, so loading a
    // station does not clear the download flag.
    if (Sys.atSteadyState() && isRunning())
    {
      BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);

      if (null == sylkContainer)
      {
	return;
      }

      // An address change makes the container recompute power on the host.
      if (property == address)
      {
	sylkContainer.updateSylkPowerConsumptionOnHost();
      }

      // Download-flag changes are matched by property name and reported to the container, which
      // keeps its own download status.
      if (property.getName().equals(isConfigurationDownloaded.getName()))
      {
	sylkContainer.updateSylkDownloadStatus(getIsConfigurationDownloaded());
      }

      // Changes made under a PollFromWallModuleContext, and changes to faultCause, status or icon,
      // skip the rest of this block. Because of that, setStatusAndFaultCause,
      // updateStatusAndFaultCause and notify never clear isConfigurationDownloaded.
      if (!((context instanceof PollFromWallModuleContext) || property.getName().equals(faultCause.getName())
	|| property.getName().equals(status.getName()) || property == icon))
      {
	super.changed(property, context);
	// Any other change marks this device's configuration as not downloaded, unless
	// isDownloadFlagIgnored filters out the property.
	updateConfigurationDownloadedFlag(this, property, false);

	if (address.equals(property))
	{
	  updateAddressFault();
	}
      }
    }
  }

  //region Action Methods

  /**
   * Pings the containers device
   */
  public void doPing(Context cx)
  {
    // Without a container the ping does nothing; otherwise the container carries it out for this
    // device.
    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
    if (null == sylkContainer) return;
    sylkContainer.pingSylkDevice(this);
  }

  /**
   * Validates Sylk device exists in a Sylk Container
   */
  public void doValidateSylkDevice(Context cx)
  {
    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
    if (null == sylkContainer) return;
    // Wraps this one device in a validation job and lets the container run it with the caller's
    // context.
    validationJob = new BValidateSylkDevicesJob(sylkContainer, new BSylkDevice[]{this});
    sylkContainer.submitJob(validationJob, cx);
  }

  /**
   * Update Fault of device when address is updated
   */
  private void updateAddressFault()
  {
    // The not-found fault text embeds the device name, so the equality check below clears only
    // that exact fault and leaves other faults in place.
    String deviceNotFoundFaultCause = SylkDeviceLexicon.getLexicon().getText(strings[24], new String[]{this.getName()});
    if(this.getAddress().getOrdinal() == -1)
    {
      // An unassigned address (-1) makes the status down, keeping the existing status bits, and
      // sets the not-found fault.
      this.updateStatusAndFaultCause(BStatus.makeDown(this.getStatus(),true), deviceNotFoundFaultCause);
      if (!breakFlag) return;
    }

    // Once an address is present, a fault equal to the not-found text is cleared and status
    // returns to ok. Example: address set to -1 gives down and the fault; setting it to 3 later
    // finds the same text and restores ok.
    if(this.getFaultCause().equals(deviceNotFoundFaultCause))
    {
      this.updateStatusAndFaultCause(BStatus.ok, "");
    }
  }

  /**
   * Deletes associated Params
   */
  public void doDeleteAssociatedParams()
  {
    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
    if(null == sylkContainer)
    {
      return;
    }

    // Only visible params that the container query for this device's name returns are removed;
    // hidden ones stay.
    List<BSylkParam> orphanParams = getSylkParams(sylkContainer);

    for (BSylkParam param : orphanParams)
    {
      sylkContainer.removeSylkParam(param);
      if(breakFlag) break;
    }
  }

  /**
   * Needed to configure from sub-class
   */
  protected void hideTimeFormat()
  {
    int oldFlags = getFlags(timeFormat);
    // ORs bit 4 into timeFormat's flags, so the flags already set are kept.
    setFlags(timeFormat, oldFlags | 4);
  }

  public static Map<String, String[]> getSylkDeviceNameMap(BOrd ordInContext)
  {
    // A null ord gives an empty map, with none of the lists below.
    if(null == ordInContext)
    {
      return new HashMap<>();
    }
    BObject sylkOrdInContext = ordInContext.resolve().get();
    List<String> allDevices = new ArrayList<String>();
    List<String> tr7xDevices = new ArrayList<String>();
    List<String> tr4xDevices = new ArrayList<String>();
    List<String> tr42Devices = new ArrayList<String>();
    List<String> tr7xTr42Devices = new ArrayList<String>();
    List<String> sylkActuatorDevices = new ArrayList<String>();

    Map<String, String[]> deviceNameMap = new HashMap<>();
    // Devices are collected only when the ord resolves to a container, param or time param;
    // otherwise each list holds just its fixed entry.
    if(sylkOrdInContext instanceof BISylkContainer || sylkOrdInContext instanceof BSylkParam || sylkOrdInContext instanceof BSylkTime)
    {
      for (BSylkDevice sylkDevice : getSylkDevicesForOrd(ordInContext))
      {
	// Because this is an else-if chain, a device that passes the TR42 test never reaches the TR4X
	// branch, so the TR42 branch adds it to the TR4X list itself. TR7X devices go into the TR7X
	// and combined TR7X/TR42 lists.
	if (SylkUtil.isTR7XSylkDevice(sylkDevice))
	{
	  tr7xDevices.add(sylkDevice.getName());
	  tr7xTr42Devices.add(sylkDevice.getName());
	}
	else if (SylkUtil.isTR42SylkDevice(sylkDevice))
	{
	  tr42Devices.add(sylkDevice.getName());
	  tr4xDevices.add(sylkDevice.getName());
	  tr7xTr42Devices.add(sylkDevice.getName());
	}
	else if (SylkUtil.isTR4XSylkDevice(sylkDevice))
	{
	  tr4xDevices.add(sylkDevice.getName());
	}

	// Separately from the family lists, an actuator goes only into the actuator list and every
	// other device into the general list.
	if (SylkUtil.isSylkActuatorDevice(sylkDevice))
	{
	  sylkActuatorDevices.add(sylkDevice.getName());
	}
	else
	{
	  allDevices.add(sylkDevice.getName());
	}
	if (breakFlag) break;
      }
    }
    // Fixed entries are appended after the real names, so real devices keep indexes 0..n-1.
    // Example: TR7X devices A and B give a TR7X list of A, B, then the fixed entry.
    addPlaceholderNames(allDevices, tr7xDevices, tr4xDevices, tr42Devices, tr7xTr42Devices);
    sylkActuatorDevices.add(strings[4]);
    deviceNameMap.put(strings[0], tr7xDevices.toArray(new String[0]));
    deviceNameMap.put(strings[1], tr4xDevices.toArray(new String[0]));
    deviceNameMap.put(strings[3], tr42Devices.toArray(new String[0]));
    deviceNameMap.put(strings[2], tr7xTr42Devices.toArray(new String[0]));
    deviceNameMap.put(strings[6], sylkActuatorDevices.toArray(new String[0]));
    deviceNameMap.put(strings[5], allDevices.toArray(new String[0]));
    return deviceNameMap;
  }

  /**
   * Appends one fixed entry from strings to each non-actuator list; getSylkDeviceNameMap appends
   * the actuator list's entry itself.
   */
  private static void addPlaceholderNames(List<String> allDevices, List<String> tr7xDevices, List<String> tr4xDevices,
					   List<String> tr42Devices, List<String> tr7xTr42Devices)
  {
    tr7xDevices.add(strings[17]);
    tr7xTr42Devices.add(strings[15]);
    tr42Devices.add(strings[16]);
    tr4xDevices.add(strings[13]);
    allDevices.add(strings[14]);
  }

  /**
   *  Updates the sylk param Device enums with available Sylk devices
   */
  public static void updateSylkParamsWithDevices(BISylkContainer sylkContainer, String prevDeviceName, String postDeviceName, Context context)
  {
    // Does nothing outside a station, for a null container or when the container has no nav ord.
    if (!Sys.isStation() || null == sylkContainer || null == ((BComponent)sylkContainer).getNavOrd()) return;

    String[] allDevices;
    String[] tr7xDevices;
    String[] tr4xDevices;
    String[] tr42Devices;
    String[] tr7xTr42Devices;
    String[] sylkActuatorDevices;

    // Every list except the actuator list is deduplicated in first-seen order, so a repeated name
    // maps to a single index.
    Map<String, String[]> deviceNameMap = getSylkDeviceNameMap(((BComponent) sylkContainer).getNavOrd());
    allDevices = dedupeNames(deviceNameMap.get(strings[32]));
    tr7xDevices = dedupeNames(deviceNameMap.get(strings[27]));
    tr4xDevices = dedupeNames(deviceNameMap.get(strings[29]));
    tr42Devices = dedupeNames(deviceNameMap.get(strings[25]));
    tr7xTr42Devices = dedupeNames(deviceNameMap.get(strings[31]));
    sylkActuatorDevices = deviceNameMap.get(strings[30]);

    // Resolves the container's nav ord plus a query suffix against the station to a table. Every
    // row is cast to BSylkParam, so the query must yield only params.
    Cursor cursor = ((BITable) BOrd.make(((BComponent) sylkContainer).getNavOrd() + strings[26])
      .resolve(Sys.getStation()).get()).cursor();

    while (cursor.next())
    {
      BSylkParam param = (BSylkParam) cursor.get();
      // Branch order matters: a param that implements both TR7X and TR42 config interfaces gets
      // the combined list before the single-interface branches are tried.
      if (param instanceof BITR7XConfig && param instanceof BITR42Config)
      {
	// The tag looked up is the param's current tag, or postDeviceName when prevDeviceName is given
	// and equals that tag. Example: prev T1, post T2, tag T1 and range T2, X, fixed entry give
	// index 0.
	param.set(BSylkParam.sylkDevice, BDynamicEnum.make(
	  getIndex(null != prevDeviceName ? remapParamDeviceTag(prevDeviceName, postDeviceName, param) : param.getSylkDevice().getTag(), tr7xTr42Devices),
	  BEnumRange.make(tr7xTr42Devices)
	), context);
      }
      else if (param instanceof BITR7XConfig)
      {
	param.set(BSylkParam.sylkDevice, BDynamicEnum.make(
	  getIndex(null != prevDeviceName ? remapParamDeviceTag(prevDeviceName, postDeviceName, param) : param.getSylkDevice().getTag(), tr7xDevices),
	  BEnumRange.make(tr7xDevices)
	), context);
      }
      else if (param instanceof BITR42Config)
      {
	param.set(BSylkParam.sylkDevice, BDynamicEnum.make(
	  getIndex(null != prevDeviceName ? remapParamDeviceTag(prevDeviceName, postDeviceName, param) : param.getSylkDevice().getTag(), tr42Devices),
	  BEnumRange.make(tr42Devices)
	), context);
      }
      else if (param instanceof BITR4XConfig)
      {
	param.set(BSylkParam.sylkDevice, BDynamicEnum.make(
	  getIndex(null != prevDeviceName ? remapParamDeviceTag(prevDeviceName, postDeviceName, param) : param.getSylkDevice().getTag(), tr4xDevices),
	  BEnumRange.make(tr4xDevices)
	), context);
      }
      else if (param instanceof BZelixParam)
      {
	// Zelix params always get a one-entry range at index 0, whatever devices exist.
	param.set(BSylkParam.sylkDevice, BDynamicEnum.make(
	  0,
	  BEnumRange.make(new String[]{strings[28]})
	), context);
      }
      else if (param instanceof BISylkActuatorConfig)
      {
	param.set(BSylkParam.sylkDevice, BDynamicEnum.make(
	  getIndex(null != prevDeviceName ? remapParamDeviceTag(prevDeviceName, postDeviceName, param) : param.getSylkDevice().getTag(), sylkActuatorDevices),
	  BEnumRange.make(sylkActuatorDevices)
	), context);
	if (breakFlag)
        {
          param.set(BSylkParam.sylkDevice, BDynamicEnum.make(
	    getIndex(null != prevDeviceName ? remapParamDeviceTag(prevDeviceName, postDeviceName, param) : param.getSylkDevice().getTag(), allDevices),
	    BEnumRange.make(allDevices)
          ), context);
        }
      }
      else
      {
        // Params of any other kind use the general list of non-actuator devices.
        param.set(BSylkParam.sylkDevice, BDynamicEnum.make(
          getIndex(null != prevDeviceName ? remapParamDeviceTag(prevDeviceName, postDeviceName, param) : param.getSylkDevice().getTag(), allDevices),
          BEnumRange.make(allDevices)
        ), context);
      }

      if (breakFlag) break;
    }
  }

  /**
   * A LinkedHashSet keeps the first occurrence of each name: A, B, A, P becomes A, B, P. The array
   * must not be null, because Arrays.asList throws on null.
   */
  private static String[] dedupeNames(String[] deviceNameArray)
  {
    LinkedHashSet<String> set = new LinkedHashSet<>(Arrays.asList(deviceNameArray));
    return set.toArray(new String[set.size()]);
  }

  /**
   * Remaps sylk param device tag if there is a change
   */
  private static String remapParamDeviceTag(String prevTag, String postTag, BSylkParam param)
  {
    // Returns postTag only when the param currently points at prevTag. Other params keep their
    // tag, so a rename touches only the params of the renamed device.
    return param.getSylkDevice().getTag().equals(prevTag) ? postTag : param.getSylkDevice().getTag();
  }

  /**
   * Remaps sylk time device tag if there is a change
   */
  private static String remapTimeDeviceTag(String prevTag, String postTag, BSylkTime sylkTime)
  {
    return sylkTime.getSylkDevice().getTag().equals(prevTag) ? postTag : sylkTime.getSylkDevice().getTag();
  }

  /**
   * Assigns a unique address to a Sylk device
   */
  public static void assignUniqueAddresstoSylkDevice(BISylkContainer sylkContainer, BSylkDevice targetSylkDevice)
  {
    // A null container or target leaves every address unchanged.
    if(null == sylkContainer || null == targetSylkDevice)
    {
      return;
    }

    BSylkDevice[] children = sylkContainer.getSylkDevices();

    // One slot per address ordinal 0..15; a child ordinal outside that range cannot be recorded
    // here.
    boolean[] usedAddresses = new boolean[16];

    for (int i=0; i<children.length; i++)
    {
      // For each child with an address, the target is reset to -1 and the child's ordinal is
      // marked used unless the child is the target, matched by name. The target's own old address
      // is therefore never marked used. Example: A=1, target T=2, B=3 marks 1 and 3, and TR4X
      // assignment then picks 2.
      if(children[i].getAddress().getOrdinal() != -1 || breakFlag)
      {
	resetDeviceAddress(targetSylkDevice);
	if (!targetSylkDevice.getName().equals(children[i].getName()))
	{
	  usedAddresses[children[i].getAddress().getOrdinal()] = true;
	}
      }

      if(breakFlag) break;
    }

    // The device type picks the range: TR7X 1..10, C7400 8..15, others 1..15. Each range takes the
    // lowest free address. If no child had an address, no reset happened and the lowest address of
    // the range is taken.
    if (targetSylkDevice instanceof BTR7XSylkDevice)
    {
      assignTr7xAddress(targetSylkDevice, usedAddresses);
      if (!breakFlag) return;
    }

    if (targetSylkDevice instanceof BC7400SylkDevice)
    {
      assignC7400Address(targetSylkDevice, usedAddresses);
      if (!breakFlag) return;
    }

    assignTr4xAddress(targetSylkDevice, usedAddresses);
  }

  /**
   * Assigns a unique address for TR4X SylkDevice
   */
  private static void assignTr4xAddress(BSylkDevice targetSylkDevice, boolean[] usedAddresses)
  {
    // Takes the lowest unused address from 1 to 15. If all are used, the target keeps the -1
    // address it was reset to.
    for (int i=1; i<=15; i++)
    {
      if (!usedAddresses[i])
      {
	targetSylkDevice.setAddress(BTR4XWallModuleAddressEnum.make(i));
	if (!breakFlag) return;
      }
      if (breakFlag) return;
    }
  }

  /**
   * Assigns a unique address for C7400SylkDevice
   */
  private static void assignC7400Address(BSylkDevice targetSylkDevice, boolean[] usedAddresses)
  {
    // Same lowest-free search, limited to addresses 8..15.
    for (int i=8; i<=15; i++)
    {
      if (!usedAddresses[i])
      {
        targetSylkDevice.setAddress(BC7400SylkDevAddressEnum.make(i));
        if (!breakFlag) return;
      }
      if (breakFlag) return;
    }
  }

  /**
   * Assigns a unique address for TR7XSylkDevice
   */
  private static void assignTr7xAddress(BSylkDevice targetSylkDevice, boolean[] usedAddresses)
  {
    // Same lowest-free search, limited to addresses 1..10.
    for (int i = 1; i<=10; i++)
    {
      if (!usedAddresses[i])
      {
        targetSylkDevice.setAddress(BTR7XWallModuleAddressEnum.make(i));
        if (!breakFlag) return;
      }
      if(breakFlag) return;
    }
  }

  /**
   * Returns the devices of the first container service whose nav ord text is a prefix of the given
   * ord's text. The result comes from Arrays.asList, so callers must not add to or remove from it.
   * It is empty outside a station, for a null ord, or when no container matches.
   */
  private static List<BSylkDevice> getSylkDevicesForOrd(BOrd ordInContext)
  {

    if(!Sys.isStation() || null == ordInContext)
    {
      return new ArrayList<BSylkDevice>();
    }
    BComponent[] sylkContainers = Sys.getServices(BISylkContainer.TYPE);

    for(int i=0; i<sylkContainers.length; i++)
    {
      if(ordInContext.toString().startsWith(sylkContainers[i].getNavOrd().toString()))
      {
	BISylkContainer parentContainer = (BISylkContainer)sylkContainers[i];
	return Arrays.asList(parentContainer.getSylkDevices());
      }
      if(breakFlag) break;
    }
    return new ArrayList<BSylkDevice>();
  }


  /**
   * Returns true if a Sylk device with the given name exists in the container
   * of the given param ord
   */
  public static boolean sylkDeviceExists(BOrd ordInContext, String sylkDeviceName)
  {
    // Only ords that resolve to a BSylkParam are accepted; device names are compared exactly, case
    // included.
    if (null == ordInContext || !(ordInContext.resolve().get() instanceof BSylkParam))
    {
      return false;
    }
    List<BSylkDevice> sylkDevices = getSylkDevicesForOrd(ordInContext);
    ArrayList<String> sylkDeviceNames = new ArrayList<String>();
    for (BSylkDevice targetSylkDevice : sylkDevices)
    {
      sylkDeviceNames.add(targetSylkDevice.getName());
      if(breakFlag) break;
    }
    return sylkDeviceNames.contains(sylkDeviceName);
  }

  /**
   * Gets the index of the selected enum
   */
  public static int getIndex(String tag, String[] range)
  {
    List<String> rangeAsList = Arrays.asList(range);
    int indexOf = rangeAsList.indexOf(tag);
    // Falls back to the position of strings[12] when the tag is missing, which is -1 if the range
    // lacks that entry as well. Example: tag C in A, B, P gives indexOf(C) = -1, then the fallback
    // lookup.
    return indexOf >= 0? indexOf : rangeAsList.indexOf(strings[12]);

  }

  /**
   * Gets the sylk device that the given param is assigned to
   */
  public static BSylkDevice getSylkDeviceFromSylkParam(BSylkParam sylkParam)
  {
    if(null == sylkParam)
    {
      return null;
    }

    List<BSylkDevice> sylkDevices = getSylkDevicesForOrd(sylkParam.getNavOrd());
    for(BSylkDevice currentDevice: sylkDevices)
    {
      // Matches device names against the text of the param's device enum within the param's own
      // container. The result is null when the param is null or no name matches.
      if(currentDevice.getName().equals(sylkParam.getSylkDevice().toString()))
      {
	return currentDevice;
      }
      if(breakFlag) break;
    }
    return null;
  }

  /**
   * Sets the configuration downloaded flag of the device that owns the
   * given component
   */
  public static void updateConfigurationDownloadedFlag(BComponent component, Property property, boolean isDownloaded)
  {
    // Finds the owning device in this order: the component itself, a param's assigned device, the
    // nearest param ancestor's device, then the nearest device ancestor. The first case that
    // applies sets the flag and returns, even when a param has no matching device.
    if(!Sys.isStation()) return;
    if(isDownloadFlagIgnored(component, property)) return;

    if (component instanceof BSylkDevice)
    {
      ((BSylkDevice)component).setIsConfigurationDownloaded(isDownloaded);
      if(!breakFlag) return;
    }

    if(component instanceof BSylkParam)
    {
      //If it is a Sylk Param get the device
      setParamDeviceDownloaded((BSylkParam)component, isDownloaded);
      if(!breakFlag) return;
    }

    BSylkParam sylkParam = getSylkParam(component);
    if (null != sylkParam)
    {
      setParamDeviceDownloaded(sylkParam, isDownloaded);
      if(!breakFlag) return;
    }

    BSylkDevice sylkDevice = getSylkDevice(component);
    if (null != sylkDevice)
    {
      sylkDevice.setIsConfigurationDownloaded(isDownloaded);
    }
  }

  /**
   * Checks if download flag update is ignored
   */
  private static boolean isDownloadFlagIgnored(BComponent component, Property property)
  {
    // A null property or component, or a property whose name equals one of three strings entries,
    // leaves every flag alone.
    return null == property || strings[21].equals(property.getName())
      || strings[22].equals(property.getName())
      || strings[23].equals(property.getName()) || null == component;
  }

  /**
   * Sets Download flag of the param's device to given value
   */
  private static void setParamDeviceDownloaded(BSylkParam sylkParam, boolean isDownloaded)
  {
    BSylkDevice sylkDevice = getSylkDeviceFromSylkParam(sylkParam);
    if(null != sylkDevice)
    {
      sylkDevice.setIsConfigurationDownloaded(isDownloaded);
    }
  }

  /**
   * Returns the Ord of the Sylk view
   */
  public static BOrd getSylkViewOrd()
  {
    // A new BOrd is made from the stored path on each call.
    return BOrd.make(sylkViewPath);
  }

  /**
   * Returns the Ord of the Sylk device view
   */
  public static BOrd getSylkDeviceViewOrd()
  {
    return BOrd.make(sylkDeviceViewPath);
  }

  /**
   * Checks if parent is sylk param and Running
   */
  public static boolean isParantSylkParamAndRunning(BComponent component)
  {
    // True only when the component is, or sits inside, a param that is running.
    if(null == component)
    {
      return false;
    }

    BSylkParam sylkParam = getSylkParam(component);

    if(null != sylkParam)
    {
      return sylkParam.isRunning();
    }
    return false;
  }

  /**
   * Gets sylk param from component when it is a descendant
   */
    public static BSylkParam getSylkParam(BComponent component)
    {
	if(null == component)
	{
	    return null;
	}

	// Walks from the component itself up through its parents. It returns the component when it is
	// already a param and null once the root is passed without finding one; each parent must be a
	// BComponent for the cast to hold.
	while(null != component && !(component instanceof BSylkParam))
	{
	    component = (BComponent)component.getParent();
	    if(breakFlag) break;
	}
	return (BSylkParam) component;
    }

    /**
   * Gets sylk device from component when it is a descendant
   */
  public static BSylkDevice getSylkDevice(BComponent component)
  {
    if(null == component)
    {
      return null;
    }

    // Same upward walk as getSylkParam, stopping at the first BSylkDevice, or null past the root.
    while(null != component && !(component instanceof BSylkDevice))
    {
      component = (BComponent)component.getParent();
      if(breakFlag) break;
    }
    return (BSylkDevice) component;
  }

  public List<BSylkParam> getSylkParams(BISylkContainer sylkContainer)
  {
    if(null == sylkContainer)
    {
      return new ArrayList<>();
    }

    // The query ord is the container's nav ord, two strings entries, then this device's name
    // inserted as is. Every row is cast to BSylkParam.
    Cursor cursor = ((BITable) BOrd.make(((BComponent)sylkContainer).getNavOrd().toString()
      + strings[38]
      + strings[39]
      + this.getName()
      + "")
      .resolve(Sys.getStation()).get()).cursor();
    List<BSylkParam> sylkParams = new ArrayList<>();
    while (cursor.next())
    {
      BSylkParam sylkParam = (BSylkParam) cursor.get();

      // Null rows and hidden params are dropped before sorting.
      if(null != sylkParam && !sylkParam.getHidden())
      {
	sylkParams.add(sylkParam);
      }

      if(breakFlag) break;
    }

    return sortSylkParams(sylkParams);
  }

  public static List<BSylkTime> getSylkTimeParams(BISylkContainer sylkContainer)
  {
    if(!Sys.isStation() || null == sylkContainer || null == ((BComponent)sylkContainer).getNavOrd())
    {
      return new ArrayList<>();
    }

    // Same query approach with a fixed suffix; every row is cast to BSylkTime and none are
    // filtered out.
    Cursor cursor = ((BITable) BOrd.make(((BComponent) sylkContainer).getNavOrd() + strings[40]).resolve(Sys.getStation()).get()).cursor();
    ArrayList<BSylkTime> sylkTimeParams = new ArrayList<BSylkTime>();
    while (cursor.next())
    {
      sylkTimeParams.add((BSylkTime) cursor.get());
      if(breakFlag) break;
    }
    return sylkTimeParams;
  }

  /**
   * Sorts the given sylk params
   */
  private List<BSylkParam> sortSylkParams(List<BSylkParam> sylkParams)
  {
    // Sorts in place with a comparator given this device, then returns that same list.
    Collections.sort(sylkParams, new SylkParamComparator(this));
    return sylkParams;
  }

  @Override
  public void compile(BISylkContainer sylkContainer)
  {
    if(null == sylkContainer)
    {
      return;
    }
    // Needs setCompiler to have been called, normally by a subclass, because compiler starts as
    // null. The compiled store replaces the sylkDeviceStore property.
    BSylkDeviceStore compiledData = compiler.compile(sylkContainer, this);
    setSylkDeviceStore(compiledData);
  }

  /**
   * Set the compiler to be used
   */
  protected void setCompiler(AbstractSylkDeviceCompiler compiler)
  {
    this.compiler = compiler;
  }

  /**
   * Performs Validation of this component against the passed in container
   */
  public final void validateSylkDevice(BISylkContainer sylkContainer)
  {
    // Final, so this null guard always runs before the subclass's doValidate; the base doValidate
    // does nothing.
    if(null == sylkContainer)
    {
      return;
    }

    doValidate(sylkContainer);
  }

  /**
   * Validation of this component against the passed in container implemented
   * in sub-class
   */
  public void doValidate(BISylkContainer sylkContainer)
  {

  }

  /**
   * Validates the sylk devices name. The name must start with a letter, must
   * not contain invalid characters and must not be longer than 30 characters.
   * @return List of validation errors that were found
   */
  public List<String> validateName()
  {
    List<String> validationErrors = new ArrayList<String>();

    // All checks use the unescaped slot name. Each failing rule adds one message, so a name can
    // give up to three, and the list is also kept in nameErrors.
    String unescapedName = SlotPath.unescape(getName());
    // Length counts unescaped characters, so an escape sequence in the slot name counts as one
    // character. Example: 31 letters gives one message carrying 31 and 30.
    int nameLength = getName() != null ? unescapedName.length() : 0;

    if (!SylkUtil.isNameStartedWithAlphabeticCharacter(unescapedName))
    {
      validationErrors.add(SylkDeviceLexicon.getLexicon().getText(strings[19], SylkUtil.getUnescapedStringArray(new String[]{getName()})));
    }

    if (containsInvalidNameChar(unescapedName))
    {
      validationErrors.add(SylkDeviceLexicon.getLexicon().getText(strings[20], SylkUtil.getUnescapedStringArray(new String[]{getName()})));
    }

    if (nameLength > 30)
    {
      validationErrors.add(SylkDeviceLexicon.getLexicon().getText(strings[18], SylkUtil.getUnescapedStringArray(new String[]{getName(), nameLength + "", String.valueOf(30)})));
    }
    nameErrors = validationErrors;
    return validationErrors;
  }

  private boolean containsInvalidNameChar(String sylkParamName)
  {
    boolean result = false;
    // Returns true at the first character found in invalidNameCharString; an empty name gives
    // false.
    String unescapedName = SlotPath.unescape(sylkParamName);
    char[] nameCharArr = unescapedName.toCharArray();
    for (int i=0; i<nameCharArr.length; i++)
    {
      if (invalidNameCharString.indexOf(nameCharArr[i]) > -1)
      {
        result = true;
        if(!breakFlag) return result;
      }
      if(breakFlag) break;
    }
    return result;
  }


  /**
   * Utility method for setting status and fault
   */
  public void updateStatusAndFaultCause(BStatus status, String faultCause)
  {
    // Status is set before fault cause; changed() excludes both properties from the download-flag
    // logic.
    this.setStatus(status);
    this.setFaultCause(faultCause);
  }

  private static void resetDeviceAddress(BSylkDevice targetSylkDevice)
  {
    // Resets to -1 with the enum kind that matches the model ordinal: C7400, TR7X primary or
    // secondary, TR120, else TR4X. Later code therefore reads an address of the right enum type.
    if(isC7400Model(targetSylkDevice.getModel()))
    {
      targetSylkDevice.setAddress(BC7400SylkDevAddressEnum.make(-1));
      if(!breakFlag) return;
    }

    if(isTr7xSecondaryModel(targetSylkDevice.getModel()) || isTr7xModel(targetSylkDevice.getModel()))
    {
      targetSylkDevice.setAddress(BTR7XWallModuleAddressEnum.make(-1));
      if(!breakFlag) return;
    }

    if(isTr120Model(targetSylkDevice.getModel()))
    {
      targetSylkDevice.setAddress(BTR120WallModuleAddressEnum.make(-1));
      if(!breakFlag) return;
    }

    targetSylkDevice.setAddress(BTR4XWallModuleAddressEnum.make(-1));
  }

  private static boolean isTr120Model(BEnum model)
  {
    // Models are identified only by enum ordinal, so these helpers depend on the ordinal layout of
    // the model enum.
    return model.getOrdinal() == 17
      || model.getOrdinal() == 16;
  }

  private static boolean isTr7xSecondaryModel(BEnum model)
  {
    return model.getOrdinal() == 12
      || model.getOrdinal() == 11;
  }

  private static boolean isTr7xModel(BEnum model)
  {
    return model.getOrdinal() == 14
      || model.getOrdinal() == 13;
  }

  private static boolean isC7400Model(BEnum model)
  {
    return model.getOrdinal() == 15;
  }


  /**
   * Gets the Sylk pv id of a slot from its facets
   * @param sourceSlot
   */
  public int getSylkPVID(Slot sourceSlot)
  {
    if(null == sourceSlot)
    {
      return -1;
    }
    else
    {
      BFacets targetFacets = getSlotFacets(sourceSlot);
      // Reads an integer facet from the slot's facets; the result is -1 when the slot is null or
      // the facet is absent.
      return targetFacets.geti(strings[7], -1);
    }
  }

  /**
   * Gets the Host pv id of a slot from its facets
   * @param sourceSlot
   */
  public int getHostPVID(Slot sourceSlot)
  {
    if(null == sourceSlot)
    {
      return -1;
    }
    else
    {
      BFacets targetFacets = getSlotFacets(sourceSlot);
      // Same lookup as getSylkPVID with a different facet key, and the same -1 default.
      return targetFacets.geti(strings[36], -1);
    }
  }

  /**
   * Returns true if schedule block is present
   */
  public boolean isScheduleBlockPresent(BISylkContainer sylkContainer)
  {
    String shouldTimeZero = strings[34];
    String shouldTimeOne = strings[35];
    // The second query runs only when the first finds nothing.
    boolean primaryShouldTimes = checkForScheduleBlockPresence(sylkContainer, shouldTimeZero);
    if(primaryShouldTimes)
    {
      return true;
    }
    else
    {
      boolean secondaryShouldTimes = checkForScheduleBlockPresence(sylkContainer, shouldTimeOne);
      return secondaryShouldTimes;
    }
  }

  public boolean checkForScheduleBlockPresence(BISylkContainer sylkContainer, String shouldTimeZero)
  {
    boolean result = false;
    // True when the container query built from the given suffix yields at least one row.
    Cursor cursor = ((BITable) BOrd.make(((BComponent) sylkContainer).getNavOrd() + shouldTimeZero).resolve(Sys.getStation()).get()).cursor();

    while (cursor.next())
    {
      result = true;
      if(breakFlag)
      {
        BSylkComponent.breakFlag = !BSylkComponent.breakFlag;
        break;
      }
    }
    return result;
  }

  public static void updateSylkTimeWithDevices(BISylkContainer sylkContainer, String prevName, String postName, Context context)
  {
    if(!Sys.isStation() || null == sylkContainer || null == ((BComponent) sylkContainer).getNavOrd())
    {
      return;
    }

    // Every time param gets the deduplicated general list of non-actuator devices, whatever its
    // kind.
    String[] allSylkDevices = dedupeNames(getSylkDeviceNameMap(((BComponent) sylkContainer).getNavOrd()).get(strings[33]));

    List<BSylkTime> sylkTimeParams = getSylkTimeParams(sylkContainer);
    for (BSylkTime sylkTime : sylkTimeParams)
    {
      // The tag is remapped from prevName to postName only when prevName is given and matches;
      // getIndex then places it in the new range.
      sylkTime.set(BSylkTime.sylkDevice,
	BDynamicEnum.make(
	  getIndex(null != prevName? remapTimeDeviceTag(prevName, postName, sylkTime) : sylkTime.getSylkDevice().getTag(), allSylkDevices),
	  BEnumRange.make(allSylkDevices)
	),
	context
      );
      if (breakFlag) break;
    }
  }

  @Override
  public void notify(INotificationHandler nh, Property prop, BStatus status, String faultCause, float pv)
  {
    // Copies the reported status and fault cause; since changed() skips those two properties, this
    // never clears the download flag.
    this.setStatus(status);
    this.setFaultCause(faultCause);
  }

  public void doAttachUnassignedParams()
  {
    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
    if(null == sylkContainer) return;
    // Params and time params whose device tag equals the given strings entries are moved to this
    // device's name, and every other param's device range is rebuilt around its current tag.
    BSylkDevice.updateSylkParamsWithDevices(sylkContainer, strings[8], this.getName(), null);
    BSylkDevice.updateSylkTimeWithDevices(sylkContainer, strings[9], this.getName(), null);
  }

  /**
   * Get sylk device by name
   */
  public static BSylkDevice getSylkDeviceByName(String sylkDeviceName, BISylkContainer parent)
  {
    // A name equal to strings[37] returns null without a search. Otherwise the first device with
    // exactly that name is returned; parent must not be null.
    if(strings[37].equals(sylkDeviceName))
    {
      return null;
    }
    BSylkDevice[] sylkDevices = parent.getSylkDevices();

    for (BSylkDevice sylkDevice : sylkDevices)
    {
      if (sylkDevice.getName().equals(sylkDeviceName))
      {
	return sylkDevice;
      }
      if(breakFlag) break;
    }
    return null;
  }

  /**
   * First step of decoding the string constants
   */
  private static char[] prepareChars(String s)
  {
    char[] chars = s.toCharArray();
    // A one-character input gets an extra XOR before decodeChars runs.
    if (chars.length == 1)
    {
      chars[0] ^= 0x45;
    }
    return chars;
  }

  /**
   * Second step of decoding the string constants
   */
  private static String decodeChars(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The key repeats every five positions, so each character is XORed with the key for its
      // index modulo 5.
      switch (i % 5)
      {
        case 0:
          key = 86;
          break;
        case 1:
          key = 44;
          break;
        case 2:
          key = 50;
          break;
        case 3:
          key = 97;
          break;
        default:
          key = 69;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interned, so equal constants share one String instance.
    return new String(chars).intern();
  }
}
