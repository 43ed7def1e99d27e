/* Stand-in of the host framework's BBacnetReinitializedDeviceState: the state a ReinitializeDevice request asks for. */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetReinitializedDeviceState extends BFrozenEnum
{
  /**
   * Only cold and warm start exist in this stub; BACnet's ReinitializeDevice also defines backup
   * and restore states.
   */
  public static final BBacnetReinitializedDeviceState coldStart = new BBacnetReinitializedDeviceState(0);
  public static final BBacnetReinitializedDeviceState warmStart = new BBacnetReinitializedDeviceState(1);
  public static final BBacnetReinitializedDeviceState DEFAULT = coldStart;

  private BBacnetReinitializedDeviceState(int ordinal) { super(ordinal); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetReinitializedDeviceState.class);
}
