/* Stand-in of the host framework's TableCursor: walks the rows of a table. */
package javax.baja.collection;

import javax.baja.sys.Cursor;

public interface TableCursor<T> extends Cursor<T>
{
}
