/* Stand-in of the host workbench's MgrModel: a manager's database side, the components under the manager's target, and its columns and table. */
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;

public class MgrModel
{
  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BMgrTable table;
  private volatile List<Object> rows = new ArrayList<>();

  public MgrModel(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.Name() }; }

  public synchronized MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  public int getSubscribeDepth() { return 1; }

  protected BMgrTable makeTable() { return new BMgrTable(this); }

  public synchronized BMgrTable getTable()
  {
    if (table == null) table = makeTable();
    return table;
  }

  /** Whether a child of the target is a row. */
  protected boolean include(BComponent child) { return true; }

  /** Lists the target's children that are rows. */
  public void load(BComponent target)
  {
    List<Object> list = new ArrayList<>();
    for (BComponent c : target.getChildComponents()) if (include(c)) list.add(c);
    rows = list;
  }

  List<Object> getRowList() { return rows; }
}
