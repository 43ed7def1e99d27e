/* Stand-in of the host workbench's MgrTypeInfo: a type a manager can create. */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public final class MgrTypeInfo
{
  private final Type type;

  private MgrTypeInfo(Type type) { this.type = type; }

  public static MgrTypeInfo make(Type type) { return new MgrTypeInfo(type); }

  public static MgrTypeInfo[] makeArray(Type... types)
  {
    MgrTypeInfo[] a = new MgrTypeInfo[types.length];
    for (int i = 0; i < a.length; i++) a[i] = make(types[i]);
    return a;
  }

  public BComponent newInstance() { return (BComponent)type.getInstance(); }

  @Override public boolean equals(Object o) { return o instanceof MgrTypeInfo && ((MgrTypeInfo)o).type.equals(type); }
  @Override public int hashCode() { return type.hashCode(); }
  @Override public String toString() { return String.valueOf(type); }
}
