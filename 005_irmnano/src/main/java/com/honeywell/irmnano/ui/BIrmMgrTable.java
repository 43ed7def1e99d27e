/*
 * Declares the Niagara type of the IRM device manager's table. It adds only that type to the base
 * manager table built on the given model.
 */
package com.honeywell.irmnano.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrModel;

/**
 * The table of the IRM device manager.
 */
@NiagaraType
public class BIrmMgrTable extends BMgrTable
{
  public BIrmMgrTable(MgrModel model)
  {
    super(model);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmMgrTable.class);
}
