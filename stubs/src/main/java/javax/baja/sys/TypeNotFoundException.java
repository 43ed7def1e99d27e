/* Stand-in of the host framework's TypeNotFoundException. */
package javax.baja.sys;

public class TypeNotFoundException extends RuntimeException
{
  public TypeNotFoundException(String spec) { super(spec); }
}
