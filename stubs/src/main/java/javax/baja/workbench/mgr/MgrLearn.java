/*
 * Stand-in of the host workbench's MgrLearn: a manager's discovery side. When a discovery job
 * completes, jobComplete lists the entries it left (its dynamic struct values) in the learn table;
 * toRow fills an edit row from an entry and toTypes names the types an entry can be added as.
 */
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.job.BJob;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;

public class MgrLearn
{
  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BMgrTable table;
  private volatile List<Object> discovered = new ArrayList<>();

  public MgrLearn(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.Name() }; }

  public synchronized MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  public synchronized BMgrTable getTable()
  {
    if (table == null) table = new BMgrTable(manager, () -> discovered, this::getColumns);
    return table;
  }

  public void toRow(Object discovery, MgrEditRow row) throws Exception {}

  public MgrTypeInfo[] toTypes(Object discovery) { return new MgrTypeInfo[0]; }

  public void jobComplete(BJob job)
  {
    List<Object> list = new ArrayList<>();
    for (Property p : job.getDynamicPropertiesArray())
      if (job.get(p) instanceof BComplex) list.add(job.get(p));
    discovered = list;
    getTable().getSelection().deselectAll();
  }
}
