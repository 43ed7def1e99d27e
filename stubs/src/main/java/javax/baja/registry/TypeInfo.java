/* Stand-in of the host framework's TypeInfo: a registry entry for a type. */
package javax.baja.registry;

import javax.baja.sys.BObject;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class TypeInfo
{
  private final Type type;

  TypeInfo(Type type) { this.type = type; }

  public Type getTypeFromInstance() { return type; }
  public Type getType() { return type; }
  public BTypeSpec getTypeSpec() { return type.getTypeSpec(); }
  public String getTypeName() { return type.getTypeName(); }
  public String getModuleName() { return type.getModule().getModuleName(); }
  public BObject getInstance() { return type.getInstance(); }
  public boolean is(TypeInfo t) { return type.is(t.type); }
  public boolean is(Type t) { return type.is(t); }

  @Override
  public String toString() { return getTypeSpec().toString(); }
}
