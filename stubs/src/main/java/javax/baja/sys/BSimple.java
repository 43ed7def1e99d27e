/* Stand-in of the host framework's BSimple: an immutable value with a text form. */
package javax.baja.sys;

public abstract class BSimple extends BValue
{
  /** Text form used when the value is stored or typed in the shell. */
  public String encodeToString() { return toString(); }

  /** Parses the text form into a value of the same type; types override this. */
  public BObject decodeFromString(String s) throws java.io.IOException { throw new UnsupportedOperationException("decode " + getType()); }

  public static final Type TYPE = Sys.loadType(BSimple.class);
}
