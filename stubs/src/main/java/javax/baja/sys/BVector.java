/* Stand-in of the host framework's BVector: a struct whose properties are added dynamically. */
package javax.baja.sys;

public class BVector extends BStruct
{
  public BVector() {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVector.class);
}
