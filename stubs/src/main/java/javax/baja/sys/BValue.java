/* Stand-in of the host framework's BValue: a value a property can hold. */
package javax.baja.sys;

public abstract class BValue extends BObject
{
  /** Simples are immutable and return themselves; complexes return a deep copy. */
  public BValue newCopy() { return newCopy(false); }
  public BValue newCopy(boolean exact) { return this; }
  public BValue newCopy(CopyHints hints) { return newCopy(false); }

  public static final Type TYPE = Sys.loadType(BValue.class);
}
