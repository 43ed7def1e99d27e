/* Stand-in of the host framework's BAbsTime: a point in time in milliseconds since 1970 (UTC). */
package javax.baja.sys;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public final class BAbsTime extends BSimple
{
  public static final BAbsTime NULL = new BAbsTime(0);
  public static final BAbsTime DEFAULT = NULL;
  private final long millis;

  private BAbsTime(long millis) { this.millis = millis; }

  public static BAbsTime make(long millis) { return millis == 0 ? NULL : new BAbsTime(millis); }
  public static BAbsTime make() { return now(); }
  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int minute)
  {
    // a day past the month's end counts on into the next months, as the host's times do
    return make(ZonedDateTime.of(year, month.getOrdinal() + 1, 1, hour, minute, 0, 0, ZoneId.systemDefault()).plusDays(day - 1L).toInstant().toEpochMilli());
  }

  public long getMillis() { return millis; }
  public boolean isNull() { return millis == 0; }
  public BAbsTime add(BRelTime t) { return make(millis + t.getMillis()); }
  public BAbsTime subtract(BRelTime t) { return make(millis - t.getMillis()); }
  public BRelTime delta(BAbsTime t) { return BRelTime.make(t.millis - millis); }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }
  public boolean isBefore(BAbsTime t) { return millis < t.millis; }

  /**
   * Every calendar field below is read in the JVM's default zone, whereas the host framework's
   * BAbsTime carries its own time zone and reads its fields in that zone.
   */
  private ZonedDateTime zoned() { return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()); }
  public int getYear() { return zoned().getYear(); }
  public BMonth getMonth() { return BMonth.make(zoned().getMonthValue() - 1); }
  public int getDay() { return zoned().getDayOfMonth(); }
  public int getHour() { return zoned().getHour(); }
  public int getMinute() { return zoned().getMinute(); }
  public int getSecond() { return zoned().getSecond(); }

  /** hh:mm, with seconds when the facet showSeconds is true. */
  public String toTimeString(BFacets f)
  {
    ZonedDateTime z = zoned();
    boolean sec = f != null && f.getb("showSeconds", false);
    return String.format(sec ? "%02d:%02d:%02d" : "%02d:%02d", z.getHour(), z.getMinute(), z.getSecond());
  }

  @Override
  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis; }
  @Override
  public int hashCode() { return Long.hashCode(millis); }
  /**
   * Written as a UTC instant with a Z suffix, unlike the host framework's text form, which carries
   * the time's own offset from UTC.
   */
  @Override
  public String toString() { return isNull() ? "null" : Instant.ofEpochMilli(millis).toString(); }
  @Override
  public BObject decodeFromString(String s) { return "null".equals(s) ? NULL : make(Instant.parse(s.trim()).toEpochMilli()); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTime.class);
}
