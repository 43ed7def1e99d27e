/* Stand-in of the host workbench's MgrEditRow: the component a learn adds or matches, and the cells set for it; commit writes them in. */
package javax.baja.workbench.mgr;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

public class MgrEditRow
{
  private final BComponent target;
  private final Map<MgrColumn, BValue> cells = new LinkedHashMap<>();

  public MgrEditRow(BComponent target) { this.target = target; }

  public BComponent getTarget() { return target; }
  public void setCell(MgrColumn column, BValue value) { cells.put(column, value); }

  public void commit() { cells.forEach((c, v) -> c.set(target, v)); }
}
