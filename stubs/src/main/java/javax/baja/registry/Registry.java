/* Stand-in of the host framework's registry: looks types up by spec. */
package javax.baja.registry;

import javax.baja.sys.Sys;

public class Registry
{
  public static final Registry INSTANCE = new Registry();

  /** The entry for "module:Type"; an unknown type throws TypeNotFoundException. */
  public TypeInfo getType(String spec) { return new TypeInfo(Sys.getType(spec)); }

  public boolean hasType(String spec)
  {
    try { Sys.getType(spec); return true; }
    catch (RuntimeException e) { return false; }
  }
}
