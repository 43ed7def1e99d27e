/* Part of the host stand-in: the friendly display form of a slot name ("clearProject" -> "Clear Project"). */
package javax.baja.sys;

final class TextUtil
{
  static String friendly(String name)
  {
    if (name == null || name.isEmpty()) return name;
    name = javax.baja.naming.SlotPath.unescape(name);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      if (i == 0) c = Character.toUpperCase(c);
      else if (Character.isUpperCase(c) && !Character.isUpperCase(name.charAt(i - 1)) && name.charAt(i - 1) != ' ') sb.append(' ');
      sb.append(c);
    }
    return sb.toString();
  }
}
