/* Stand-in of the host framework's BITable: a table of rows, as a query ord resolves to; walked with a cursor. */
package javax.baja.collection;

public interface BITable<T>
{
  TableCursor<T> cursor();
}
