/* Stand-in of the host framework's BCharacterSetEncoding: the character set of a BACnet device's strings. */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCharacterSetEncoding extends BFrozenEnum
{
  public static final BCharacterSetEncoding iso10646_UTF8 = new BCharacterSetEncoding(0);
  public static final BCharacterSetEncoding DEFAULT = iso10646_UTF8;

  private BCharacterSetEncoding(int ordinal) { super(ordinal); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCharacterSetEncoding.class);
}
