package com.honeywell.irmnano.composite;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Hidden child of a sub folder whose subscription stands for a reader of the folder's points:
 * while it is subscribed the folder counts as subscribed for read.
 */
@NiagaraType
public class BIRMSubscriberComponent extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIRMSubscriberComponent.class);
}
