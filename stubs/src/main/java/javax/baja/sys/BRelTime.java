/* Stand-in of the host framework's BRelTime: a duration in milliseconds. */
package javax.baja.sys;

public final class BRelTime extends BSimple
{
  public static final BRelTime DEFAULT = new BRelTime(0);
  private final long millis;

  private BRelTime(long millis) { this.millis = millis; }

  public static BRelTime make(long millis) { return millis == 0 ? DEFAULT : new BRelTime(millis); }
  public static BRelTime makeSeconds(int s) { return make(s * 1000L); }
  public static BRelTime makeMinutes(int m) { return make(m * 60000L); }
  public static BRelTime makeHours(int h) { return make(h * 3600000L); }

  public long getMillis() { return millis; }
  public int getSeconds() { return (int)(millis / 1000); }
  public int getMinutes() { return (int)(millis / 60000); }
  public int getHours() { return (int)(millis / 3600000); }
  public int getMinutesPart() { return getMinutes() % 60; }
  public int getSecondsPart() { return getSeconds() % 60; }
  public int getMillisPart() { return (int)(millis % 1000); }

  @Override
  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).millis == millis; }
  @Override
  public int hashCode() { return Long.hashCode(millis); }
  /**
   * Encodes as the millis plus "ms" ("5000ms"), since encodeToString falls back to toString; the
   * framework's BRelTime encodes bare millis and formats toString(Context) as hours, minutes,
   * seconds.
   */
  @Override
  public String toString() { return millis + "ms"; }
  @Override
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim().replace("ms", ""))); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTime.class);
}
