/*
 * Stand-in of the host framework's module registry. A module of the project is described by the
 * resource META-INF/module.properties of its folder (its name and the types it registers); the
 * stand-in's own packages take their module name from the package.
 */
package javax.baja.sys;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class BModule
{
  private static final List<BModule> modules = new ArrayList<>();
  private static final Map<String, BModule> byName = new LinkedHashMap<>();
  private static boolean loaded;

  private final String name;
  final Map<String, String> types = new LinkedHashMap<>();   // type name -> class name
  final List<String> packages = new ArrayList<>();

  private BModule(String name) { this.name = name; }

  public String getModuleName() { return name; }
  public javax.baja.util.Lexicon getLexicon() { return javax.baja.util.Lexicon.make(name); }
  public String toString() { return name; }

  /** The class names of the types the module registers. */
  public String[] getTypeClassNames() { return types.values().toArray(new String[0]); }

  static synchronized void load()
  {
    if (loaded) return;
    loaded = true;
    try
    {
      ClassLoader cl = BModule.class.getClassLoader();
      Enumeration<URL> e = cl.getResources("META-INF/module.properties");
      while (e.hasMoreElements())
      {
        Properties p = new Properties();
        try (InputStream in = e.nextElement().openStream()) { p.load(in); }
        BModule m = named(p.getProperty("name"));
        for (String c : p.getProperty("types", "").trim().split("[\\s,]+"))
        {
          if (c.isEmpty()) continue;
          String simple = c.substring(c.lastIndexOf('.') + 1);
          m.types.put(simple.startsWith("B") ? simple.substring(1) : simple, c);
          String pkg = c.substring(0, c.lastIndexOf('.'));
          if (!m.packages.contains(pkg)) m.packages.add(pkg);
        }
      }
    }
    catch (java.io.IOException ex)
    {
      throw new IllegalStateException(ex);
    }
  }

  static synchronized BModule named(String name)
  {
    BModule m = byName.get(name);
    if (m == null) { m = new BModule(name); byName.put(name, m); modules.add(m); }
    return m;
  }

  public static synchronized BModule[] getModules() { load(); return modules.toArray(new BModule[0]); }

  static synchronized BModule forClass(Class<?> cls)
  {
    load();
    String cn = cls.getName();
    String pkg = cls.getPackage() == null ? "" : cls.getPackage().getName();
    BModule best = null;
    int bestLen = -1;
    for (BModule m : modules)
    {
      if (m.types.containsValue(cn)) return m;
      for (String p : m.packages)
        if ((pkg.equals(p) || pkg.startsWith(p + ".")) && p.length() > bestLen) { best = m; bestLen = p.length(); }
    }
    if (best != null) return best;
    return named(hostModule(pkg));
  }

  /** The host stand-in's own packages: javax.baja.sys/util/naming/... are "baja", others their package name. */
  private static String hostModule(String pkg)
  {
    String[] parts = pkg.split("\\.");
    if (parts.length < 3) return pkg;
    String p = parts[2];
    switch (p)
    {
      case "sys": case "util": case "naming": case "status": case "job": case "units": case "registry": case "nre": case "space": case "security": case "collection": case "agent":
        return "baja";
      case "ui": return "bajaui";
      default: return p;
    }
  }

  /** Resolves a type name in this module: a listed type, or a B class in one of its packages. */
  Class<?> findClass(String typeName)
  {
    List<String> candidates = new ArrayList<>();
    if (types.containsKey(typeName)) candidates.add(types.get(typeName));
    for (String p : packages) candidates.add(p + ".B" + typeName);
    if (packages.isEmpty())
    {
      String[] host = "baja".equals(name)
        ? new String[] { "javax.baja.sys", "javax.baja.util", "javax.baja.status", "javax.baja.naming", "javax.baja.job", "javax.baja.units" }
        : new String[] { "javax.baja." + name, "com.tridium." + name, "bajaui".equals(name) ? "javax.baja.ui" : "javax.baja." + name };
      for (String p : host) candidates.add(p + ".B" + typeName);
    }
    for (String c : candidates)
    {
      try { return Class.forName(c, true, BModule.class.getClassLoader()); }
      catch (ClassNotFoundException | NoClassDefFoundError ignore) {}
    }
    return null;
  }
}
