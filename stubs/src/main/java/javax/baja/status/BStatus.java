/* Stand-in of the host framework's BStatus: status bits of a value (ok, fault, down, null, ...). */
package javax.baja.status;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus extends BSimple
{
  public static final int DISABLED = 0x01;
  public static final int FAULT = 0x02;
  public static final int DOWN = 0x04;
  public static final int ALARM = 0x08;
  public static final int STALE = 0x10;
  public static final int OVERRIDDEN = 0x20;
  /**
   * The host framework's BStatus also has an unacked-alarm bit above these seven, which this stub
   * leaves out, so toString and decodeFromString here know only the seven names in NAMES.
   */
  public static final int NULL = 0x40;

  public static final BStatus ok = new BStatus(0);
  public static final BStatus fault = new BStatus(FAULT);
  public static final BStatus down = new BStatus(DOWN);
  public static final BStatus nullStatus = new BStatus(NULL);
  public static final BStatus DEFAULT = ok;

  private final int bits;

  private BStatus(int bits) { this.bits = bits; }

  public static BStatus make(int bits) { return bits == 0 ? ok : new BStatus(bits); }
  public static BStatus makeDown(BStatus s, boolean down) { return make(down ? s.bits | DOWN : s.bits & ~DOWN); }
  public static BStatus makeFault(BStatus s, boolean fault) { return make(fault ? s.bits | FAULT : s.bits & ~FAULT); }

  public int getBits() { return bits; }
  public boolean isOk() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }
  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | STALE)) == 0; }

  @Override
  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus)o).bits == bits; }
  @Override
  public int hashCode() { return bits; }
  private static final java.util.List<String> NAMES = java.util.List.of("disabled", "fault", "down", "alarm", "stale", "overridden", "null");

  @Override
  public String toString()
  {
    if (bits == 0) return "ok";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < NAMES.size(); i++) if ((bits & (1 << i)) != 0) sb.append(sb.length() == 0 ? "" : ",").append(NAMES.get(i));
    return sb.toString();
  }

  /** The text form of toString: "ok" or a comma list of the names. */
  @Override
  public BObject decodeFromString(String s) throws java.io.IOException
  {
    int b = 0;
    for (String n : s.trim().split("\\s*,\\s*"))
    {
      if (!n.equals("ok") && !NAMES.contains(n)) throw new java.io.IOException("no status " + n + ", only ok or " + NAMES);
      b |= n.equals("ok") ? 0 : 1 << NAMES.indexOf(n);
    }
    return make(b);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatus.class);
}
