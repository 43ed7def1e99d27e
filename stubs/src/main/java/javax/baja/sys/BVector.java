/* Stand-in of the host framework's BVector: a component whose properties are added dynamically. */
package javax.baja.sys;

public class BVector extends BComponent
{
  public BVector() {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVector.class);
}
