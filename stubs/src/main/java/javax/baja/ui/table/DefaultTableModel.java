/* Stand-in of the host framework's DefaultTableModel: a table model that holds its rows. */
package javax.baja.ui.table;

import java.util.ArrayList;
import java.util.List;

public class DefaultTableModel extends TableModel
{
  private final String[] columnNames;
  private final List<Object[]> rows = new ArrayList<>();

  public DefaultTableModel(String[] columnNames) { this.columnNames = columnNames.clone(); }

  public synchronized void addRow(Object[] row) { rows.add(row.clone()); }
  public synchronized void set(int row, int col, Object value) { rows.get(row)[col] = value; }

  @Override public synchronized int getRowCount() { return rows.size(); }
  @Override public int getColumnCount() { return columnNames.length; }
  @Override public String getColumnName(int col) { return columnNames[col]; }
  @Override public synchronized Object getValueAt(int row, int col) { return rows.get(row)[col]; }
}
