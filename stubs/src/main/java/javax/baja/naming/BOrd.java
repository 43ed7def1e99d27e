/*
 * Stand-in of the host framework's BOrd: an object resolution descriptor. Resolves "station:|slot:/a/b",
 * "slot:/a/b", relative "slot:a/../b", and handle ords "h:xx" against the station or a base object;
 * "file:path" to a file of this machine (a BDataFile); other schemes (module:) are kept as text and
 * do not resolve.
 */
package javax.baja.naming;

import javax.baja.job.BJob;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;

  private final String ord;

  private BOrd(String ord) { this.ord = ord; }

  public static BOrd make(String s) { return s == null || s.isEmpty() || s.equals("null") ? NULL : new BOrd(s.trim()); }
  public static BOrd make(BOrd base, String child) { return base.isNull() ? make(child) : make(base + "|" + child); }
  public static BOrd make(BOrd base, BOrd child) { return make(base, child.toString()); }

  /** The ord itself, as an ord target gives its ord. */
  public BOrd getOrd() { return this; }

  public boolean isNull() { return this == NULL || ord.equals("null"); }

  public BObject get() { return resolve(null).get(); }
  public BObject get(BObject base) { return resolve(base).get(); }
  public OrdTarget resolve() { return resolve(null); }

  public OrdTarget resolve(BObject base)
  {
    if (isNull()) throw new UnresolvedException(ord);
    BObject cur = base;
    for (String q : ord.split("\\|"))
    {
      q = q.trim();
      int c = q.indexOf(':');
      String scheme = c < 0 ? "slot" : q.substring(0, c), body = c < 0 ? q : q.substring(c + 1);
      switch (scheme)
      {
        case "local": break;
        case "station": cur = Sys.getStation(); break;
        case "h":
          cur = BComponentSpace.STATION.findByHandle(body);
          if (cur == null) throw new UnresolvedException(ord);
          break;
        case "slot": cur = slot(cur, body); break;
        case "file": cur = javax.baja.file.BDataFile.make(new java.io.File(body)); break;
        default: throw new UnresolvedException(ord);
      }
    }
    if (cur instanceof BJob && BComponentSpace.onWorkbench()) cur = ((BJob)cur).workbenchCopy();
    return new OrdTarget(this, cur);
  }

  private BObject slot(BObject base, String body)
  {
    BObject cur = body.startsWith("/") || base == null ? Sys.getStation() : base;
    for (String n : body.split("/"))
    {
      if (n.isEmpty() || n.equals(".")) continue;
      if (n.equals("..")) { cur = ((BComplex)cur).getParent(); }
      else
      {
        BValue v = cur instanceof BComplex ? ((BComplex)cur).get(n) : null;
        cur = v;
      }
      if (cur == null) throw new UnresolvedException(ord);
    }
    return cur;
  }

  /** The ord relative to the session: the station part is dropped. */
  public BOrd relativizeToSession() { return make(ord.replaceFirst("^(local:\\|)?station:\\|", "")); }

  @Override
  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).ord.equals(ord); }
  @Override
  public int hashCode() { return ord.hashCode(); }
  @Override
  public String toString() { return ord; }
  @Override
  public BObject decodeFromString(String s) { return make(s); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrd.class);
}
