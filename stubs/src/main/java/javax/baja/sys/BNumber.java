/* Stand-in of the host framework's BNumber: the numeric simples. */
package javax.baja.sys;

public abstract class BNumber extends BSimple
{
  public abstract double getDouble();
  public int getInt() { return (int)getDouble(); }
  public long getLong() { return (long)getDouble(); }
  public float getFloat() { return (float)getDouble(); }
  public double getNumeric() { return getDouble(); }

  @Override
  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BNumber)o).getDouble() == getDouble(); }
  @Override
  public int hashCode() { return Double.hashCode(getDouble()); }

  public static final Type TYPE = Sys.loadType(BNumber.class);
}
