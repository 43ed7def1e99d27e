/*
 * Stand-in of the host framework's BTable: a table widget over a TableModel with a row selection.
 * A selection change fires selectionModified. The headless workbench prints the shown columns and
 * every row, a selected one marked with "*".
 */
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

public class BTable extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);

  private volatile TableModel model = new DefaultTableModel(new String[0]);
  private final TableSelection selection = new TableSelection(this);

  public BTable() {}

  public TableModel getModel() { return model; }
  public void setModel(TableModel m) { model = m; }
  public TableSelection getSelection() { return selection; }
  public void setOptionsButtonVisible(boolean v) {}

  /** Called when the selection changed: fires selectionModified. */
  protected void selectionChanged() { fire(selectionModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this)); }

  @Override
  public String describe()
  {
    TableModel m = model;
    StringBuilder sb = new StringBuilder("table");
    for (int c = 0; c < m.getColumnCount(); c++) if (m.isColumnShown(c)) sb.append(" | ").append(m.getColumnName(c));
    for (int r = 0; r < m.getRowCount(); r++)
    {
      sb.append("\n    ").append(selection.isSelected(r) ? "*" : " ");
      for (int c = 0; c < m.getColumnCount(); c++) if (m.isColumnShown(c)) sb.append(" | ").append(m.getValueAt(r, c));
    }
    return sb.toString();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTable.class);
}
