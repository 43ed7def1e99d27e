/*
 * Holds five integer properties describing a compiled device, each starting at 0. In the compiler
 * base, getSylkDeviceDescriptor sets only the address, from the device's address ordinal; the
 * disable, optional and type fields stay 0 unless a compiler sets them. Unlike the table entries,
 * these properties carry no facets, so they have no byte offset and add nothing to a table's size.
 */
package com.honeywell.sylkdevice.compiler.stores;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Describes a compiled Sylk device: its address and type.
 */
public class BSylkDeviceDescriptor
  extends BComponent
{
  public static final Property deviceDisable = newProperty(0, 0, null);
  public static final Property isOptional = newProperty(0, 0, null);
  /**
   * This is the same address ordinal TR71Compiler passes along with each host send table entry.
   */
  public static final Property deviceAddress = newProperty(0, 0, null);
  public static final Property deviceTypeMajor = newProperty(0, 0, null);
  public static final Property deviceTypeMinor = newProperty(0, 0, null);

  public int getDeviceDisable() {return getInt(deviceDisable);}
  public void setDeviceDisable(int v) {setInt(deviceDisable, v, null);}
  public int getIsOptional() {return getInt(isOptional);}
  public void setIsOptional(int v) {setInt(isOptional, v, null);}
  public int getDeviceAddress() {return getInt(deviceAddress);}
  public void setDeviceAddress(int v) {setInt(deviceAddress, v, null);}
  public int getDeviceTypeMajor() {return getInt(deviceTypeMajor);}
  public void setDeviceTypeMajor(int v) {setInt(deviceTypeMajor, v, null);}
  public int getDeviceTypeMinor() {return getInt(deviceTypeMinor);}
  public void setDeviceTypeMinor(int v) {setInt(deviceTypeMinor, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkDeviceDescriptor.class);
}
