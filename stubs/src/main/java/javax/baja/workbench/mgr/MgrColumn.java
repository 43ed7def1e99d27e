/*
 * Stand-in of the host workbench's MgrColumn: a column of a manager's table. Flag 2 (UNSEEN) hides
 * it. A column reads its cell from a row (a component or a discovery entry) and may write a value
 * into the component an edit row targets.
 */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public abstract class MgrColumn
{
  public static final int UNSEEN = 2;

  private final String displayName;
  private int flags;

  protected MgrColumn(String displayName) { this.displayName = displayName; }

  public String getDisplayName() { return displayName; }
  public int getFlags() { return flags; }
  public void setFlags(int flags) { this.flags = flags; }

  /** The cell's value for the row; null when the row has none. */
  public abstract Object get(Object row);

  /** Writes the value into the target; a column without a property of the target does nothing. */
  public void set(BComponent target, BValue value) {}

  /** The row's name: a component's or discovery entry's slot name. */
  public static class Name extends MgrColumn
  {
    public Name() { super("Name"); }
    @Override
    public Object get(Object row) { return row instanceof BComplex ? ((BComplex)row).getName() : null; }
  }

  /** The value of a property, read from any row that has it. */
  public static class Prop extends MgrColumn
  {
    private final Property prop;

    public Prop(Property prop) { super(prop.getDefaultDisplayName(null)); this.prop = prop; }

    public Property getProperty() { return prop; }

    @Override
    public Object get(Object row)
    {
      return row instanceof BComplex && ((BComplex)row).getProperty(prop.getName()) != null ? ((BComplex)row).get(prop.getName()) : null;
    }

    @Override
    public void set(BComponent target, BValue value)
    {
      if (target.getProperty(prop.getName()) != null) target.set(prop.getName(), value.newCopy());
    }
  }
}
