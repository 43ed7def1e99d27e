/* Stand-in of the host framework's registry: looks types up by spec. */
package javax.baja.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class Registry
{
  public static final Registry INSTANCE = new Registry();

  private Map<String, List<AgentInfo>> agentsOn;   // target type spec -> agents registered on it

  /** The agents registered on the type and on its supertypes, the type's own first. */
  public synchronized AgentList getAgents(Type type)
  {
    if (agentsOn == null) agentsOn = loadAgents();
    List<AgentInfo> out = new ArrayList<>();
    for (Class<?> c = type.getTypeClass(); c != null && BObject.class.isAssignableFrom(c); c = c.getSuperclass())
      out.addAll(agentsOn.getOrDefault(Sys.loadType(c).getTypeSpec().toString(), List.of()));
    return new AgentList(out);
  }

  /** Reads @NiagaraType(agent = @AgentOn(...)) of every type the modules register; a type not in the build is skipped. */
  private static Map<String, List<AgentInfo>> loadAgents()
  {
    Map<String, List<AgentInfo>> map = new HashMap<>();
    for (BModule m : BModule.getModules())
      for (String cn : m.getTypeClassNames())
      {
        Class<?> c;
        try { c = Class.forName(cn, false, Registry.class.getClassLoader()); }
        catch (ClassNotFoundException | LinkageError e) { continue; }
        NiagaraType nt = c.getAnnotation(NiagaraType.class);
        if (nt == null) continue;
        for (AgentOn on : nt.agent())
          for (String target : on.types())
            map.computeIfAbsent(target, k -> new ArrayList<>()).add(new AgentInfo(new TypeInfo(Sys.loadType(c)), on.requiredPermissions()));
      }
    return map;
  }

  /** The entry for "module:Type"; an unknown type throws TypeNotFoundException. */
  /** The concrete types the modules register that are the given type or extend it. */
  public TypeInfo[] getConcreteTypes(TypeInfo base)
  {
    List<TypeInfo> out = new ArrayList<>();
    for (BModule m : BModule.getModules())
      for (String cn : m.getTypeClassNames())
      {
        Class<?> c;
        try { c = Class.forName(cn, false, Registry.class.getClassLoader()); }
        catch (ClassNotFoundException | LinkageError e) { continue; }
        if (base.getType().getTypeClass().isAssignableFrom(c) && !java.lang.reflect.Modifier.isAbstract(c.getModifiers()))
          out.add(new TypeInfo(Sys.loadType(c)));
      }
    return out.toArray(new TypeInfo[0]);
  }

  public TypeInfo getType(String spec) { return new TypeInfo(Sys.getType(spec)); }

  public boolean hasType(String spec)
  {
    try { Sys.getType(spec); return true; }
    catch (RuntimeException e) { return false; }
  }
}
