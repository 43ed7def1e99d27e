/* Stand-in of the host framework's IllegalChildException: an add refused by isParentLegal/isChildLegal. */
package javax.baja.sys;

public class IllegalChildException extends RuntimeException
{
  public IllegalChildException(String msg) { super(msg); }
}
