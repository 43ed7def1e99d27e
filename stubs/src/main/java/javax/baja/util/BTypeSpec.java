/* Stand-in of the host framework's BTypeSpec: "module:TypeName". */
package javax.baja.util;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec extends BSimple
{
  public static final BTypeSpec NULL = new BTypeSpec("", "");
  public static final BTypeSpec DEFAULT = NULL;
  private final String module, typeName;

  private BTypeSpec(String module, String typeName) { this.module = module; this.typeName = typeName; }

  public static BTypeSpec make(String module, String typeName) { return new BTypeSpec(module, typeName); }
  public static BTypeSpec make(String spec)
  {
    int i = spec.indexOf(':');
    return i < 0 ? new BTypeSpec("", spec) : new BTypeSpec(spec.substring(0, i), spec.substring(i + 1));
  }
  public static BTypeSpec make(Type t) { return t.getTypeSpec(); }

  public String getModuleName() { return module; }
  public String getTypeName() { return typeName; }

  /** The registry's entry for this type; a type that is not registered throws TypeNotFoundException. */
  public TypeInfo getTypeInfo() { return Sys.getRegistry().getType(toString()); }
  public Type getResolvedType() { return Sys.getType(toString()); }

  @Override
  public boolean equals(Object o) { return o instanceof BTypeSpec && o.toString().equals(toString()); }
  @Override
  public int hashCode() { return toString().hashCode(); }
  @Override
  public String toString() { return module + ":" + typeName; }
  @Override
  public BObject decodeFromString(String s) { return make(s); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);
}
