package com.honeywell.irmnano.fbfactory;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A parameter of a function block. It holds one value, in a slot named after the parameter's own
 * escaped display name, with the value's facets (an enum parameter's range).
 */
@NiagaraType
public class BIrmParameter extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIrmParameter.class);

  /**
   * A parameter made from its text, e.g. "range=E:{Unused=-1,On=1}|default=e:-1" or
   * "range=E:honIrmControl:SomeEnum|default=e:1" (a frozen enum type's range); null when the text
   * cannot be read.
   */
  public static BIrmParameter tryMake(String text)
  {
    BEnumRange range = null;
    Integer ordinal = null;
    try
    {
      for (String part : text.split("\\|"))
      {
        String[] kv = part.split("=", 2);
        if (kv[0].trim().equals("range") && kv[1].startsWith("E:"))
        {
          range = parseRange(kv[1].substring(2).trim());
        }
        else if (kv[0].trim().equals("default") && kv[1].startsWith("e:"))
        {
          ordinal = Integer.valueOf(kv[1].substring(2).trim());
        }
      }
    }
    catch (RuntimeException e)
    {
      return null;
    }
    if (range == null || ordinal == null)
    {
      return null;
    }
    BIrmParameter parameter = new BIrmParameter();
    parameter.add("value", BDynamicEnum.make(ordinal, range), 0, BFacets.make(BFacets.RANGE, range));
    return parameter;
  }

  private static BEnumRange parseRange(String s)
  {
    if (!s.startsWith("{"))
    {
      return BEnumRange.make(Sys.getType(s));
    }
    return (BEnumRange)BEnumRange.DEFAULT.decodeFromString(s);
  }

  public BValue getValue()
  {
    Property p = valueProperty();
    return p == null ? null : get(p);
  }

  public void setValue(BValue v)
  {
    Property p = valueProperty();
    if (p == null)
    {
      add(valueName(), v);
    }
    else
    {
      set(p, v);
    }
  }

  public BFacets getValueFacets()
  {
    Property p = valueProperty();
    return p == null ? BFacets.NULL : getSlotFacets(p);
  }

  @Override
  public void started() throws Exception
  {
    valueProperty();
  }

  /** A change of the value is a change of this parameter in the running block that holds it. */
  @Override
  public void changed(Property property, Context context)
  {
    if (isRunning() && getParent() instanceof BComponent && ((BComponent)getParent()).isRunning())
    {
      ((BComponent)getParent()).changed(getPropertyInParent(), context);
    }
  }

  private String valueName()
  {
    return SlotPath.escape(getDisplayName(null));
  }

  /** The value slot, renamed after the parameter's display name once the parameter has a name. */
  private Property valueProperty()
  {
    String name = valueName();
    Property p = getProperty(name);
    Property[] dynamic = getDynamicPropertiesArray();
    if (p == null && dynamic.length > 0)
    {
      p = dynamic[0];
      rename(p, name);
    }
    return p;
  }
}
