/*
 * Stand-in of the host workbench's BComponentMenuAgent: the popup menu of a component in the nav
 * tree. It holds an "actions" item whose submenu lists the component's visible actions (a command
 * edits the action's argument in a dialog, then invokes the action) and a "delete" item that
 * removes the component from its parent.
 */
package com.tridium.workbench.nav;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BComponentMenuAgent extends BObject
{
  public BMenu makeMenu(BWidget owner, BObject target, Context cx) { return doMakeMenu(owner, target, cx); }

  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    BComponent comp = target instanceof BComponentSpace ? (BComponent)((BComponentSpace)target).getRootComponent() : (BComponent)target;
    BMenu menu = new BMenu();
    BMenu actions = new BMenu();
    for (Action a : comp.getActionsArray())
      if ((comp.getFlags(a) & Flags.HIDDEN) == 0)
        actions.add(a.getName(), new BMenuItem(new ActionCommand(owner, comp, a)));
    BMenuItem actionsItem = new BMenuItem("Actions", null);
    actionsItem.add("menu", actions);
    menu.add("actions", actionsItem);
    menu.add("delete", new BMenuItem(new Command(owner, "Delete")
    {
      @Override
      public CommandArtifact doInvoke()
      {
        comp.getParent().remove(comp.getPropertyInParent());
        return null;
      }
    }));
    return menu;
  }

  /** Invokes an action; an argument is first edited in a dialog, and a cancelled dialog invokes nothing. */
  static class ActionCommand extends Command
  {
    private final BComponent comp;
    private final Action action;

    ActionCommand(BWidget owner, BComponent comp, Action action)
    {
      super(owner, action.getDisplayName(null));
      this.comp = comp;
      this.action = action;
    }

    @Override
    public CommandArtifact doInvoke()
    {
      BValue arg = action.getParameterDefault();
      if (arg != null)
      {
        arg = (BValue)BWbFieldEditor.dialog(getOwner(), getLabel(), arg instanceof BComplex ? arg.newCopy() : arg);
        if (arg == null) return null;
      }
      BValue r = comp.invoke(action, arg, null);
      if (r != null) BDialog.message(getOwner(), getLabel(), r);
      return null;
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentMenuAgent.class);
}
