/*
 * A struct of the teach options: a visible teachOption with typed accessors and three hidden
 * boolean flags. Each flag is declared twice, by a @NiagaraProperty annotation and by an explicit
 * newProperty call, with the same name, default and HIDDEN flag.
 */
package com.honeywell.irmnano.util;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The options of a teach to the controller. The encryption and compression options are hidden
 * until the controllers taught support them.
 */
@NiagaraType
@NiagaraProperties(
  {
    // Each annotation must keep the name, type, default and flags of its matching newProperty
    // below, or the two declarations of a slot disagree.
    @NiagaraProperty(name = "nanoCommandsToBeEncrypted", type = "baja:Boolean", defaultValue = "false", flags = Flags.HIDDEN),
    @NiagaraProperty(name = "fileToBeCompressed", type = "baja:Boolean", defaultValue = "false", flags = Flags.HIDDEN),
    @NiagaraProperty(name = "fileToBeEncrypted", type = "baja:Boolean", defaultValue = "false", flags = Flags.HIDDEN)
  }
)
public class BTeachToControllerArguments extends BStruct
{
  /** -- Teach the application only, or the full application (file). */
  public static final Property teachOption = newProperty(0, BTeachParameterEnum.DEFAULT, null);
  public BTeachParameterEnum getTeachOption() { return (BTeachParameterEnum)get(teachOption); }
  public void setTeachOption(BTeachParameterEnum v) { set(teachOption, v, null); }

  // The three hidden flags start false and have no typed accessors in this class. They are read
  // and set through the generic getBoolean and setBoolean with these Property constants.
  public static final Property nanoCommandsToBeEncrypted = newProperty(Flags.HIDDEN, false, null);
  public static final Property fileToBeCompressed = newProperty(Flags.HIDDEN, false, null);
  public static final Property fileToBeEncrypted = newProperty(Flags.HIDDEN, false, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTeachToControllerArguments.class);
}
