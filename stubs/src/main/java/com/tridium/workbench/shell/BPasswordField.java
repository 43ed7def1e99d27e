/* Stand-in of the host workbench's BPasswordField: a text field whose text is not shown. */
package com.tridium.workbench.shell;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;

public class BPasswordField extends BTextField
{
  @Override
  public String describe() { return "[" + "*".repeat(getText().length()) + "]" + (isEditable() ? "" : " (read only)"); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordField.class);
}
