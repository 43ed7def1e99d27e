/*
 * Stand-in of the host's station and workbench: a small command shell that does the host's part
 * (creating, adding and starting components, the property sheet, invoking actions, following jobs,
 * server-side calls). It reads commands from a script file or standard input; see the README.
 */
package shell;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.baja.job.BJob;
import javax.baja.job.JobLogItem;
import javax.baja.agent.AgentInfo;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.BJsBuild;
import javax.baja.web.js.JsInfo;

public class Shell
{
  private final PrintStream out;

  private final Workbench workbench;

  public Shell(PrintStream out)
  {
    this.out = out;
    this.workbench = new Workbench(out, this::runWhile);
    javax.baja.util.BNotification.listeners.add(n -> { out.println("notification " + n.getType()); show(n); workbench.notify(n); });
  }

  public static void main(String[] args) throws IOException
  {
    Shell shell = new Shell(System.out);
    logTo(System.out, Level.parse(System.getProperty("shell.log", "INFO")));
    try (Reader r = args.length > 0 ? new FileReader(args[0]) : new InputStreamReader(System.in))
    {
      shell.run(r);
    }
    System.exit(0);
  }

  /** Prints the modules' log records at the given level and above. */
  public static void logTo(PrintStream out, Level level)
  {
    Logger root = Logger.getLogger("");
    for (Handler h : root.getHandlers()) root.removeHandler(h);
    Handler h = new Handler()
    {
      public void publish(LogRecord r) { if (isLoggable(r)) out.println("log " + r.getLoggerName() + ": " + r.getMessage()); }
      public void flush() { out.flush(); }
      public void close() {}
    };
    h.setLevel(level);
    root.addHandler(h);
    root.setLevel(level);
  }

  public void run(Reader r) throws IOException
  {
    in = new BufferedReader(r);
    Sys.getStation();
    for (String line; (line = in.readLine()) != null; ) execute(line);
  }

  private BufferedReader in;

  /** Runs the next command lines while the condition holds (a modal dialog is open) and input is left. */
  private void runWhile(java.util.function.BooleanSupplier condition)
  {
    try { for (String line; condition.getAsBoolean() && in != null && (line = in.readLine()) != null; ) execute(line); }
    catch (IOException e) { out.println("error: " + e); }
  }

  /** Runs one command line; errors are printed and the shell goes on. */
  public void execute(String line)
  {
    line = line.trim();
    if (line.isEmpty() || line.startsWith("#")) return;
    out.println("> " + line);
    String[] w = line.split("\\s+", 4);
    try
    {
      switch (w[0])
      {
        case "add": add(w[1], w[2], w[3]); break;
        case "set": set(w[1], w[2], w.length > 3 ? w[3] : ""); break;
        case "show": show(w[1]); break;
        case "invoke": invoke(w[1], w[2], w.length > 3 ? w[3] : null); break;
        case "call": call(w[1], w[2], w.length > 3 ? w[3] : null); break;
        case "view": case "press": case "type": case "answer": case "close": case "save": case "select": case "menu": workbench.execute(line.substring(w[0].length()).trim(), w[0]); break;
        case "rename": rename(w[1], w[2]); break;
        case "remove": remove(w[1]); break;
        case "link": link(w[1], w[2], w[3]); break;
        case "composite": composite(w[1], w[2], w[3]); break;
        default: out.println("error: unknown command " + w[0]);
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      out.println("error: missing argument");
    }
    catch (Throwable t)
    {
      while (t instanceof InvocationTargetException && t.getCause() != null) t = t.getCause();
      out.println("error: " + t);
    }
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  private void add(String parentPath, String name, String typeName) throws Exception
  {
    BComplex parent = (BComplex)resolve(parentPath);
    BObject obj = typeOf(typeName).getInstance();
    Property p = parent.add(name, (BValue)obj);
    out.println("added " + (parent instanceof BComponent ? path(parent) + "/" : "") + p.getName() + " " + obj.getType());
  }

  private void set(String path, String slot, String text) throws java.io.IOException
  {
    BComplex c = (BComplex)resolve(path);
    Property p = c.getProperty(slot);
    if (p == null) throw new IllegalArgumentException("no property " + slot);
    // a slot with a range offers only its tags, as the property sheet's drop-down does; a dynamic enum
    // without one offers its own range's (an added slot any ordinal while it has none), and takes a
    // new range only in its encoded form "1@{a=0,b=1}"; a number stays within the slot's min and max
    // (a shown slot's; the sheet shows no hidden one, which is set as the code sets it)
    javax.baja.sys.BFacets facets = c.getSlotFacets(p);
    Object range = facets.get(javax.baja.sys.BFacets.RANGE);
    BValue value = c.get(p) instanceof javax.baja.status.BStatusValue ? ((BComplex)c.get(p)).get("value") : c.get(p);
    if (range == null && value instanceof javax.baja.sys.BDynamicEnum && !text.trim().matches("-?\\d+@\\{.*\\}")
      && !(text.trim().matches("-?\\d+") && p.isDynamic() && ((javax.baja.sys.BDynamicEnum)value).getRange().isNull()))
      range = ((javax.baja.sys.BDynamicEnum)value).getRange();
    String tag = text.replaceFirst("\\s*\\{.*\\}$", "").trim();
    if (range instanceof javax.baja.sys.BEnumRange && !tag.isEmpty() && !(tag.matches("-?\\d+")
      ? ((javax.baja.sys.BEnumRange)range).isOrdinal(Integer.parseInt(tag)) : ((javax.baja.sys.BEnumRange)range).isTag(tag)))
      throw new IllegalArgumentException(tag + " is not in the slot's range " + range);
    BValue v = parse(c.get(p), text);
    if (v instanceof javax.baja.sys.BNumber && !Flags.isHidden(c, p))
    {
      double d = ((javax.baja.sys.BNumber)v).getDouble();
      Object min = facets.get(javax.baja.sys.BFacets.MIN), max = facets.get(javax.baja.sys.BFacets.MAX);
      if (min instanceof javax.baja.sys.BNumber && d < ((javax.baja.sys.BNumber)min).getDouble())
        throw new IllegalArgumentException(text + " is outside the slot's min " + min);
      if (max instanceof javax.baja.sys.BNumber && d > ((javax.baja.sys.BNumber)max).getDouble())
        throw new IllegalArgumentException(text + " is outside the slot's max " + max);
    }
    c.set(p, v);
    out.println(slot + " = " + c.get(p));
  }

  private void show(String path)
  {
    BObject o;
    try { o = resolve(path); }
    catch (UnresolvedException e)
    {
      if (!Sys.getRegistry().hasType(path)) throw e;
      showType(Sys.getRegistry().getType(path));
      return;
    }
    if (!(o instanceof BComplex)) { out.println(o + " (" + o.getType() + ")"); return; }
    BComplex c = (BComplex)o;
    out.println(path + " '" + c.getDisplayName(null) + "' " + c.getType());
    for (Slot s : c.getSlotsArray())
    {
      if (s instanceof Property)
      {
        BValue v = c.get((Property)s);
        out.println("  " + s.getName() + " = " + (v instanceof BComponent ? "{" + v.getType() + "}" : v));
      }
      else if (s instanceof Action)
      {
        Type pt = ((Action)s).getParameterType();
        out.println("  action " + s.getName() + "(" + (pt == null ? "" : pt.toString()) + ")");
      }
      else if (s instanceof Topic) out.println("  topic " + s.getName());
    }
  }

  /** A type spec: its script and the build serving it, or its build's files, and the agents registered on it. */
  private void showType(TypeInfo t)
  {
    Class<?> c = t.getType().getTypeClass();
    out.println(t + " " + c.getName());
    boolean web = BIJavaScript.class.isAssignableFrom(c) || BJsBuild.class.isAssignableFrom(c);
    BObject o = web && !t.getType().isAbstract() ? t.getInstance() : null;
    if (o instanceof BIJavaScript)
    {
      JsInfo js = ((BIJavaScript)o).getJsInfo(null);
      out.println("  js " + js.getJsOrd() + " from " + js.getBuildType());
      o = js.getBuildType().getInstance();
    }
    if (o instanceof BJsBuild)
      out.println("  build " + ((BJsBuild)o).getId() + " " + java.util.Arrays.toString(((BJsBuild)o).getFiles()));
    for (AgentInfo a : Sys.getRegistry().getAgents(t.getType())) out.println("  agent " + a);
  }

  private void invoke(String path, String action, String arg) throws Exception
  {
    BComponent c = (BComponent)resolve(path);
    Action a = c.getAction(action);
    if (a == null) throw new IllegalArgumentException("no action " + action);
    BValue value = null;
    if (arg != null)
    {
      BValue def = a.getParameterDefault();
      value = def instanceof BSimple ? parse(def, arg) : (BValue)resolve(arg);
    }
    java.util.List<BJob> before = java.util.Arrays.asList(javax.baja.job.BJobService.getService().getJobs());
    BValue r = c.invoke(a, value, null);
    out.println("returned " + r);
    if (r instanceof BComponent) show(r);
    if (r instanceof BOrd && !((BOrd)r).isNull())
    {
      BObject target = ((BOrd)r).get();
      if (target instanceof BJob) follow((BJob)target);
    }
    // a job the action submitted without returning its ord is followed too
    else for (BJob job : javax.baja.job.BJobService.getService().getJobs()) if (!before.contains(job)) follow(job);
  }

  private void call(String path, String handler, String rest) throws Exception
  {
    String[] w = rest == null ? new String[0] : rest.split("\\s+", 2);
    if (w.length == 0) throw new IllegalArgumentException("missing method");
    BComponent c = (BComponent)resolve(path);
    BObject h = typeOf(handler).getInstance();
    BValue arg = w.length > 1 ? (BValue)resolve(w[1]) : null;
    for (Method m : h.getClass().getMethods())
    {
      if (!m.getName().equals(w[0]) || m.getParameterCount() != 3) continue;
      Object r = m.invoke(h, c, arg, (Context)null);
      out.println("returned " + r);
      if (r instanceof BComplex) show(r);
      return;
    }
    throw new IllegalArgumentException("no method " + w[0] + " on " + handler);
  }

  /** Renames a component or link; the parent may refuse the new name. */
  private void rename(String path, String newName)
  {
    BComplex c = (BComplex)resolve(path);
    c.getParent().rename(c.getPropertyInParent(), newName);
    out.println("renamed " + path + " to " + newName);
  }

  /** Removes a component or link from its parent. */
  private void remove(String path)
  {
    BComplex c = (BComplex)resolve(path);
    c.getParent().remove(c.getPropertyInParent());
    out.println("removed " + path);
  }

  /** "src srcSlot tgt tgtSlot": links as the wire sheet does; the target checks the link, then holds it. */
  private void link(String srcPath, String srcSlot, String rest)
  {
    String[] t = rest.split("\\s+");
    BComponent src = (BComponent)resolve(srcPath), tgt = (BComponent)resolve(t[0]);
    Slot ss = src.getSlot(srcSlot), ts = tgt.getSlot(t[1]);
    if (ss == null || ts == null) throw new IllegalArgumentException("no slot " + (ss == null ? srcSlot : t[1]));
    LinkCheck check = tgt.checkLink(src, ss, ts, null);
    if (!check.isValid()) throw new IllegalArgumentException("link refused: " + check.getInvalidReason());
    Property p = tgt.add("Link?", tgt.makeLink(src, ss, ts, null));
    out.println("linked " + srcSlot + " -> " + t[1] + " as " + path(tgt) + "/" + p.getName());
  }

  /**
   * "folder child slot in|out [name]": exposes a child's slot on its folder as a composite slot, as
   * the wire sheet does: a copy of the value on the folder, joined to the child by a composite link.
   */
  private void composite(String folderPath, String childPath, String rest)
  {
    String[] t = rest.split("\\s+");
    BComponent folder = (BComponent)resolve(folderPath), child = (BComponent)resolve(childPath);
    Property cs = child.getProperty(t[0]);
    if (cs == null) throw new IllegalArgumentException("no property " + t[0]);
    boolean isOut = t.length > 1 && t[1].equals("out");
    String name = t.length > 2 ? t[2] : t[0];
    int flags = (child.getFlags(cs) | Flags.COMPOSITE | (isOut ? Flags.READONLY : 0)) & ~Flags.TRANSIENT;
    Property fs = folder.add(name, child.get(cs).newCopy(), flags, child.getSlotFacets(cs), null);
    BComponent holder = isOut ? folder : child;
    Property lp = holder.add("Link?", isOut ? folder.makeLink(child, cs, fs, null) : child.makeLink(folder, fs, cs, null), Flags.COMPOSITE);
    out.println("composite " + path(folder) + "/" + name + " " + (isOut ? "<- " : "-> ") + path(child) + "." + t[0] + " as " + path(holder) + "/" + lp.getName());
  }

  private void show(Object r) { show((BComplex)r, "  "); }

  /** Prints the properties, and those of the components among them (as a call's returned lists) indented. */
  private void show(BComplex c, String indent)
  {
    for (Property p : c.getPropertiesArray())
    {
      out.println(indent + p.getName() + " = " + c.get(p));
      if (c.get(p) instanceof BComponent) show((BComplex)c.get(p), indent + "  ");
    }
  }

  /** Waits until the job ends (at most 10 minutes), then prints its state and log. */
  private void follow(BJob job) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 600000;
    while (!job.hasEnded() && System.currentTimeMillis() < end) Thread.sleep(20);
    out.println("job " + job.getName() + " " + job.getJobState());
    for (JobLogItem item : job.log().getItems()) out.println("  " + item);
  }

////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////

  /** "/a/b" is a slot path from the station's root; ords ("station:|slot:/a", "h:1f") are resolved as they are. */
  public static BObject resolve(String path)
  {
    if (path.startsWith("/")) return BOrd.make("station:|slot:" + path).get();
    return BOrd.make(path).get();
  }

  private static String path(BComplex c)
  {
    return c instanceof BComponent && ((BComponent)c).getSlotPath() != null ? ((BComponent)c).getSlotPath().getBody().replaceAll("/$", "") : c.getName();
  }

  /** A type spec ("module:Name") or a class name. */
  static Type typeOf(String name) throws ClassNotFoundException
  {
    if (name.indexOf(':') > 0) return Sys.getType(name);
    return Sys.loadType(Class.forName(name));
  }

  /**
   * Parses text for the slot's current value: a simple's text form, a status value's "value {status}"
   * (either part may be left out: the other stays), or a path to a component or struct to copy in.
   */
  static BValue parse(BValue current, String text) throws java.io.IOException
  {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("([^{]*?)\\s*(?:\\{(.*)\\})?").matcher(text.trim());
    if (current instanceof javax.baja.status.BStatusValue && !text.startsWith("/") && m.matches())
    {
      javax.baja.status.BStatusValue v = (javax.baja.status.BStatusValue)current.newCopy();
      Property value = v.getProperty("value");
      if (!m.group(1).isEmpty()) v.set(value, parse(v.get(value), m.group(1)));
      if (m.group(2) != null) v.setStatus((javax.baja.status.BStatus)parse(v.getStatus(), m.group(2)));
      return v;
    }
    if (current instanceof javax.baja.bacnet.datatypes.BBacnetOctetString)
      return (BValue)((javax.baja.bacnet.datatypes.BBacnetOctetString)current).decodeFromString(text);
    if (current instanceof BSimple)
    {
      try { return (BValue)((BSimple)current).decodeFromString(text); }
      catch (java.io.IOException e) { throw new IllegalArgumentException(e.getMessage(), e); }
    }
    if (current instanceof javax.baja.bacnet.datatypes.BBacnetOctetString)
      return (BValue)((javax.baja.bacnet.datatypes.BBacnetOctetString)current).decodeFromString(text);
    BObject o = resolve(text);
    return ((BValue)o).newCopy();
  }
}
