/*
 * Describes a Modbus write point as typed parameter slots built the same way as the read point's.
 * The byte order string comes from BModbusDevice and the format string from BModbusReadPoint, so
 * the three blocks offer the same choices for these. When started, the block relates itself to
 * each sibling device with an equivalent device address.
 */
package com.honeywell.irm.modbus;

import com.honeywell.irmnano.fbfactory.BIrmParameter;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Function block of a point written to a Modbus device: the register or coil written, its format,
 * and the change that makes it written again. It sits beside its device in the folder and, once
 * started, is related to the device of its device address.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "DeviceAddress", type = "BIrmParameter", defaultValue = "BModbusDevice.parameter(BInteger.make(1))"),
    @NiagaraProperty(name = "WritePointType", type = "BIrmParameter", defaultValue = "BIrmParameter.tryMake(WRITE_POINT_TYPE)"),
    @NiagaraProperty(name = "ByteOrder", type = "BIrmParameter", defaultValue = "BIrmParameter.tryMake(BModbusDevice.BYTE_ORDER)"),
    @NiagaraProperty(name = "WritePointAddress", type = "BIrmParameter", defaultValue = "BModbusDevice.parameter(BInteger.make(0))"),
    @NiagaraProperty(name = "SignificantChange", type = "BIrmParameter", defaultValue = "BModbusDevice.parameter(BFloat.make(0))"),
    @NiagaraProperty(name = "DataFormat", type = "BIrmParameter", defaultValue = "BIrmParameter.tryMake(BModbusReadPoint.DATA_FORMAT)")
  }
)
public class BModbusWritePoint extends BNanoFunctionBlock
{
  // Only coils and holding registers can be written. The default e:1 is HoldingRegister, so
  // ordinals differ from READ_POINT_TYPE, where HoldingRegister is 2.
  static final String WRITE_POINT_TYPE = "range=E:{Coil=0,HoldingRegister=1}|default=e:1";

  public static final Property DeviceAddress = newProperty(0, BModbusDevice.parameter(BInteger.make(1)), null);
  public BIrmParameter getDeviceAddress() { return (BIrmParameter)get(DeviceAddress); }

  public static final Property WritePointType = newProperty(0, BIrmParameter.tryMake(WRITE_POINT_TYPE), null);
  public BIrmParameter getWritePointType() { return (BIrmParameter)get(WritePointType); }

  public static final Property ByteOrder = newProperty(0, BIrmParameter.tryMake(BModbusDevice.BYTE_ORDER), null);
  public BIrmParameter getByteOrder() { return (BIrmParameter)get(ByteOrder); }

  public static final Property WritePointAddress = newProperty(0, BModbusDevice.parameter(BInteger.make(0)), null);
  public BIrmParameter getWritePointAddress() { return (BIrmParameter)get(WritePointAddress); }

  // Unlike the integer parameters, this one holds a float, starting at 0.
  public static final Property SignificantChange = newProperty(0, BModbusDevice.parameter(BFloat.make(0)), null);
  public BIrmParameter getSignificantChange() { return (BIrmParameter)get(SignificantChange); }

  // Reuses the read point's string: Int16 through Float32, with Int16 as the default.
  public static final Property DataFormat = newProperty(0, BIrmParameter.tryMake(BModbusReadPoint.DATA_FORMAT), null);
  public BIrmParameter getDataFormat() { return (BIrmParameter)get(DataFormat); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusWritePoint.class);

  // Same relating step as the read point. Each sibling device whose DeviceAddress value is
  // equivalent to this one's gains one relation to this point, unless it already has one.
  @Override
  public void started() throws Exception
  {
    super.started();
    BModbusDevice.relatePoint(this, getDeviceAddress());
  }
}
