/* Stand-in of the host framework's BITable: a table of rows, as a query ord resolves to; walked with a cursor. */
package javax.baja.collection;

import javax.baja.sys.Cursor;

public interface BITable<T>
{
  Cursor<T> cursor();
}
