package com.honeywell.irmnano.fbfactory;

import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The package of the controller's default notification classes. Dropped into a folder it is
 * expanded into its notification class blocks; no notification class block type is part of this
 * build, so the package holds none.
 */
@NiagaraType
public class BDefaultNotificationClasses extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDefaultNotificationClasses.class);

  /** Fills the lists with the column, name and block of each notification class of the package. */
  public void getNotificationClasses(List<Integer> columns, List<String> names, List<BNanoFunctionBlock> fbs)
  {
  }
}
