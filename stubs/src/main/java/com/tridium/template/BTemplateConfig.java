/*
 * Stand-in of the host's device template configuration (module "template"): a plain component, so
 * that the type "template:TemplateConfig" that IRM folders accept as a child resolves.
 */
package com.tridium.template;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTemplateConfig extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTemplateConfig.class);
}
