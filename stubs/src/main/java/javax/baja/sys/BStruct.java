/* Stand-in of the host framework's BStruct: a complex value without identity. */
package javax.baja.sys;

public abstract class BStruct extends BComplex
{
  public static final Type TYPE = Sys.loadType(BStruct.class);
}
