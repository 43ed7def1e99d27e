/*
 * Stores the settings of one Modbus read point as frozen properties on a BComponent. The
 * properties are point names and an existing slot path as strings, a boolean flag, four dynamic
 * enums, two ints for address and poll time, an int scaling factor and a long bit mask. Each
 * getter returns the stored value, or the annotation default until a setter runs. Each setter goes
 * through the component's slot machinery with a null Context, so nothing in this class checks
 * ranges or cross-field consistency.
 */
package com.honeywell.irm.modbus.serversidecall;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BModbusReadPointDisplayArgs holds the settings of a Modbus read point
 * as properties.
 */
@NiagaraType
@NiagaraProperties({
  // These annotations declare the slots, and the generated Property constants and accessors below
  // must agree with them in name, type and default. Slot names are case-sensitive as written, so
  // "readPointName" and "ReadPointType" differ in their first letter, and that spelling is what
  // name-based slot lookups must use.
  @NiagaraProperty(name = "readPointName", type = "String",defaultValue = ""),
  @NiagaraProperty(name = "oldPointName", type = "String",defaultValue = ""),
  @NiagaraProperty(name = "existingSlotPath", type = "String",defaultValue = ""),
  @NiagaraProperty(name = "oldFb", type = "baja:Boolean",defaultValue = "BBoolean.FALSE"),
  @NiagaraProperty(name = "ReadPointType", type = "baja:DynamicEnum",defaultValue = "BDynamicEnum.make(0)"),
  @NiagaraProperty(name = "ByteOrder", type = "baja:DynamicEnum",defaultValue = "BDynamicEnum.make(0)"),
  @NiagaraProperty(name = "ReadPointAddress", type = "int",defaultValue = "0"),
  @NiagaraProperty(name = "OperationMode", type = "baja:DynamicEnum",defaultValue = "BDynamicEnum.make(0)"),
  @NiagaraProperty(name = "PollTime", type = "int",defaultValue = "0"),
  @NiagaraProperty(name = "ScalingFactor", type = "int",defaultValue = "0"),
  @NiagaraProperty(name = "DataFormat", type = "baja:DynamicEnum",defaultValue = "BDynamicEnum.make(0)"),
  @NiagaraProperty(name = "EventBitMasking", type = "long",defaultValue = "4294967295L")
  
})
public class BModbusReadPointDisplayArgs extends BComponent 
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
// Property "readPointName"
////////////////////////////////////////////////////////////////

  /**
   Slot for the {@code readPointName} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#getReadPointName
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#setReadPointName
   */
  public static final Property readPointName = newProperty(0, "",null);
  // Returns the empty string until a name is set, so callers cannot use null to detect an unset
  // name.
  public String getReadPointName() { return getString(readPointName); }
  // A null Context is passed, so the change carries no user or facet context with it.
  public void setReadPointName(String v) { setString(readPointName,v,null); }

  ////////////////////////////////////////////////////////////////
// Property "oldPointName"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code oldPointName} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#getOldPointName
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#setOldPointName
   */
  public static final Property oldPointName = newProperty(0, "",null);
  public String getOldPointName() { return getString(oldPointName); }
  public void setOldPointName(String v) { setString(oldPointName,v,null); }

  ////////////////////////////////////////////////////////////////
// Property "existingSlotPath"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code existingSlotPath} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#getExistingSlotPath
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#setExistingSlotPath
   */
  public static final Property existingSlotPath = newProperty(0, "",null);
  public String getExistingSlotPath() { return getString(existingSlotPath); }
  public void setExistingSlotPath(String v) { setString(existingSlotPath,v,null); }

  ////////////////////////////////////////////////////////////////
// Property "oldFb"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code oldFb} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#getOldFb
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#setOldFb
   */
  public static final Property oldFb = newProperty(0, BBoolean.FALSE.getBoolean(),null);
  // Defaults to false through BBoolean.FALSE.getBoolean(), and is stored as a plain boolean slot.
  public boolean getOldFb() { return getBoolean(oldFb); }
  public void setOldFb(boolean v) { setBoolean(oldFb,v,null); }

  ////////////////////////////////////////////////////////////////
// Property "ReadPointType"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code ReadPointType} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#getReadPointType
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#setReadPointType
   */
  public static final Property ReadPointType = newProperty(0, BDynamicEnum.make(0),null);
  // The stored value is cast to BDynamicEnum. The default is ordinal 0 with no range attached, so
  // any tag display depends on the enum a caller sets.
  public BDynamicEnum getReadPointType() { return (BDynamicEnum)get(ReadPointType); }
  // The whole BDynamicEnum is replaced, ordinal and range together. To change only the ordinal,
  // pass a new enum that keeps the old range.
  public void setReadPointType(BDynamicEnum v) { set(ReadPointType,v,null); }

  ////////////////////////////////////////////////////////////////
// Property "ByteOrder"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code ByteOrder} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#getByteOrder
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#setByteOrder
   */
  public static final Property ByteOrder = newProperty(0, BDynamicEnum.make(0),null);
  public BDynamicEnum getByteOrder() { return (BDynamicEnum)get(ByteOrder); }
  public void setByteOrder(BDynamicEnum v) { set(ByteOrder,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "ReadPointAddress"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code ReadPointAddress} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#getReadPointAddress
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#setReadPointAddress
   */
  public static final Property ReadPointAddress = newProperty(0, 0,null);
  // An int with no facets attached, so any value is stored as given, including a negative one or
  // one beyond a 16-bit register address.
  public int getReadPointAddress() { return getInt(ReadPointAddress); }
  public void setReadPointAddress(int v) { setInt(ReadPointAddress,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "OperationMode"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code OperationMode} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#getOperationMode
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#setOperationMode
   */
  public static final Property OperationMode = newProperty(0, BDynamicEnum.make(0),null);
  public BDynamicEnum getOperationMode() { return (BDynamicEnum)get(OperationMode); }
  public void setOperationMode(BDynamicEnum v) { set(OperationMode,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "PollTime"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code PollTime} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#getPollTime
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#setPollTime
   */
  public static final Property PollTime = newProperty(0, 0,null);
  // Also an int defaulting to 0, with no unit or bounds defined here, so 0 is returned until a
  // caller sets it.
  public int getPollTime() { return getInt(PollTime); }
  public void setPollTime(int v) { setInt(PollTime,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "ScalingFactor"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code ScalingFactor} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#getScalingFactor
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#setScalingFactor
   */
  public static final Property ScalingFactor = newProperty(0, 0,null);
  // Only whole numbers fit in this int slot. A factor such as 0.5 cannot be stored without
  // changing the annotation type and the generated accessors together.
  public int getScalingFactor() { return getInt(ScalingFactor); }
  public void setScalingFactor(int v) { setInt(ScalingFactor,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "DataFormat"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code DataFormat} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#getDataFormat
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#setDataFormat
   */
  public static final Property DataFormat = newProperty(0, BDynamicEnum.make(0),null);
  public BDynamicEnum getDataFormat() { return (BDynamicEnum)get(DataFormat); }
  public void setDataFormat(BDynamicEnum v) { set(DataFormat,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "EventBitMasking"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code EventBitMasking} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#getEventBitMasking
   @see com.honeywell.irm.modbus.serversidecall.BModbusReadPointDisplayArgs#setEventBitMasking
   */
  public static final Property EventBitMasking = newProperty(0, 0xFFFFFFFFL,null);
  // The slot is a long so that the default 4294967295 (0xFFFFFFFF, all 32 low bits set) stays
  // positive, since an int tops out at 2147483647. The annotation's "4294967295L" and the
  // 0xFFFFFFFFL above are the same number.
  public long getEventBitMasking() { return getLong(EventBitMasking); }
  // To restore the default, pass 0xFFFFFFFFL, not -1L. The value -1L sets all 64 bits, so it
  // compares unequal to the default.
  public void setEventBitMasking(long v) { setLong(EventBitMasking,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Loaded after every Property constant above has been created, because static fields initialise
  // in declaration order.
  public static final Type TYPE = Sys.loadType(BModbusReadPointDisplayArgs.class);

}
