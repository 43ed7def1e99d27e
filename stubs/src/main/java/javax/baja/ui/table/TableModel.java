/* Stand-in of the host framework's TableModel: rows and columns of cell values. */
package javax.baja.ui.table;

public abstract class TableModel
{
  public abstract int getRowCount();
  public abstract int getColumnCount();
  public abstract String getColumnName(int col);
  public abstract Object getValueAt(int row, int col);

  /** Every row's value in the column. */
  public Object[] getColumnValues(int col)
  {
    Object[] values = new Object[getRowCount()];
    for (int r = 0; r < values.length; r++) values[r] = getValueAt(r, col);
    return values;
  }

  /** Whether the headless workbench prints the column (a column may be hidden). */
  public boolean isColumnShown(int col) { return true; }
}
