/*
 * Root component of a compiled device, with the descriptor as its only frozen property. The
 * compilers add tables, entries and file stores to it as dynamic slots. The file stores among them
 * are laid out one after another in slot order.
 */
package com.honeywell.sylkdevice.compiler.stores;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The compiled configuration of a Sylk device: its descriptor and its file stores.
 */
public class BSylkDeviceStore
  extends BComponent
{
  public static final Property sylkDeviceDescriptor = newProperty(0, new BSylkDeviceDescriptor(), null);

  public BSylkDeviceDescriptor getSylkDeviceDescriptor() {return (BSylkDeviceDescriptor)get(sylkDeviceDescriptor);}
  public void setSylkDeviceDescriptor(BSylkDeviceDescriptor v) {set(sylkDeviceDescriptor, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkDeviceStore.class);
}
