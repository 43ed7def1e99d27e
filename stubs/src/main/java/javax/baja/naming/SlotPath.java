/* Stand-in of the host framework's SlotPath: "slot:/a/b" paths and slot-name escaping ($xx for a character not legal in a name). */
package javax.baja.naming;

public class SlotPath
{
  private final String body;

  public SlotPath(String path) { this.body = path.startsWith("slot:") ? path.substring(5) : path; }

  public String getBody() { return body; }
  public boolean isAbsolute() { return body.startsWith("/"); }
  public String[] getNames()
  {
    String b = body.startsWith("/") ? body.substring(1) : body;
    return b.isEmpty() ? new String[0] : b.split("/");
  }
  @Override
  public String toString() { return "slot:" + body; }

  public static String escape(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || (i > 0 && c >= '0' && c <= '9');
      if (ok) sb.append(c);
      else if (c < 0x100) sb.append('$').append(String.format("%02x", (int)c));
      else sb.append("$u").append(String.format("%04x", (int)c));
    }
    return sb.toString();
  }

  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0) return s;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      try
      {
        if (c == '$' && i + 5 < s.length() && s.charAt(i + 1) == 'u') { sb.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16)); i += 5; continue; }
        if (c == '$' && i + 2 < s.length()) { sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; continue; }
      }
      catch (NumberFormatException ignore) {}
      sb.append(c);
    }
    return sb.toString();
  }

  public static boolean isValidName(String s) { return s != null && !s.isEmpty() && escape(s).equals(s); }
}
