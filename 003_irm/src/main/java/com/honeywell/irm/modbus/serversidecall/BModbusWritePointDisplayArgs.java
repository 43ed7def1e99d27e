/*
 * Keeps one Modbus write point's settings as frozen component properties: point names and an
 * existing slot path as strings, a boolean flag, dynamic enums for point type, byte order, data
 * format and operation mode, an int address and a float significant-change threshold. Until a
 * setter runs, getters return the annotation defaults. Setters pass a null Context and store
 * values unchecked. The layout matches BModbusReadPointDisplayArgs except that it has no poll
 * time, scaling factor or event mask, it adds SignificantChange, and its operation mode starts at
 * a different ordinal.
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
 * BModbusWritePointDisplayArgs holds the settings of a Modbus write point
 * as properties.
 */
@NiagaraType
@NiagaraProperties({
  // Slot names, types and defaults here must match the generated constants and accessors below.
  // Capitalised names such as "WritePointType" are the literal slot names used for any lookup by
  // name.
  @NiagaraProperty(name = "writePointName", type = "String",defaultValue = ""),
  @NiagaraProperty(name = "oldPointName", type = "String",defaultValue = ""),
  @NiagaraProperty(name = "existingSlotPath", type = "String",defaultValue = ""),
  @NiagaraProperty(name = "oldFb", type = "baja:Boolean",defaultValue = "BBoolean.FALSE"),
  @NiagaraProperty(name = "WritePointType", type = "baja:DynamicEnum",defaultValue = "BDynamicEnum.make(0)"),
  @NiagaraProperty(name = "ByteOrder", type = "baja:DynamicEnum",defaultValue = "BDynamicEnum.make(0)"),
  @NiagaraProperty(name = "WritePointAddress", type = "int",defaultValue = "0"),
  @NiagaraProperty(name = "SignificantChange", type = "float",defaultValue = "0.0f"),
  @NiagaraProperty(name = "DataFormat", type = "baja:DynamicEnum",defaultValue = "BDynamicEnum.make(0)"),
  @NiagaraProperty(name = "OperationMode", type = "baja:DynamicEnum",defaultValue = "BDynamicEnum.make(2)")
  
})
public class BModbusWritePointDisplayArgs  extends BComponent 
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
// Property "writePointName"
////////////////////////////////////////////////////////////////

  /**
   Slot for the {@code writePointName} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#getWritePointName
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#setWritePointName
   */
  public static final Property writePointName = newProperty(0, "",null);
  // Returns "" when no name has been given, never null by default.
  public String getWritePointName() { return getString(writePointName); }
  // The setter sends a null Context, so the resulting property change has no user or facet
  // context.
  public void setWritePointName(String v) { setString(writePointName,v,null); }

  ////////////////////////////////////////////////////////////////
// Property "oldPointName"
////////////////////////////////////////////////////////////////

  /**
   Slot for the {@code oldPointName} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#getOldPointName
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#setOldPointName
   */
  public static final Property oldPointName = newProperty(0, "",null);
  public String getOldPointName() { return getString(oldPointName); }
  public void setOldPointName(String v) { setString(oldPointName,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "existingSlotPath"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code existingSlotPath} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#getExistingSlotPath
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#setExistingSlotPath
   */
  public static final Property existingSlotPath = newProperty(0, "",null);
  public String getExistingSlotPath() { return getString(existingSlotPath); }
  public void setExistingSlotPath(String v) { setString(existingSlotPath,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "oldFb"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code oldFb} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#getOldFb
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#setOldFb
   */
  public static final Property oldFb = newProperty(0, BBoolean.FALSE.getBoolean(),null);
  // The flag starts false and is kept as a primitive boolean slot.
  public boolean getOldFb() { return getBoolean(oldFb); }
  public void setOldFb(boolean v) { setBoolean(oldFb,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "WritePointType"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code WritePointType} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#getWritePointType
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#setWritePointType
   */
  public static final Property WritePointType = newProperty(0, BDynamicEnum.make(0),null);
  // The stored value is cast to BDynamicEnum. The default ordinal 0 has no range, so displayable
  // tags come only from a value set later.
  public BDynamicEnum getWritePointType() { return (BDynamicEnum)get(WritePointType); }
  // Setting replaces the entire enum, including its range, not just the ordinal.
  public void setWritePointType(BDynamicEnum v) { set(WritePointType,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "ByteOrder"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code ByteOrder} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#getByteOrder
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#setByteOrder
   */
  public static final Property ByteOrder = newProperty(0, BDynamicEnum.make(0),null);
  public BDynamicEnum getByteOrder() { return (BDynamicEnum)get(ByteOrder); }
  public void setByteOrder(BDynamicEnum v) { set(ByteOrder,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "WritePointAddress"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code WritePointAddress} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#getWritePointAddress
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#setWritePointAddress
   */
  public static final Property WritePointAddress = newProperty(0, 0,null);
  // An int with no facets: zero, negative and out-of-range addresses are all stored as given.
  public int getWritePointAddress() { return getInt(WritePointAddress); }
  public void setWritePointAddress(int v) { setInt(WritePointAddress,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "SignificantChange"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code SignificantChange} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#getSignificantChange
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#setSignificantChange
   */
  public static final Property SignificantChange = newProperty(0, 0f,null);
  // Stored as a float, so decimal thresholds are approximated: 0.1f is held as roughly
  // 0.100000001. Comparisons against exact decimals should allow for that.
  public float getSignificantChange() { return getFloat(SignificantChange); }
  // No lower bound is applied, so a negative value is stored unchanged. The default 0.0f remains
  // until this is called.
  public void setSignificantChange(float v) { setFloat(SignificantChange,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "DataFormat"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code DataFormat} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#getDataFormat
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#setDataFormat
   */
  public static final Property DataFormat = newProperty(0, BDynamicEnum.make(0),null);
  // Same cast and default as the other enum slots: ordinal 0, no range.
  public BDynamicEnum getDataFormat() { return (BDynamicEnum)get(DataFormat); }
  public void setDataFormat(BDynamicEnum v) { set(DataFormat,v,null); }
  
  ////////////////////////////////////////////////////////////////
// Property "OperationMode"
////////////////////////////////////////////////////////////////
  
  /**
   Slot for the {@code OperationMode} property.
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#getOperationMode
   @see com.honeywell.irm.modbus.serversidecall.BModbusWritePointDisplayArgs#setOperationMode
   */
  public static final Property OperationMode = newProperty(0, BDynamicEnum.make(2),null);
  // Defaults to ordinal 2, whereas the read-point args default OperationMode to 0, so new read and
  // write argument components begin in different modes.
  public BDynamicEnum getOperationMode() { return (BDynamicEnum)get(OperationMode); }
  // Passing an enum replaces the ordinal 2 default along with any range, and nothing here limits
  // which ordinals are accepted.
  public void setOperationMode(BDynamicEnum v) { set(OperationMode,v,null); }
 
  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // The type is registered after all Property constants exist, following static field order.
  public static final Type TYPE = Sys.loadType(BModbusWritePointDisplayArgs.class);

}
