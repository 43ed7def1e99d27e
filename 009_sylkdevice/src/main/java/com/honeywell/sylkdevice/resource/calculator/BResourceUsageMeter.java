/*
 * Holds these figures as properties of a component: a name and a model, twenty-two int counters of
 * entry kinds, and six usage counts, one for each file from file0 to file5. Each counter has both
 * a getter and a setter, so code can read a count and write it back raised. The name, the model
 * and the file counts have setters only. Every setter goes through set, setString or setInt with a
 * null context, so each write is an ordinary property change on the component.
 */
package com.honeywell.sylkdevice.resource.calculator;

import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The resources a compiled device uses: its device name and model, how many entries of each
 * kind it has, and how many bytes each of its files uses.
 */
public class BResourceUsageMeter
  extends BComponent
{
  /**
   * All thirty properties share the same flags value, and each starts empty: a blank name, the
   * default dynamic enum, or a count of 0.
   */
  public static final Property deviceName = newProperty(1, "", null);
  /**
   * The model starts as BDynamicEnum.DEFAULT, and setModel accepts any BEnum value.
   */
  public static final Property model = newProperty(1, BDynamicEnum.DEFAULT, null);
  /**
   * The counters from here down to timeOfDayCounter hold how many entries of each kind the device
   * has. They start at 0, and nothing in this class bounds them.
   */
  public static final Property categoryCounter = newProperty(1, 0, null);
  public static final Property paramCounter = newProperty(1, 0, null);
  public static final Property hSCounter = newProperty(1, 0, null);
  public static final Property groupTableCounter = newProperty(1, 0, null);
  public static final Property sendTableCounter = newProperty(1, 0, null);
  public static final Property otherFDCount = newProperty(1, 0, null);
  public static final Property offsetParamCount = newProperty(1, 0, null);
  public static final Property inOutParamCount = newProperty(1, 0, null);
  public static final Property fanCounter = newProperty(1, 0, null);
  public static final Property networkSPParamCount = newProperty(1, 0, null);
  public static final Property bypassTimeCounter = newProperty(1, 0, null);
  public static final Property systemCmdCounter = newProperty(1, 0, null);
  public static final Property timeFieldCounter = newProperty(1, 0, null);
  public static final Property outParamCount = newProperty(1, 0, null);
  public static final Property occOverCounter = newProperty(1, 0, null);
  public static final Property sensorParamCount = newProperty(1, 0, null);
  public static final Property valFromWMCounter = newProperty(1, 0, null);
  public static final Property inParamCount = newProperty(1, 0, null);
  public static final Property controllerValueParamCount = newProperty(1, 0, null);
  public static final Property occStatusCounter = newProperty(1, 0, null);
  public static final Property systemStatusCounter = newProperty(1, 0, null);
  public static final Property timeOfDayCounter = newProperty(1, 0, null);
  /**
   * The six fileNUsed properties hold the bytes used by files 0 to 5. Only setters are declared
   * for them, so Java code reads them with getInt on the property.
   */
  public static final Property file0Used = newProperty(1, 0, null);
  public static final Property file1Used = newProperty(1, 0, null);
  public static final Property file2Used = newProperty(1, 0, null);
  public static final Property file3Used = newProperty(1, 0, null);
  public static final Property file4Used = newProperty(1, 0, null);
  public static final Property file5Used = newProperty(1, 0, null);

  public void setDeviceName(String v) {setString(deviceName, v, null);}
  public void setModel(BEnum v) {set(model, v, null);}
  /**
   * Each counter pairs getInt with setInt, so a count grows by a read followed by a write. For
   * example, setParamCounter(getParamCounter() + 1) turns 4 into 5.
   */
  public int getCategoryCounter() {return getInt(categoryCounter);}
  public void setCategoryCounter(int v) {setInt(categoryCounter, v, null);}
  public int getParamCounter() {return getInt(paramCounter);}
  public void setParamCounter(int v) {setInt(paramCounter, v, null);}
  public int getHSCounter() {return getInt(hSCounter);}
  public void setHSCounter(int v) {setInt(hSCounter, v, null);}
  public int getGroupTableCounter() {return getInt(groupTableCounter);}
  public void setGroupTableCounter(int v) {setInt(groupTableCounter, v, null);}
  public int getSendTableCounter() {return getInt(sendTableCounter);}
  public void setSendTableCounter(int v) {setInt(sendTableCounter, v, null);}
  public int getOtherFDCount() {return getInt(otherFDCount);}
  public void setOtherFDCount(int v) {setInt(otherFDCount, v, null);}
  public int getOffsetParamCount() {return getInt(offsetParamCount);}
  public void setOffsetParamCount(int v) {setInt(offsetParamCount, v, null);}
  public int getInOutParamCount() {return getInt(inOutParamCount);}
  public void setInOutParamCount(int v) {setInt(inOutParamCount, v, null);}
  public int getFanCounter() {return getInt(fanCounter);}
  public void setFanCounter(int v) {setInt(fanCounter, v, null);}
  public int getNetworkSPParamCount() {return getInt(networkSPParamCount);}
  public void setNetworkSPParamCount(int v) {setInt(networkSPParamCount, v, null);}
  public int getBypassTimeCounter() {return getInt(bypassTimeCounter);}
  public void setBypassTimeCounter(int v) {setInt(bypassTimeCounter, v, null);}
  public int getSystemCmdCounter() {return getInt(systemCmdCounter);}
  public void setSystemCmdCounter(int v) {setInt(systemCmdCounter, v, null);}
  public int getTimeFieldCounter() {return getInt(timeFieldCounter);}
  public void setTimeFieldCounter(int v) {setInt(timeFieldCounter, v, null);}
  public int getOutParamCount() {return getInt(outParamCount);}
  public void setOutParamCount(int v) {setInt(outParamCount, v, null);}
  public int getOccOverCounter() {return getInt(occOverCounter);}
  public void setOccOverCounter(int v) {setInt(occOverCounter, v, null);}
  public int getSensorParamCount() {return getInt(sensorParamCount);}
  public void setSensorParamCount(int v) {setInt(sensorParamCount, v, null);}
  public int getValFromWMCounter() {return getInt(valFromWMCounter);}
  public void setValFromWMCounter(int v) {setInt(valFromWMCounter, v, null);}
  public int getInParamCount() {return getInt(inParamCount);}
  public void setInParamCount(int v) {setInt(inParamCount, v, null);}
  public int getControllerValueParamCount() {return getInt(controllerValueParamCount);}
  public void setControllerValueParamCount(int v) {setInt(controllerValueParamCount, v, null);}
  public int getOccStatusCounter() {return getInt(occStatusCounter);}
  public void setOccStatusCounter(int v) {setInt(occStatusCounter, v, null);}
  public int getSystemStatusCounter() {return getInt(systemStatusCounter);}
  public void setSystemStatusCounter(int v) {setInt(systemStatusCounter, v, null);}
  public int getTimeOfDayCounter() {return getInt(timeOfDayCounter);}
  public void setTimeOfDayCounter(int v) {setInt(timeOfDayCounter, v, null);}
  /**
   * Each file's usage is a plain int set on its own, for example setFile3Used for file 3, and
   * nothing in this class adds the six together.
   */
  public void setFile0Used(int v) {setInt(file0Used, v, null);}
  public void setFile1Used(int v) {setInt(file1Used, v, null);}
  public void setFile2Used(int v) {setInt(file2Used, v, null);}
  public void setFile3Used(int v) {setInt(file3Used, v, null);}
  public void setFile4Used(int v) {setInt(file4Used, v, null);}
  public void setFile5Used(int v) {setInt(file5Used, v, null);}

  /**
   * Returns the TYPE loaded from this class, through which the framework finds the component's
   * slots.
   */
  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BResourceUsageMeter.class);
}
