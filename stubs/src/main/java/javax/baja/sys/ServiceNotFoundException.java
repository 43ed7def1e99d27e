/* Stand-in of the host framework's ServiceNotFoundException. */
package javax.baja.sys;

public class ServiceNotFoundException extends RuntimeException
{
  public ServiceNotFoundException(String type) { super(type); }
}
