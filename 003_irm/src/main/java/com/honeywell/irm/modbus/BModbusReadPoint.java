/*
 * Describes a Modbus read point as a set of parameter slots. Numeric slots are made through
 * BModbusDevice.parameter, and choice slots are made through BIrmParameter.tryMake from a
 * range-and-default facet string. The operation mode is a group of two fields rather than a single
 * parameter: an enum mode and an integer poll time. When the block starts, it passes itself and
 * its device address to BModbusDevice.relatePoint, which links it to the sibling devices that have
 * an equivalent address.
 */
package com.honeywell.irm.modbus;

import com.honeywell.irmnano.fbfactory.BIrmParameter;
import com.honeywell.irmnano.fbfactory.BIrmParameterFields;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Function block of a point read from a Modbus device: the register or bit read, its format, and
 * how it is read (operation mode and poll time). It sits beside its device in the folder and, once
 * started, is related to the device of its device address.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "DeviceAddress", type = "BIrmParameter", defaultValue = "BModbusDevice.parameter(BInteger.make(1))"),
    @NiagaraProperty(name = "ReadPointType", type = "BIrmParameter", defaultValue = "BIrmParameter.tryMake(READ_POINT_TYPE)"),
    @NiagaraProperty(name = "ByteOrder", type = "BIrmParameter", defaultValue = "BIrmParameter.tryMake(BModbusDevice.BYTE_ORDER)"),
    @NiagaraProperty(name = "ReadPointAddress", type = "BIrmParameter", defaultValue = "BModbusDevice.parameter(BInteger.make(0))"),
    @NiagaraProperty(name = "OperationMode", type = "BIrmParameterFields", defaultValue = "operationModeFields()"),
    @NiagaraProperty(name = "ScalingFactor", type = "BIrmParameter", defaultValue = "BModbusDevice.parameter(BInteger.make(0))"),
    @NiagaraProperty(name = "DataFormat", type = "BIrmParameter", defaultValue = "BIrmParameter.tryMake(DATA_FORMAT)"),
    @NiagaraProperty(name = "EventBitMasking", type = "BIrmParameter", defaultValue = "BModbusDevice.parameter(BLong.make(0xFFFFFFFFL))")
  }
)
public class BModbusReadPoint extends BNanoFunctionBlock
{
  // Read point types by ordinal. The default e:2 selects HoldingRegister.
  static final String READ_POINT_TYPE = "range=E:{Coil=0,DiscreteInput=1,HoldingRegister=2,InputRegister=3}|default=e:2";
  // BModbusWritePoint shares this format string, so both kinds of point offer the same formats.
  // The default e:0 is Int16.
  static final String DATA_FORMAT = "range=E:{Int16=0,UInt16=1,Int32=2,UInt32=3,Float32=4}|default=e:0";

  /** How a read point is read: not at all, when it changes, or every poll time. */
  public static final BEnumRange operationModeEnumRange = BEnumRange.make(new int[] { 0, 1, 2 }, new String[] { "Off", "OnChange", "Poll" });

  /** The slot of the operation mode fields, and its mode and poll time fields. */
  public static final String SLOT_OPERATION_MODE_NAME = "OperationMode";
  // Names of the two fields inside the OperationMode group, as added by operationModeFields.
  public static final String SLOT_MODE_NAME = "Mode";
  public static final String SLOT_POLLTIME_NAME = "PollTime";

  // Defaults to 1, the same default device address as BModbusDevice, so a fresh point started
  // beside a fresh device is related to it.
  public static final Property DeviceAddress = newProperty(0, BModbusDevice.parameter(BInteger.make(1)), null);
  public BIrmParameter getDeviceAddress() { return (BIrmParameter)get(DeviceAddress); }

  public static final Property ReadPointType = newProperty(0, BIrmParameter.tryMake(READ_POINT_TYPE), null);
  public BIrmParameter getReadPointType() { return (BIrmParameter)get(ReadPointType); }

  public static final Property ByteOrder = newProperty(0, BIrmParameter.tryMake(BModbusDevice.BYTE_ORDER), null);
  public BIrmParameter getByteOrder() { return (BIrmParameter)get(ByteOrder); }

  public static final Property ReadPointAddress = newProperty(0, BModbusDevice.parameter(BInteger.make(0)), null);
  public BIrmParameter getReadPointAddress() { return (BIrmParameter)get(ReadPointAddress); }

  // Holds a BIrmParameterFields group instead of a single BIrmParameter, and has no typed getter
  // here.
  public static final Property OperationMode = newProperty(0, operationModeFields(), null);

  public static final Property ScalingFactor = newProperty(0, BModbusDevice.parameter(BInteger.make(0)), null);
  public BIrmParameter getScalingFactor() { return (BIrmParameter)get(ScalingFactor); }

  public static final Property DataFormat = newProperty(0, BIrmParameter.tryMake(DATA_FORMAT), null);
  public BIrmParameter getDataFormat() { return (BIrmParameter)get(DataFormat); }

  // 0xFFFFFFFFL, with all 32 bits set, is too large for a positive int, so the mask is stored as a
  // BLong.
  public static final Property EventBitMasking = newProperty(0, BModbusDevice.parameter(BLong.make(0xFFFFFFFFL)), null);
  public BIrmParameter getEventBitMasking() { return (BIrmParameter)get(EventBitMasking); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusReadPoint.class);

  // Mode starts at ordinal 0, which is Off, and carries its range as a RANGE facet beside the
  // value. PollTime starts at 0.
  private static BIrmParameterFields operationModeFields()
  {
    BIrmParameterFields fields = new BIrmParameterFields();
    fields.add(SLOT_MODE_NAME, BDynamicEnum.make(0, operationModeEnumRange), 0, BFacets.make(BFacets.RANGE, operationModeEnumRange));
    fields.add(SLOT_POLLTIME_NAME, BInteger.make(0));
    return fields;
  }

  // Relating runs after super.started(). A point whose address matches no device stays unrelated,
  // and one that matches several devices is related to each of them.
  @Override
  public void started() throws Exception
  {
    super.started();
    // relatePoint casts the parent to BComponent and scans its BModbusDevice children. It adds a
    // relation only when none already points at this block's handle, so a restart adds no
    // duplicate.
    BModbusDevice.relatePoint(this, getDeviceAddress());
  }
}
