/*
 * Pairs one file's descriptor with its data as two child components, each created as a new default
 * instance. The compiler base finds file stores among a device store's children by this type. It
 * then copies each data length into the descriptor stored beside it.
 */
package com.honeywell.sylkdevice.compiler.stores;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One compiled file of a Sylk device: its descriptor and its data.
 */
public class BSylkDeviceFileStore
  extends BComponent
{
  public static final Property fileDescriptor = newProperty(0, new BSylkDeviceFileDescriptor(), null);
  /**
   * Tables and integer fields go into the data as dynamic properties, and only those two kinds
   * count toward its size.
   */
  public static final Property fileData = newProperty(0, new BSylkDeviceFileData(), null);

  public BSylkDeviceFileDescriptor getFileDescriptor() {return (BSylkDeviceFileDescriptor)get(fileDescriptor);}
  public void setFileDescriptor(BSylkDeviceFileDescriptor v) {set(fileDescriptor, v, null);}
  public BSylkDeviceFileData getFileData() {return (BSylkDeviceFileData)get(fileData);}
  public void setFileData(BSylkDeviceFileData v) {set(fileData, v, null);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkDeviceFileStore.class);
}
