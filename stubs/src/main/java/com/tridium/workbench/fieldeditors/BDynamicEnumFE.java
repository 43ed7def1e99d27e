/* Stand-in of the host workbench's BDynamicEnumFE: the editor of a dynamic enum; its dialog answers as BWbFieldEditor.dialog. */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BDynamicEnumFE extends BWbFieldEditor
{
  public static BObject dialog(BWidget owner, String title, BDynamicEnum value)
  {
    return BWbFieldEditor.dialog(owner, title, value);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicEnumFE.class);
}
