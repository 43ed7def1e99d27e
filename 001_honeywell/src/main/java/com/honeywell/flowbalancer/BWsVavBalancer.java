/*
 * Exposes VAV airflow balancing operations as Niagara actions on a station component. Each public
 * method invokes its action, and the framework runs the matching do method. Most do methods first
 * rebuild the device from its slot path through resolveDevice(BWsVavDevice). They then either
 * submit a BAttainSetpointFlowJob that drives the box to a flow mode, or write one or more
 * BVAVParam values through setVavParam. Values from the caller are treated as display units and
 * converted to the device's native flow and area units with toNativeUnits, while summaries go back
 * through toDisplayUnits. The first instance to start is kept in a static field for getInstance.
 */
package com.honeywell.flowbalancer;

import com.honeywell.flowbalancer.device.objects.BBalancingMethod;
import com.honeywell.flowbalancer.device.objects.BVAVFlowControlEnum;
import com.honeywell.flowbalancer.device.objects.BVAVParam;
import com.honeywell.flowbalancer.device.objects.BVAVParamEnum;
import com.honeywell.flowbalancer.util.UnitConversion;

import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Vav Balancer Service Component
 * 
 */
public class BWsVavBalancer extends BComponent
{
  ////////////////////////////////////////////////////////////////
  // Action
  ////////////////////////////////////////////////////////////////
  public static final Action getVavDeviceSummary = newAction(0, BString.DEFAULT,null);
  /**
   * Invoke getVavDeviceSummary action and return the BWsVavDevice object.
   * 
   * @param SlotPathOrd  pass the slotPath
   * @return BWsVavDevice object with device attributes populated.
   */
  public BWsVavDevice getVavDeviceSummary(BString SlotPathOrd) { 
    // invoke dispatches to doGetVavDeviceSummary, so any RuntimeException thrown there reaches
    // this caller; the result is cast back to BWsVavDevice.
    return (BWsVavDevice) invoke(getVavDeviceSummary, SlotPathOrd, null); 
  }

  /**
   * The default argument is a fresh BWsVavDevice, so the action's parameter type matches what the
   * do methods expect.
   */
  public static final Action attainMaxFlowSetpoint = newAction(0, new BWsVavDevice(),null);
  /**
   * Invoke attainMaxFlowSetpoint action and return the ord of the submitted job
   * 
   * @param arg  pass the fbDevice
   * @return ord of the submitted job
   */
  public BOrd attainMaxFlowSetpoint(BWsVavDevice arg) { 
    // The returned ord points at the submitted job, which lets the caller follow its progress and
    // wait for completion before calling applyMeasuredAirFlow.
    return (BOrd) invoke(attainMaxFlowSetpoint, arg, null); 
  }

  public static final Action attainMinFlowSetpoint = newAction(0, new BWsVavDevice(),null);
  /**
   * Invoke attainMinFlowSetpoint action and return the ord of the submitted job
   * 
   * @param arg  pass the fbDevice
   * @return ord of the submitted job
   */
  public BOrd attainMinFlowSetpoint(BWsVavDevice arg) { 
    return (BOrd) invoke(attainMinFlowSetpoint, arg, null); 
  }

  public static final Action attainZeroFlow = newAction(0, new BWsVavDevice(),null);
  /**
   * Invoke attainZeroFlow action and return the ord of the submitted job
   * 
   * @param arg  pass the fbDevice
   * @return ord of the submitted job
   */
  public BOrd attainZeroFlow(BWsVavDevice arg) { 
    // Unlike the min and max actions, this job drives the box to zero flow rather than to a stored
    // setpoint.
    return (BOrd) invoke(attainZeroFlow, arg, null); 
  }
  public static final Action resumeNormalOperation = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke resumeNormalOperation action
   * 
   * @param arg  pass the fbDevice
   */
  public void resumeNormalOperation(BWsVavDevice arg){ 
    invoke(resumeNormalOperation, arg, null); 
  }

  public static final Action resetParameters = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke resetParameters action
   * 
   * @param arg  pass the fbDevice
   */
  public void resetParameters(BWsVavDevice arg){ 
    invoke(resetParameters, arg, null); 
  }

  public static final Action applyMeasuredAirFlow = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke applyMeasuredAirFlow after successful completion of attainXFlow jobs
   * 
   * @param arg  pass the fbDevice
   */
  public void applyMeasuredAirFlow(BWsVavDevice arg){ 
    // Which value gets written depends on the flow control mode the device is in at call time, so
    // call this only after the matching attain job has finished.
    invoke(applyMeasuredAirFlow, arg, null); 
  }


  public static final Action getSuggestedKFactor = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke getSuggestedKFactor and return the double value
   * 
   * @param arg  pass the fbDevice
   * @return suggested k-factor for the measured flow
   */   
  public BDouble getSuggestedKFactor(BWsVavDevice arg) { 
    // The result is a BDouble holding the suggested factor, computed from the measured flow
    // carried in the argument.
    return (BDouble) invoke(getSuggestedKFactor, arg, null); 
  }
  
  public static final Action getMaximumReheatSetpoint = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke getMaximumReheatSetpoint and return the double value
   * 
   * @param arg  pass the fbDevice
   * @return maximum reheat setpoint 
   */
  public BDouble getMaximumReheatSetpoint(BWsVavDevice arg) { 
    return (BDouble) invoke(getMaximumReheatSetpoint, arg, null); 
  }
  
  public static final Action applyKFactor = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke applyKFactor to set K-Factor after getting suggested K-Factor value
   * 
   * @param arg  pass the fbDevice
   */
  public void applyKFactor(BWsVavDevice arg){ 
    invoke(applyKFactor, arg, null); 
  }

  public static final Action changeMinFlowSetpoint = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke changeMinFlowSetpoint to set minFlowSetpooint
   * 
   * @param arg  pass the fbDevice
   */
  public void changeMinFlowSetpoint(BWsVavDevice arg){ 
    invoke(changeMinFlowSetpoint, arg, null); 
  }
  
  public static final Action changeMaxFlowSetpoint = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke changeMaxFlowSetpoint to set maxFlowSetpooint
   * 
   * @param arg  pass the fbDevice
   */
  public void changeMaxFlowSetpoint(BWsVavDevice arg){ 
    invoke(changeMaxFlowSetpoint, arg, null); 
  }
  
  public static final Action changeDuctArea = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke changeDuctArea to set the duct area
   * 
   * @param arg  pass the fbDevice
   */
  public void changeDuctArea(BWsVavDevice arg){ 
    invoke(changeDuctArea, arg, null); 
  }
  
  public static final Action changeActuatorTravelTime = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke changeActuatorTravelTime to set the actuator travel time
   * 
   * @param arg  pass the fbDevice
   */
  public void changeActuatorTravelTime(BWsVavDevice arg){ 
    invoke(changeActuatorTravelTime, arg, null); 
  }
  
  public static final Action reset2PointCalibrationData = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke reset2PointCalibrationData to reset the 2 point calibration data
   * 
   * @param arg  pass the fbDevice
   */
  public void reset2PointCalibrationData(BWsVavDevice arg){ 
    invoke(reset2PointCalibrationData, arg, null); 
  }
  
  public static final Action subscribe = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke subscribe to start sampling points
   * 
   * @param arg  pass the fbDevice
   */
  public void subscribe(BWsVavDevice arg){ 
    invoke(subscribe, arg, null); 
  }
  
  public static final Action unsubscribe = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke unsubscribe to stop sampling points
   * 
   * @param arg  pass the fbDevice
   */
  public void unsubscribe(BWsVavDevice arg){ 
    invoke(unsubscribe, arg, null); 
  }
  
  public static final Action validateFactoryKFactor = newAction(0, new BWsVavDevice(),null); 
  /**
   * Invoke validateFactoryKFactor to validate the factory K-Factor
   * 
   * @param arg  pass the fbDevice
   */
  public BBoolean validateFactoryKFactor(BWsVavDevice arg){ 
    // The result is wrapped as a BBoolean so it can travel as an action return value.
    return (BBoolean) invoke(validateFactoryKFactor, arg, null); 
  }

  //////////////////////////////////////////////////////////////////////////////
  // Action Methods
  //////////////////////////////////////////////////////////////////////////////
  public BWsVavDevice doGetVavDeviceSummary(BString slotPathOrd) {
    BWsVavDevice vav = new BWsVavDevice();
    try {
      BWsDevice fbDev = new BWsDevice();
      // The slot path string must be a full ord; it is resolved against the running station's
      // component space.
      BOrd ord = BOrd.make(slotPathOrd.getString());
      // A target that is not a BDevice fails the cast, and that failure is handled by the catch
      // below like any other error.
      BDevice device = (BDevice) ord.resolve(Sys.getStation().getComponentSpace()).get();
      loadFBDevice(device,fbDev);
      // The loaded identity fields are copied into the VAV summary before conversion, so the
      // conversion works on the resolved device.
      vav.copyFrom(fbDev);
      // Values read from the device are native, so they are converted here before the summary is
      // returned for display.
      vav = toDisplayUnits(vav);
    } catch(Exception e) {
      // On any failure the stack trace is printed and the error is passed on to the caller.
      e.printStackTrace();
      throw new RuntimeException(e);
    }
    return vav;
  }

  public BOrd doAttainMaxFlowSetpoint(BWsVavDevice dev) {
    // The caller's object is refreshed in place with the resolved device, and the same instance is
    // returned.
    dev = resolveDevice(dev);
    // Setpoints, k-factor and area arrive in display units; the job must see native values.
    dev = toNativeUnits(dev);

    // The second argument selects the target mode: 0 here for max flow, 1 for min flow and 2 for
    // zero flow in the two methods below.
    BAttainSetpointFlowJob job = new BAttainSetpointFlowJob(dev, 0);
    // The job times out after the device's actuator travel time, so a box that cannot reach the
    // target in one full stroke is not waited on forever.
    job.setTimeout(dev.getActuatorTravelTime());
    return job.submit(null);
  }

  public BOrd doAttainMinFlowSetpoint(BWsVavDevice dev) {
    dev = resolveDevice(dev);
    dev = toNativeUnits(dev);

    BAttainSetpointFlowJob job = new BAttainSetpointFlowJob(dev, 1);
    job.setTimeout(dev.getActuatorTravelTime());
    return job.submit(null);
  }

  public BOrd doAttainZeroFlow(BWsVavDevice dev) {
    dev = resolveDevice(dev);
    dev = toNativeUnits(dev);

    BAttainSetpointFlowJob job = new BAttainSetpointFlowJob(dev, 2);
    job.setTimeout(dev.getActuatorTravelTime());
    return job.submit(null);
  }

  /**
   * Two writes in order: first return flow control to Auto, then clear the balancing method to
   * None.
   */
  public void doResumeNormalOperation(BWsVavDevice dev) {
    dev = resolveDevice(dev);
   
    BVAVParam param = new BVAVParam();
    
    param.setParamName(BVAVParamEnum.FlowControl);
    param.setParamValue(BVAVFlowControlEnum.Auto);
    dev.setVavParam(param);
    
    // A fresh param object is used for the second write rather than reusing the first after it has
    // been handed to setVavParam.
    param = new BVAVParam();
    param.setParamName(BVAVParamEnum.BalancingMethod);
    param.setParamValue(BBalancingMethod.None);
    dev.setVavParam(param);
  }

  /**
   * Writing TRUE to SetVAVParam is the single step of a parameter reset; no other fields are
   * changed.
   */
  public void doResetParameters(BWsVavDevice dev) {
    dev = resolveDevice(dev);
    BVAVParam param = new BVAVParam();
    param.setParamName(BVAVParamEnum.SetVAVParam);
    param.setParamValue(BBoolean.TRUE);
    dev.setVavParam(param);
  }

  /**
   * Same pattern as doResetParameters, but the TRUE goes to Set2PtData.
   */
  public void doReset2PointCalibrationData(BWsVavDevice dev) {
    dev = resolveDevice(dev);
    BVAVParam param = new BVAVParam();
    param.setParamName(BVAVParamEnum.Set2PtData);
    param.setParamValue(BBoolean.TRUE);
    dev.setVavParam(param);
  }

  public void doApplyMeasuredAirFlow(BWsVavDevice dev) {
    dev  =  resolveDevice(dev);
    // The measured flow typed by the user is converted to native units before it is stored on the
    // device.
    dev = toNativeUnits(dev);
    // The current flow control mode decides which Actual value is written; it is set by the attain
    // jobs.
    BVAVFlowControlEnum flowControl = (BVAVFlowControlEnum)dev.getVavParam(BVAVParamEnum.FlowControl);
    BVAVParam param = new BVAVParam();
    // ordinals: 2 = zero flow, 3 = min flow, 4 = max flow
    switch(flowControl.getOrdinal()) {
    case 2:
      param.setParamName(BVAVParamEnum.ActualZeroAirFlow);
      param.setParamValue(BDouble.make(dev.getActualFlow()));
      dev.setVavParam(param);
      break;
    case 3:
      param.setParamName(BVAVParamEnum.ActualMinAirFlow);
      param.setParamValue(BDouble.make(dev.getActualFlow()));
      dev.setVavParam(param);
      
      // The setpoint write carries only its name; no value is set on this new param.
      param = new BVAVParam();
      param.setParamName(BVAVParamEnum.SetpointMinAirFlow);
      dev.setVavParam(param); 
      break;
    case 4:
      param.setParamName(BVAVParamEnum.ActualMaxAirFlow);
      param.setParamValue(BDouble.make(dev.getActualFlow()));
      dev.setVavParam(param);
      
      param = new BVAVParam();
      param.setParamName(BVAVParamEnum.SetpointMaxAirFlow);
      dev.setVavParam(param);
      // Only the max flow step marks the device as balanced, so a complete run ends with the max
      // flow measurement.
      dev.setAsBalanced();
      break;
    default:
      break;
    }
  }

  /**
   * Returns the stored measured flow for the current flow control mode, or 0.0 when the mode is
   * not zero, min or max. It resolves the device again, which refreshes the identity fields on the
   * same object.
   */
  private double getActualFlow(BWsVavDevice dev) {
    double actualFlow = 0.0;
    dev  =  resolveDevice(dev);
    BVAVFlowControlEnum flowControl = (BVAVFlowControlEnum)dev.getVavParam(BVAVParamEnum.FlowControl);
    switch(flowControl.getOrdinal()) {
    case 2:
      actualFlow = ((BDouble)dev.getVavParam(BVAVParamEnum.ActualZeroAirFlow)).getDouble();
      break;
    case 3:
      actualFlow = ((BDouble)dev.getVavParam(BVAVParamEnum.ActualMinAirFlow)).getDouble();
      break;
    case 4:
      actualFlow = ((BDouble)dev.getVavParam(BVAVParamEnum.ActualMaxAirFlow)).getDouble();
      break;
    default:
      break;
    }
    return actualFlow;
  }
  
  /**
   * The new min setpoint is written straight to MinFlowCoolSetpoint after conversion, without
   * running a job.
   */
  public void doChangeMinFlowSetpoint(BWsVavDevice dev) { //set it directly
    dev  =  resolveDevice(dev);
    dev = toNativeUnits(dev);
    BVAVParam param = new BVAVParam();
    param.setParamName(BVAVParamEnum.MinFlowCoolSetpoint);
    param.setParamValue(BDouble.make(dev.getMinAirFlowSetpoint()));
    dev.setVavParam(param);
  }
  
  public void doChangeMaxFlowSetpoint(BWsVavDevice dev) { //set it directly
    dev  =  resolveDevice(dev);
    dev = toNativeUnits(dev);
    BVAVParam param = new BVAVParam();
    param.setParamName(BVAVParamEnum.MaxFlowCoolSetpoint);
    param.setParamValue(BDouble.make(dev.getMaxAirFlowSetpoint()));
    dev.setVavParam(param);
  }
  
  public void doChangeDuctArea(BWsVavDevice dev) { //set it directly
    dev  =  resolveDevice(dev);
    dev = toNativeUnits(dev);
    BVAVParam param = new BVAVParam();
    param.setParamName(BVAVParamEnum.DuctArea);
    param.setParamValue(BDouble.make(dev.getDuctArea()));
    dev.setVavParam(param);
  }
  
  /**
   * Travel time is kept as a slot on the device component itself, not as a VAV param, and it is
   * stored without unit conversion.
   */
  public void doChangeActuatorTravelTime(BWsVavDevice dev) { //set it directly
    dev  =  resolveDevice(dev);
    BDevice devRef = dev.getDeviceRef();
    BLong actuatorTravelTime = (BLong)devRef.get("actuatorTravelTime");
    // The slot is added, with flags 5, the first time and only set afterwards; adding a name that
    // already exists would not succeed.
    if ( actuatorTravelTime == null ) {
      actuatorTravelTime = BLong.make(dev.getActuatorTravelTime());
      devRef.add("actuatorTravelTime",actuatorTravelTime, 5);
    } else {
      devRef.set("actuatorTravelTime",BLong.make(dev.getActuatorTravelTime()));      
    }
  }
    
  public BDouble doGetSuggestedKFactor(BWsVavDevice dev) {
    dev = resolveDevice(dev);
    // No unit conversion is done here, so the flow is passed to getSuggestedKFactor exactly as the
    // caller sent it.
    double measuredFlow = dev.getActualFlow();
    double kFactor = dev.getSuggestedKFactor(measuredFlow);
    return BDouble.make(kFactor);
  }
 
  public BDouble doGetMaximumReheatSetpoint(BWsVavDevice dev) { 
    // resolveDevice returns the same object it was given, so newDev and dev refer to one instance,
    // and the conversion below changes the caller's object too.
    BWsVavDevice newDev  =  resolveDevice(dev);
    newDev = toDisplayUnits(newDev);
    // The reheat setpoint comes from the MaxReheatSetpoint param, converted with the flow unit
    // inside toDisplayUnits.
    double rhtStpt = newDev.getMaxReheatSetpoint();
    return BDouble.make(rhtStpt);
  }

  public void doApplyKFactor(BWsVavDevice dev) { //set it directly
    dev  =  resolveDevice(dev);
    dev = toNativeUnits(dev);
    // Devices that do not support k-factor balancing are refused before anything is written.
    if ( !((BBoolean)dev.getVavParam(BVAVParamEnum.SupportsKFactorBalancing)).getBoolean() )
    {
      // The message is looked up in the airFlowBalancer lexicon and filled in with the device
      // display name.
      throw new LocalizableRuntimeException("airFlowBalancer", "vav.balancer.kfactor.error1", new Object[]{dev.getDeviceDisplayName()});
    }
    BVAVParam param = new BVAVParam();
    param.setParamName(BVAVParamEnum.K_FactorCool);
    param.setParamValue(BDouble.make(dev.getKFactor()));
    dev.setVavParam(param);
  }

  /**
   * Sampling is switched on by writing TRUE to SamplePoints; doUnsubscribe writes FALSE to the
   * same param.
   */
  public void doSubscribe(BWsVavDevice dev) { //set it directly
    dev  =  resolveDevice(dev);
    BVAVParam param = new BVAVParam();
    param.setParamName(BVAVParamEnum.SamplePoints);
    param.setParamValue(BBoolean.TRUE);
    dev.setVavParam(param);
  }

  public void doUnsubscribe(BWsVavDevice dev) { //set it directly
    dev  =  resolveDevice(dev);
    BVAVParam param = new BVAVParam();
    param.setParamName(BVAVParamEnum.SamplePoints);
    param.setParamValue(BBoolean.FALSE);
    dev.setVavParam(param);
  }

  public BBoolean doValidateFactoryKFactor(BWsVavDevice dev) {
    dev = resolveDevice(dev);
    // The check itself is done by the device object; this method only resolves the device and
    // wraps the answer.
    return BBoolean.make(dev.validateFactoryKFactor());
  }

  //////////////////////////////////////////////////////////////////////////////
  // Resolve Ord
  //////////////////////////////////////////////////////////////////////////////
  private BDevice resolveDevice(String deviceName, String slotPath)
  {
    BDevice bdevice = null;
    try
    {
      // The slot path is appended after the station scheme, giving an ord like
      // station:|slot:/Drivers/...; a null or blank path leaves only station:|.
      String devicePath = "station:|";
      if(null != slotPath && slotPath.trim().length() > 0) {
        devicePath += slotPath;
      }
      BOrd devicePathOrd = BOrd.make(devicePath);
      // A blank path resolves to the station root, which is not a BDevice, so the cast throws;
      // that and any other error is printed and null is returned.
      bdevice = (BDevice) devicePathOrd.resolve().get();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return bdevice;
  }

  /**
   * Copies the identifying fields into a temporary BWsDevice, resolves it, and copies the resolved
   * identity back onto dev, which is returned. If resolution fails, the temporary still holds only
   * what was copied in, and that flows back.
   */
  private BWsVavDevice resolveDevice(BWsVavDevice dev) {
    BWsDevice fbDev = new BWsDevice();
    fbDev.setDeviceName(dev.getDeviceName());
    fbDev.setDeviceSlotPath(dev.getDeviceSlotPath());
    fbDev.setObjectName(dev.getObjectName());
    // Any failure inside, including a null device, is printed and swallowed there, so this line
    // does not throw.
    fbDev = resolveDevice(fbDev);
    dev.setDeviceRef(fbDev.getDeviceRef());
    dev.setDeviceName(fbDev.getDeviceName());
    dev.setDeviceDisplayName(fbDev.getDeviceDisplayName());
    dev.setDeviceType(fbDev.getDeviceType());
    // Copies the object name onto itself, so the name the caller sent is kept, and takes the
    // object display name found by resolveDevice(BWsDevice).
    dev.setObjectName(dev.getObjectName());
    dev.setObjectDisplayName(fbDev.getObjectDisplayName());
    return dev;
  }
  
  /////////////////////////////////////////////
  // Resolves the device from its slot path and loads its attributes.
  /////////////////////////////////////////////
  public BWsDevice resolveDevice(BWsDevice fbDevice) {
    try
    {
      BDevice device = resolveDevice(fbDevice.getDeviceName(), 
          fbDevice.getDeviceSlotPath());
      loadFBDevice(device, fbDevice, fbDevice.getObjectName());
    } catch(Exception e) {
      e.printStackTrace();
    }
    return fbDevice;
  }

  private void loadFBDevice(BDevice device, BWsDevice fbDevice, String objectName)
  {
    loadFBDevice(device, fbDevice);
    // The object name is set after the general load so the caller's object name is kept.
    fbDevice.setObjectName(objectName);

    String dispName = "";
    // An empty or null object name, or a lookup that finds nothing, leaves the display name as an
    // empty string rather than null.
    if(null != objectName && objectName.length() > 0) {
      dispName = fbDevice.getLogicalObjectDisplayName(objectName);
      if(null == dispName) {
        dispName = "";
      }
    }

    fbDevice.setObjectDisplayName(dispName);
  }

  public void loadFBDevice(BDevice device, BWsDevice fbDevice)
  {
    fbDevice.setDeviceName(device.getName());
    fbDevice.setDeviceDisplayName(device.getDisplayName(null));
    fbDevice.setDeviceType(getDeviceType(device));
    fbDevice.setDeviceRef(device);
    // The stored slot path ord is what resolveDevice(String, String) later appends to station:| to
    // find this device again.
    fbDevice.setDeviceSlotPath(device.getSlotPathOrd().toString());
  }

  /**
   * Native units come from the device's FlowUnit and InletAreaUnit params; each flow value is
   * converted with the flow unit and the duct area with the area unit. The unit fields are set to
   * the display units so that values and units agree.
   */
  public BWsVavDevice toDisplayUnits(BWsVavDevice dev) {
    BUnit flowNativeUnit = (BUnit)dev.getVavParam(BVAVParamEnum.FlowUnit);
    BUnit flowDisplayUnit = UnitConversion.getDisplayUnit(flowNativeUnit);
    BUnit areaNativeUnit = (BUnit)dev.getVavParam(BVAVParamEnum.InletAreaUnit);
    BUnit areaDisplayUnit = UnitConversion.getDisplayUnit(areaNativeUnit);
    dev.setKFactorUnit(flowDisplayUnit);
    dev.setKFactor(UnitConversion.getDisplayValue(dev.getKFactor(), flowNativeUnit));
    dev.setSensedAirFlow(UnitConversion.getDisplayValue(dev.getSensedAirFlow(), flowNativeUnit));
    dev.setSensedAirFlowUnit(flowDisplayUnit);
    // The displayed actual flow is the stored measurement for the current mode, not the value
    // already on dev.
    dev.setActualFlow(UnitConversion.getDisplayValue(getActualFlow(dev), flowNativeUnit));
    dev.setActualFlowUnit(flowDisplayUnit);
    dev.setMaxAirFlowSetpoint(UnitConversion.getDisplayValue(dev.getMaxAirFlowSetpoint(), flowNativeUnit));
    dev.setMaxAirFlowSetpointUnit(flowDisplayUnit);
    dev.setMinAirFlowSetpoint(UnitConversion.getDisplayValue(dev.getMinAirFlowSetpoint(), flowNativeUnit));
    dev.setMinAirFlowSetpointUnit(flowDisplayUnit);
    dev.setMaxReheatSetpoint(UnitConversion.getDisplayValue(((BDouble)dev.getVavParam(BVAVParamEnum.MaxReheatSetpoint)).getDouble(), flowNativeUnit));
    dev.setMaxReheatSetpointUnit(flowDisplayUnit);
    dev.setDuctArea(UnitConversion.getDisplayValue(dev.getDuctArea(), areaNativeUnit));
    dev.setDuctAreaUnit(areaDisplayUnit);
    return dev;
  }
  
  /**
   * The reverse of toDisplayUnits, for values entered in display units. Each unit field is reset
   * to the native unit, and the max reheat setpoint is left unchanged here.
   */
  private BWsVavDevice toNativeUnits(BWsVavDevice dev) {
    BUnit flowNativeUnit = (BUnit)dev.getVavParam(BVAVParamEnum.FlowUnit);
    BUnit areaNativeUnit = (BUnit)dev.getVavParam(BVAVParamEnum.InletAreaUnit);
    dev.setKFactorUnit(flowNativeUnit);
    dev.setKFactor(UnitConversion.getNativeValue(dev.getKFactor(), flowNativeUnit));
    dev.setSensedAirFlow(UnitConversion.getNativeValue(dev.getSensedAirFlow(), flowNativeUnit));
    dev.setSensedAirFlowUnit(flowNativeUnit);
    dev.setActualFlow(UnitConversion.getNativeValue(dev.getActualFlow(), flowNativeUnit));
    dev.setActualFlowUnit(flowNativeUnit);
    dev.setMaxAirFlowSetpoint(UnitConversion.getNativeValue(dev.getMaxAirFlowSetpoint(), flowNativeUnit));
    dev.setMaxAirFlowSetpointUnit(flowNativeUnit);
    dev.setMinAirFlowSetpoint(UnitConversion.getNativeValue(dev.getMinAirFlowSetpoint(), flowNativeUnit));
    dev.setMinAirFlowSetpointUnit(flowNativeUnit);
    dev.setDuctArea(UnitConversion.getNativeValue(dev.getDuctArea(), areaNativeUnit));
    dev.setDuctAreaUnit(areaNativeUnit);
    return dev;
  }
  
  @Override
  public void started() throws Exception {
      super.started();
      // Only the first started instance is recorded; later instances leave INSTANCE unchanged.
      synchronized (this) {
          if (INSTANCE == null) {
              INSTANCE = this;
          }
      }
  }
  
  /**
   * Reads the deviceType slot and expects a BString there; a device without that slot yields an
   * empty string.
   */
  private String getDeviceType(BDevice device)
  {
    BValue val = device.get(DEVICE_TYPE);
    if(val != null)
    {
      return(( BString )val).getString();
    }
    else
    {
      return("");
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWsVavBalancer.class);
  
  /**
   * Stays null until some instance has started, so getInstance can return null before that.
   */
  private static BWsVavBalancer INSTANCE;
  private static final String DEVICE_TYPE = "deviceType";
  public static BWsVavBalancer getInstance() { return INSTANCE; }
  
}
