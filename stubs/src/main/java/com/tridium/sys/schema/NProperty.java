/* Stand-in of the host framework's NProperty: the property object a complex holds; `value` is the value it holds (a removed property keeps its last value). */
package com.tridium.sys.schema;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class NProperty extends Property
{
  public BValue value;

  public NProperty(int flags, BValue def, BFacets facets)
  {
    super(flags, def, facets);
    value = def;
  }
}
