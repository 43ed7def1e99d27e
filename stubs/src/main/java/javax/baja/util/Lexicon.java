/* Stand-in of the host framework's Lexicon: no lexicon files are shipped, so every text falls back to its key (with any arguments appended). */
package javax.baja.util;

public class Lexicon
{
  private final String module;

  private Lexicon(String module) { this.module = module; }

  public static Lexicon make(String module) { return new Lexicon(module); }
  public static Lexicon make(Class<?> cls) { return new Lexicon(cls.getName()); }
  public static Lexicon make(String module, Object locale) { return new Lexicon(module); }

  public String getModuleName() { return module; }
  public String get(String key) { return key; }
  public String get(String key, String def) { return def != null ? def : key; }
  public String getText(String key) { return key; }
  public String getText(String key, Object[] args)
  {
    if (args == null || args.length == 0) return key;
    StringBuilder sb = new StringBuilder(key);
    for (Object a : args) sb.append(' ').append(a);
    return sb.toString();
  }
  /** The module's lexicon entries: none are shipped, so it is empty. */
  public java.util.Properties getModuleProperties() { return new java.util.Properties(); }
  public String getText(String key, Object arg) { return getText(key, new Object[] { arg }); }
}
