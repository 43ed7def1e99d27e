/*
 * Stand-in of the host framework's BQL query. Only "select * from <type spec>" is understood: resolved
 * against a base, it gives a table of every value of that type in the base's subtree (the base's own
 * slots included), in slot order.
 */
package javax.baja.bql;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BqlQuery
{
  private static final Pattern SELECT_ALL = Pattern.compile("select\\s+\\*\\s+from\\s+(\\S+)", Pattern.CASE_INSENSITIVE);

  private final Type from;

  private BqlQuery(Type from) { this.from = from; }

  public static BqlQuery make(String bql)
  {
    Matcher m = SELECT_ALL.matcher(bql.trim());
    if (!m.matches()) throw new IllegalArgumentException("query not understood: " + bql);
    return new BqlQuery(Sys.getType(m.group(1)));
  }

  public OrdTarget resolve(OrdTarget base)
  {
    Table table = new Table();
    collect(base.get(), table.rows);
    return OrdTarget.unmounted(table);
  }

  private void collect(BObject o, List<BObject> rows)
  {
    if (!(o instanceof BComplex)) return;
    BComplex c = (BComplex)o;
    for (Property p : c.getPropertiesArray())
    {
      BValue v = c.get(p);
      if (v == null) continue;
      if (v.getType().is(from)) rows.add(v);
      collect(v, rows);
    }
  }

  /** The query's result: its rows, walked with a cursor. */
  private static final class Table extends BObject implements BITable<BObject>
  {
    final List<BObject> rows = new ArrayList<>();

    public TableCursor<BObject> cursor()
    {
      return new TableCursor<BObject>()
      {
        private int i = -1;
        public boolean next() { return ++i < rows.size(); }
        public BObject get() { return rows.get(i); }
      };
    }
  }
}
