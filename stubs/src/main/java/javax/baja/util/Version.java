/* Stand-in of the host framework's Version: a dotted version number compared part by part. */
package javax.baja.util;

public class Version implements Comparable<Version>
{
  private final int[] parts;

  public Version(String s)
  {
    String[] p = s.trim().split("\\.");
    parts = new int[p.length];
    for (int i = 0; i < p.length; i++) parts[i] = p[i].isEmpty() ? 0 : Integer.parseInt(p[i].replaceAll("\\D.*", "0"));
  }

  public Version(int[] parts) { this.parts = parts.clone(); }

  /** The part at the index (0 major, 1 minor, 2 build, 3 patch, ...), -1 when absent. */
  public int get(int i) { return i < parts.length ? parts[i] : -1; }
  public int patch() { return get(3); }

  public int compareTo(Version o)
  {
    for (int i = 0; i < Math.max(parts.length, o.parts.length); i++)
    {
      int a = i < parts.length ? parts[i] : 0, b = i < o.parts.length ? o.parts[i] : 0;
      if (a != b) return Integer.compare(a, b);
    }
    return 0;
  }

  @Override
  public boolean equals(Object o) { return o instanceof Version && compareTo((Version)o) == 0; }
  @Override
  public int hashCode() { return java.util.Arrays.hashCode(parts); }
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length; i++) sb.append(i == 0 ? "" : ".").append(parts[i]);
    return sb.toString();
  }
}
