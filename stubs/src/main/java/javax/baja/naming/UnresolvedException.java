/* Stand-in of the host framework's UnresolvedException: an ord that resolves to nothing. */
package javax.baja.naming;

public class UnresolvedException extends RuntimeException
{
  public UnresolvedException(String ord) { super(ord); }
}
