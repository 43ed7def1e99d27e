package com.honeywell.irmnano.fbfactory;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

/**
 * Raised by the station after it changed an IRM program on behalf of a view, so that the
 * workbench refreshes the views showing it (a "UxView" flag marks a change from a web view,
 * a "DeviceName" names the device whose row to refresh).
 */
@NiagaraType
public class BIrmRefreshNotification extends BNotification
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmRefreshNotification.class);
}
