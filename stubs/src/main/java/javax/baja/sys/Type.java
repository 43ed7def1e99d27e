/* Stand-in of the host framework's Type: the registered type of a B class, with its frozen slots. */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.baja.util.BTypeSpec;

public final class Type
{
  private final Class<?> cls;
  private final String typeName;
  private BModule module;
  private final List<Slot> slots = new ArrayList<>();
  /** Inherited properties that this type overrides, with the overriding property (its default and flags). */
  private final java.util.Map<Slot, Property> overrides = new java.util.HashMap<>();

  Type(Class<?> cls)
  {
    this.cls = cls;
    String n = cls.getSimpleName();
    this.typeName = n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1)) ? n.substring(1) : n;
  }

  /** Names the static Property/Action/Topic fields of the class (inherited slots first, in declaration order). */
  void loadSlots()
  {
    Class<?> sup = cls.getSuperclass();
    if (sup != null && BObject.class.isAssignableFrom(sup))
    {
      slots.addAll(Sys.loadType(sup).slots);
      overrides.putAll(Sys.loadType(sup).overrides);
    }
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Slot s = (Slot)f.get(null);
        if (s == null || s.name != null) continue;        // not yet made, or an alias of an inherited slot
        s.name = f.getName();
        s.declaringType = this;
        Slot inherited = getSlot(s.name);
        if (inherited instanceof Property && s instanceof Property) overrides.put(inherited, (Property)s);   // an override: the inherited slot stays
        else slots.add(s);
      }
      catch (IllegalAccessException | RuntimeException e)
      {
        // inaccessible field: skipped
      }
    }
  }

  public String getTypeName() { return typeName; }
  public BModule getModule() { if (module == null) module = BModule.forClass(cls); return module; }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(getModule().getModuleName(), typeName); }
  public Class<?> getTypeClass() { return cls; }
  public String getDisplayName(Context cx) { return TextUtil.friendly(typeName); }
  public Type getSuperType() { return cls.getSuperclass() == null ? null : Sys.loadType(cls.getSuperclass()); }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }
  public boolean isInterface() { return cls.isInterface(); }
  public boolean isComponent() { return BComponent.class.isAssignableFrom(cls); }
  public boolean isSimple() { return BSimple.class.isAssignableFrom(cls); }
  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }
  public boolean is(javax.baja.registry.TypeInfo t) { return t != null && is(t.getType()); }

  public Slot[] getSlots() { return slots.toArray(new Slot[0]); }
  public Slot getSlot(String name)
  {
    for (Slot s : slots) if (s.name.equals(name)) return s;
    return null;
  }

  /** A new instance, or the singleton's INSTANCE / a simple's DEFAULT. */
  public BObject getInstance()
  {
    try
    {
      // A complex is never shared: only simples and singletons come from their constant.
      for (String f : BComplex.class.isAssignableFrom(cls) ? new String[0] : new String[] { "INSTANCE", "DEFAULT" })
      {
        try
        {
          Field fld = cls.getField(f);
          if (Modifier.isStatic(fld.getModifiers()) && cls.isInstance(fld.get(null))) return (BObject)fld.get(null);
        }
        catch (NoSuchFieldException ignore) {}
      }
      java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("cannot create " + this + ": " + e, e);
    }
  }

  List<Slot> frozenSlots() { return slots; }
  /** The property of this type that overrides the inherited one, or null. */
  Property overrideOf(Slot s) { return overrides.get(s); }

  public String toString() { return getTypeSpec().toString(); }
}
