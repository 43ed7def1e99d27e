package com.honeywell.flowbalancer.ui;

import com.honeywell.flowbalancer.util.UnitConversion;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnitConversion;

/**
 * @description
 * Base Balancer Component.
 */
public class BBalancerComponent extends BComponent {
	
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/


////////////////////////////////////////////////////////////////
// Action: setUnitConversion
////////////////////////////////////////////////////////////////

  /**
   * Invoke 'setUnitConversion' to set the engineering unit in which data 
   * from the field should be transformed.
   * Action is of type 'BUnitConversion'
   * @see #setUnitConversion
   */
  public static final Action setUnitConversion = newAction(0, BUnitConversion.none, null);
  
  /**
   * Set the engineering unit in which data from the field should be transformed.
   * Action is of type 'BUnitConversion'
   * @see #setUnitConversion
   */
  public void setUnitConversion(BUnitConversion arg) { invoke(setUnitConversion, arg, null); }


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

@Override
public Type getType() { return TYPE; }
/**
 * TYPE must be declared above LOG. Static fields initialize in textual order, so TYPE would still
 * be null when LOG reads it.
 */
public static final Type TYPE = Sys.loadType(BBalancerComponent.class);

public static final Logger LOG = Logger.getLogger(BBalancerComponent.TYPE.getModule().getModuleName());

/**
 * Called when unit of measurement action is invoked by the user
 */
public void doSetUnitConversion(BUnitConversion unitConversion){
	// The conversion lives in a static field of UnitConversion, so this one action changes the
	// display units for every balancer component in the VM.
	UnitConversion.setEngineeringUnit(unitConversion);
	LOG.log(Level.FINE,"Current unit conv:"+UnitConversion.getEngineeringUnit());
}

}
