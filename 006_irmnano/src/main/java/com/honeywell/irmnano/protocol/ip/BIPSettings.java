package com.honeywell.irmnano.protocol.ip;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The IP settings of an IRM controller; its IP, WiFi and time server configurations sit below it.
 */
@NiagaraType
public class BIPSettings extends BComponent
{
  public static final Property IPConfiguration = newProperty(0, new BIPConfiguration(), null);
  public BIPConfiguration getIPConfiguration() { return (BIPConfiguration)get(IPConfiguration); }

  public static final Property networkTimeServer = newProperty(0, new BNetworkTimeServerConfiguration(), null);
  public BNetworkTimeServerConfiguration getNetworkTimeServer() { return (BNetworkTimeServerConfiguration)get(networkTimeServer); }

  /** Sets made while the settings are read from the controller, and by the batch IP write. */
  public static final Context readIPSettingsConext = new BasicContext();
  public static final Context batchIpContext = new BasicContext();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIPSettings.class);
}
