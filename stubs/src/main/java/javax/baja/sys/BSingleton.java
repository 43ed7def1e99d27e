/* Stand-in of the host framework's BSingleton: a stateless type whose only instance is its INSTANCE field. */
package javax.baja.sys;

public abstract class BSingleton extends BObject
{
  public static final Type TYPE = Sys.loadType(BSingleton.class);
}
