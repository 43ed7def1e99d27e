/* Stand-in of the host workbench's BWireSheetPane: the drawing of a component's children and links; headless it lists them. */
package com.tridium.wiresheet;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWireSheetPane extends BWidget
{
  private final BComponent component;

  public BWireSheetPane() { this(null); }
  public BWireSheetPane(BComponent component) { this.component = component; }

  @Override
  public String describe()
  {
    if (component == null) return "";
    return "wire sheet: " + Arrays.stream(component.getChildComponents()).map(BComponent::getName).collect(Collectors.joining(", "))
      + " (" + component.getLinks().length + " links)";
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWireSheetPane.class);
}
