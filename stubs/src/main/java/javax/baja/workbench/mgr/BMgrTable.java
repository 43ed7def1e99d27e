/*
 * Stand-in of the host workbench's BMgrTable: the table of a manager, its rows the model's
 * components (or the learn's discovery entries), its columns the model's columns; an unseen column
 * is not printed. A selection change updates the manager's commands.
 */
package javax.baja.workbench.mgr;

import java.util.List;
import java.util.function.Supplier;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;

public class BMgrTable extends BTable
{
  private final BAbstractManager manager;
  private final Supplier<List<Object>> rows;

  public BMgrTable(MgrModel model) { this(model.getManager(), model::getRowList, model::getColumns); }

  BMgrTable(BAbstractManager manager, Supplier<List<Object>> rows, Supplier<MgrColumn[]> columns)
  {
    this.manager = manager;
    this.rows = rows;
    setModel(new TableModel()
    {
      @Override public int getRowCount() { return rows.get().size(); }
      @Override public int getColumnCount() { return columns.get().length; }
      @Override public String getColumnName(int col) { return columns.get()[col].getDisplayName(); }
      @Override public Object getValueAt(int row, int col) { return columns.get()[col].get(rows.get().get(row)); }
      @Override public boolean isColumnShown(int col) { return (columns.get()[col].getFlags() & MgrColumn.UNSEEN) == 0; }
    });
  }

  /** The selected rows' objects. */
  public Object[] getSelectedObjects()
  {
    List<Object> all = rows.get();
    return java.util.Arrays.stream(getSelection().getRows()).filter(r -> r < all.size()).mapToObj(all::get).toArray();
  }

  @Override
  protected void selectionChanged()
  {
    super.selectionChanged();
    manager.getController().updateCommands();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMgrTable.class);
}
