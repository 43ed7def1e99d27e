/* Stand-in of the host framework's TableSelection: the selected rows of a table; a change fires the table's selectionModified. */
package javax.baja.ui.table;

import java.util.Arrays;
import java.util.TreeSet;

public class TableSelection
{
  private final BTable table;
  private final TreeSet<Integer> rows = new TreeSet<>();

  TableSelection(BTable table) { this.table = table; }

  public synchronized int[] getRows() { return rows.stream().mapToInt(Integer::intValue).toArray(); }

  /** The first selected row, or -1. */
  public synchronized int getRow() { return rows.isEmpty() ? -1 : rows.first(); }

  public synchronized boolean isSelected(int row) { return rows.contains(row); }

  public void selectAll()
  {
    int[] all = new int[table.getModel().getRowCount()];
    Arrays.setAll(all, i -> i);
    select(all);
  }

  public void deselectAll() { select(new int[0]); }

  /** Selects exactly these rows. */
  public void select(int[] selected)
  {
    synchronized (this)
    {
      rows.clear();
      for (int r : selected) rows.add(r);
    }
    table.selectionChanged();
  }
}
