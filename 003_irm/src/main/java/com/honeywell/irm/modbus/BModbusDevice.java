package com.honeywell.irm.modbus;

import com.honeywell.irmnano.fbfactory.BIrmParameter;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelation;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Function block of a Modbus device on the controller's Modbus port: its address, byte order and
 * the number of points read at once. Its read and write points sit beside it in the folder and are
 * related to it; the Modbus configuration view edits it through BModbusServerSideCallHandler.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "DeviceAddress", type = "BIrmParameter", defaultValue = "parameter(BInteger.make(1))"),
    @NiagaraProperty(name = "ByteOrder", type = "BIrmParameter", defaultValue = "BIrmParameter.tryMake(BYTE_ORDER)"),
    @NiagaraProperty(name = "MaxReadPointCount", type = "BIrmParameter", defaultValue = "parameter(BInteger.make(10))")
  }
)
public class BModbusDevice extends BNanoFunctionBlock
{
  /** The byte orders of a device's and its points' values. */
  static final String BYTE_ORDER = "range=E:{BigEndian=0,LittleEndian=1,BigEndianWordSwap=2,LittleEndianWordSwap=3}|default=e:0";

  public static final Property DeviceAddress = newProperty(0, parameter(BInteger.make(1)), null);
  public BIrmParameter getDeviceAddress() { return (BIrmParameter)get(DeviceAddress); }

  public static final Property ByteOrder = newProperty(0, BIrmParameter.tryMake(BYTE_ORDER), null);
  public BIrmParameter getByteOrder() { return (BIrmParameter)get(ByteOrder); }

  public static final Property MaxReadPointCount = newProperty(0, parameter(BInteger.make(10)), null);
  public BIrmParameter getMaxReadPointCount() { return (BIrmParameter)get(MaxReadPointCount); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusDevice.class);

  /** A parameter holding a number. */
  static BIrmParameter parameter(BValue value)
  {
    BIrmParameter parameter = new BIrmParameter();
    parameter.add("value", value);
    return parameter;
  }

  /**
   * Relates a started point to the Modbus devices of its folder that have the point's device
   * address, unless they already hold a relation to it.
   */
  static void relatePoint(BNanoFunctionBlock point, BIrmParameter pointDeviceAddress)
  {
    for (BModbusDevice device : ((BComponent)point.getParent()).getChildren(BModbusDevice.class))
    {
      if (!device.getDeviceAddress().getValue().equivalent(pointDeviceAddress.getValue()))
      {
        continue;
      }
      boolean related = false;
      for (BRelation relation : device.getComponentRelations())
      {
        related |= relation.getEndpointOrd().equals(point.getHandleOrd());
      }
      if (!related)
      {
        device.add("point?", new BRelation(point.getHandleOrd()));
      }
    }
  }
}
