/* Stand-in of the host framework's BPassword: a password value (kept as given; no encryption in this stand-in). */
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword extends BSimple
{
  public static final BPassword DEFAULT = new BPassword("");

  private final String value;

  private BPassword(String value) { this.value = value; }

  public static BPassword make(String value) { return new BPassword(value); }

  public String getValue() { return value; }
  public boolean isDefault() { return value.isEmpty(); }
  public boolean isNull() { return value.isEmpty(); }

  @Override
  public BObject decodeFromString(String s) { return make(s); }
  @Override
  public boolean equals(Object o) { return o instanceof BPassword && ((BPassword)o).value.equals(value); }
  @Override
  public int hashCode() { return value.hashCode(); }
  @Override
  public String toString() { return "****"; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPassword.class);
}
