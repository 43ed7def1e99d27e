/* Stand-in of the host workbench's BPropertySheet: the view of a component's properties, one "name = value" label a property. */
package com.tridium.workbench.propsheet;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.view.BWbComponentView;

public class BPropertySheet extends BWbComponentView
{
  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BGridPane pane = new BGridPane(1);
    BComplex c = (BComplex)value;
    for (Property p : c.getPropertiesArray()) pane.add(null, new BLabel(p.getName() + " = " + c.get(p)));
    setContent(pane);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPropertySheet.class);
}
