package com.honeywell.irm.physicalpoints;

import com.honeywell.irmnano.fbfactory.BIOTerminalWithPin;
import com.honeywell.irmnano.fbfactory.BIrmParameter;
import com.honeywell.irmnano.manager.AutomaticProperties;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.BIrmProgram;
import com.honeywell.irmnano.modelfeature.BModelFeaturesEnum;
import com.honeywell.irmnano.util.DeviceModelEnum;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Action;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWsAnnotation;

/**
 * Digital output terminal
 *
 */



@NiagaraType
@NiagaraActions
(
		{
				@NiagaraAction
				(
						name = "setParametersToDefault"
				),
				@NiagaraAction
				(
						name = "resetOverrides"
				)
		}
)
@NiagaraProperties(
	{
		// OutCharacteristic and Characteristic both use ordinals -1, 0 and 1 with the same names,
		// and both default to -1 (Unused). Keep the two ranges identical.
		@NiagaraProperty
		(
				name = "execution",
				type = "baja:Integer",
				defaultValue = "BInteger.make(0)",
				flags = 15,
				override = true
		),
		@NiagaraProperty
		(
			name = "icon",
			type = "baja:Icon",
			defaultValue = "BIcon.make(BFbFactory.ICONS + \"digital_output.png\")",
			flags = 7
		),
		@NiagaraProperty
		(
			name = "fbType",
			type = "baja:Integer",
			defaultValue = "BInteger.make(BFbFactory.FAMILY_ID << 16 | 258)",
			flags = 5
		),
		@NiagaraProperty
		(
			name = "fperm",
			type = "baja:Integer",
			defaultValue = "BInteger.make(16)",
			flags = 5
		),
		@NiagaraProperty
		(
			name = "In",
			type = "baja:StatusBoolean",
			defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
			flags = 268435466
		),
		@NiagaraProperty
		(
			name = "Out",
			type = "baja:StatusBoolean",
			defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
			flags = 268435723
		),
		@NiagaraProperty
		(
				name = "OutCharacteristic",
				type = "baja:StatusEnum",
				defaultValue = "new BStatusEnum" +
						"(BDynamicEnum.make" + 
						"(-1, " +
						"BEnumRange.make(new int[]{-1,0,1}, new String[]{\"Unused\", \"BinaryReverse\", \"BinaryDirect\"}) ), " +
						"BStatus.nullStatus)",
				flags = 268435466
		),
		@NiagaraProperty
		(
			name = "Characteristic",
			type = "honIrmConfig:IrmParameter",
                        defaultValue = "BIrmParameter.tryMake(\"range=E:{Unused=-1,BinaryReverse=0,BinaryDirect=1}|default=e:-1\")",      
			facets = @Facet(name = "\"opt\"", value = "\"0mds\"")
		),
		@NiagaraProperty
		(
			name = "pin",
			type = "baja:Enum",
			defaultValue = "BDynamicEnum.DEFAULT",
			flags = 8
		)
	}
)

public class BBoTerminal extends BIOTerminalWithPin{
	
	// Class constants
	
	private static final int WS_WIDTH = 16;
	private static final int WS_HEIGHT = 9;
        	////////////////////////////////////////////////////////////////
	// Properties
	////////////////////////////////////////////////////////////////


	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	//------------------------------------------------------------------------
	// Property "execution"
	//------------------------------------------------------------------------
	/**
	 * Instances may overwrite the current execution position of the run-time
	 * control logic.
	 */
	public static final Property execution = newProperty(15, BInteger.make(0).getInt(), null);
	

	//------------------------------------------------------------------------
	// Property "icon"
	//------------------------------------------------------------------------
	/**
	 * Slot icon for spy and function block diagram browsing.
	 */
	public static final Property icon = newProperty(7, BIcon.make("module://honIrmControl/res/digital_output.png"), null);
	
	/**
	 * Get the <code>icon</code> property.
	 * Slot icon for spy and function block diagram browsing.
	 * @see #icon
	 */
	public BIcon getIcon() { 
		return (BIcon)get(icon); 
	}
	
	/**
	 * Set the <code>icon</code> property.
	 * Slot icon for spy and function block diagram browsing.
	 * @see #icon
	 */
	public void setIcon(BIcon v) { 
		set(icon, v, null); 
	}

	//------------------------------------------------------------------------
	// Property "fbType"
	//------------------------------------------------------------------------
	/**
	 * Internal function block type ID.
	 */
	public static final Property fbType = newProperty(5, BInteger.make(0xC80102).getInt(), null);

	/**
	 * Get the <code>fbType</code> property.
	 * Internal function block type ID.
	 * @see #fbType
	 */
	public int getFbType() { 
		// The generated default 0xC80102 equals FAMILY_ID << 16 | 258 from the annotation: 0xC8
		// sits above the low 16 bits and 258 (0x102) sits in them.
		return getInt(fbType); 
	}
	
	/**
	 * Set the <code>fbType</code> property.
	 * Internal function block type ID.
	 * @see #fbType
	 */
	public void setFbType(int v) { 
		setInt(fbType, v, null); 
	}
	

	//------------------------------------------------------------------------
	// Property "fperm"
	//------------------------------------------------------------------------
	/**
	 * Function block type permissions.
	 */
	public static final Property fperm = newProperty(5, BInteger.make(16).getInt(), null);
	
	/**
	 * Get the <code>fperm</code> property.
	 * Function block type permissions.
	 * @see #fperm
	 */
	public int getFperm() { 
		return getInt(fperm); 
	}
	
	/**
	 * Set the <code>fperm</code> property.
	 * Function block type permissions.
	 * @see #fperm
	 */
	public void setFperm(int v) { 
		setInt(fperm, v, null); 
	}

	//------------------------------------------------------------------------
	// Property "In"
	//------------------------------------------------------------------------
	/**
	 * Digital In input
	 */
	public static final Property In = newProperty(268435466, new BStatusBoolean(false, BStatus.nullStatus), null);
	
	/**
	 * Get the <code>In</code> property.
	 * Digital In input
	 * @see #In
	 */
	public BStatusBoolean getIn() { 
		return (BStatusBoolean)get(In); 
	}
	
	/**
	 * Set the <code>In</code> property.
	 * Digital In input
	 * @see #In
	 */
	public void setIn(BStatusBoolean v) { 
		set(In, v, null); 
	}

	//------------------------------------------------------------------------
	// Property "Out"
	//------------------------------------------------------------------------
	/**
	 * Digital Out output
	 */
	public static final Property Out = newProperty(268435723, new BStatusBoolean(false, BStatus.nullStatus), null);

	/**
	 * Get the <code>Out</code> property.
	 * Digital Out output
	 * @see #Out
	 */
	public BStatusBoolean getOut() { 
		return (BStatusBoolean)get(Out); 
	}

	/**
	 * Set the <code>Out</code> property.
	 * Digital Out output
	 * @see #Out
	 */
	public void setOut(BStatusBoolean v) { 
		set(Out, v, null); 
	}

	//------------------------------------------------------------------------
	// Property "OutCharacteristic"
	//------------------------------------------------------------------------
	/**
	 * Characteristic of the Out output.
	 */
	public static final Property OutCharacteristic = newProperty(268435466, new BStatusEnum(BDynamicEnum.make(-1, BEnumRange.make(new int[]{-1,0,1}, new String[]{"Unused", "BinaryReverse", "BinaryDirect"})), BStatus.nullStatus), null);
	

	/**
	 * Get the <code>OutCharacteristic</code> property.
	 * Characteristic of the Out output.
	 * @see #OutCharacteristic
	 */
	public BStatusEnum getOutCharacteristic() { 
		return (BStatusEnum)get(OutCharacteristic); 
	}
	
	/**
	 * Set the <code>OutCharacteristic</code> property.
	 * Characteristic of the Out output.
	 * @see #OutCharacteristic
	 */
	public void setOutCharacteristic(BStatusEnum v) { 
		set(OutCharacteristic, v, null); 
	}
	
	//------------------------------------------------------------------------
	// Property "Characteristic"
	//------------------------------------------------------------------------
        /**
         * Characteristic of Digital Output
	 * Options available: Unused, BinaryReverse, BinaryDirect
         */

	public static final Property Characteristic = 
                                            newProperty(0, BIrmParameter.tryMake("range=E:{Unused=-1,"
                                + "BinaryReverse=0,BinaryDirect=1}|default=e:-1"),
                                            BFacets.make("opt", "0mds"));

	
	/**
	 * Get the <code>Characteristic</code> property.
         * Characteristic of Digital Output
	 * Options available: Unused, BinaryReverse, BinaryDirect
	 */
	public BIrmParameter getCharacteristic() { 
		return (BIrmParameter)get(Characteristic); 
	}
        
	/**
	 * Set the <code>Characteristic</code> property.
	 * Characteristic of Digital Output
	 * Options available: Unused, BinaryReverse, BinaryDirect

	 * @see #Characteristic
	 */
	public void setCharacteristic(BIrmParameter v) { 
		set(Characteristic, v, null); 
	}
	
	//------------------------------------------------------------------------
	// Property "pin"
	//------------------------------------------------------------------------
	/**
	 * Pin assigned to Digital Out
	 */
	public static final Property pin = newProperty(8, BDynamicEnum.DEFAULT, null);
	
	/**
	 * Get the <code>pin</code> property.
	 * Pin assigned to Digital Out
	 * @see #pin
	 */
	public BEnum getPin() { 
		return (BEnum)get(pin); 
	}
	
	/**
	 * Set the <code>pin</code> property.
	 * Pin assigned to Digital Out

	 * @see #pin
	 */
	public void setPin(BEnum v) { 
		set(pin, v, null); 
	}
	
	//endregion Property "pin"
	
	//region Action "setParametersToDefault"
	
	/**
	 * Action is used to overwrite parameters to 
	 * the default value.
	 */
	public static final Action setParametersToDefault = newAction(0, null);
	
	/**
	 * Invoke action <code>setParametersToDefault</code>.
	 * Action is used to overwrite parameters to 
	 * the default value.
	 * @see #setParametersToDefault
	 */
	public void setParametersToDefault()
	{
		invoke(setParametersToDefault, null, null);
	}
	
	//endregion Action "setParametersToDefault"
	
	//region Action "resetOverrides"
	
	/**
	 * Resets overridden values.
	 */
	public static final Action resetOverrides = newAction(0, null);
	
	/**
	 * Invoke action <code>resetOverrides</code>.
	 * Resets overridden values.
	 * @see #resetOverrides
	 */
	public void resetOverrides()
	{
		invoke(resetOverrides, null, null);
	}
	
	//endregion Action "resetOverrides"

	//region Type
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BBoTerminal.class);
	
	//endregion Type

	/*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

	////////////////////////////////////////////////////////////////
	// Attributes
	////////////////////////////////////////////////////////////////
	
	public BBoTerminal()
	{
		// The workspace annotation sits at the origin and is WS_WIDTH by WS_HEIGHT, that is 16 by
		// 9.
		super();
                // BEGIN: Add Graph Annotation to Digital Output
		BWsAnnotation wsAnnotation = BWsAnnotation.make(0x0, 0x0, WS_WIDTH, WS_HEIGHT);
		setWsAnnotation(wsAnnotation);
		// END: Add Graph Annotation to Digital Output
	}
	
	////////////////////////////////////////////////////////////////
	// Access
	////////////////////////////////////////////////////////////////
	
	/**
	 * Check the characteristic of the slot
         * @throws java.lang.Exception
	 */
        
	@Override
	public void started() throws Exception
	{
		super.started();
		// The check below runs only once the station has finished starting. Terminals started
		// during station boot skip it, so it applies only to terminals started afterwards.
		if(!Sys.isStation() || !Sys.isStationStarted()) return;
		
                checkConfigureBOCharsParameter();
	}
	
	// When the device model and controller version lack model feature 15, the characteristic is
	// forced to ordinal 1, which the parameter's range string names BinaryDirect. Both
	// characteristic slots also get flag value 4 added. Nothing is undone when the feature is
	// supported.
	private void checkConfigureBOCharsParameter()
	{
		BIrmProgram program = getProgram();
		String modelName = program.getControlManager().getModelName();
		if(!program.isFeatureSupported(DeviceModelEnum.make(modelName), 
				program.getControlManager().getControllerVersion(), BModelFeaturesEnum.make(15)))
		{
			BFacets uiValueFacets = this.getCharacteristicParameter().getValueFacets();
			// A missing RANGE facet yields null here, and that null is passed on to the enum as
			// is.
			BEnumRange uiEnumRange = (BEnumRange)uiValueFacets.get(BFacets.RANGE);
			this.getCharacteristicParameter().setValue(BDynamicEnum.make(1, uiEnumRange));
			
			int charFlags = this.getFlags(Characteristic);
			// The OR keeps the slot's existing flags and only adds value 4. This method never
			// removes it.
			this.setFlags(Characteristic, charFlags | 4);
			
			int outCharFlags = this.getFlags(OutCharacteristic);
			this.setFlags(OutCharacteristic,outCharFlags|4);
			
		}
	}
	///////////////////////////////////////////////////////////////
	//  CHANGED - Function checks the changes made to
        //            the slot
	///////////////////////////////////////////////////////////////
      
	@Override
	public void changed(Property property, Context context)
	{
		// Changes applied while decoding saved state, or outside a station, are ignored entirely,
		// including pin bookkeeping.
		if(!Sys.isStation() || (null != context && context == Context.decoding)) return;
		
		
		
		
		if(property.equals(pin) && property.getName().equals(pin.getName()))
		{
			// This runs before the running check, so the function block count follows pin
			// assignment even while the block is not running.
			incrementDecrementFBCountBasedOnTerminalAssignment();
		}
		// Check is the FB is running
		if(!isRunning()) return;
		
		// Check for annotation property change to update in resourceFB details property
		if(property.getName().equals(SlotPath.escape(AutomaticProperties.ANNOTATION.getText())))
		{
			// This comes before the unassigned check, so annotation text still reaches the
			// function block details of a terminal with no pin.
			getIoComponentUpdateUtil().updateAnnotationInIOFunctionBlockDetails();
		}
		// An unassigned terminal reacts only to pin changes; every other change stops here.
		if(!property.equals(pin) && isTerminalUnassigned())
		{
			return;
		}
		
		// Base handling runs only for an assigned terminal. A pin change on an unassigned terminal
		// skips it but still reaches the pin operations below.
		if(!isTerminalUnassigned())
		{
			super.changed(property, context);
		}
		
		if(property.equals(Characteristic) || property.equals(OutCharacteristic))
		{
			// The result is ignored; here the call only resets hardware compatibility.
			checkHardwareTerminals(property);
			// Update in characteristic in resource FB details
			
			if(null == context ||
					!context.equals(BIrmControlManager.terminalViewContext))
			{
				// Changes made under the terminal view context are not written back to the
				// details. Any other context, or none, updates them.
				getIoComponentUpdateUtil().updateInCharacteristicInIOFunctionBlockDetails();
			}
		}
		 
		if(property.equals(pin))
		{
			performPinChangedOperations(property, context);
		}
	}

	// prop is ignored. Every call resets the manager's hardware compatibility and returns true; it
	// returns false only when there is no control manager.
	@Override
	protected boolean checkHardwareTerminals(Property prop)
	{
		BIrmControlManager manager = nx().getControlManager();
		if(manager == null) return false;
		manager.resetHwCompatibility();
		return true;
	}
	
	// The range comes from the Characteristic parameter's value facets, not from
	// OutCharacteristic.
	@Override
	public BEnumRange getEnumRangeForInCharacteristic()
	{
		BFacets uiValueFacets = this.getCharacteristic().getValueFacets();
		return (BEnumRange)uiValueFacets.get(BFacets.RANGE);
	}
	@Override
	public BIrmParameter getCharacteristicParameter() {
		return getCharacteristic();
	}
	
	@Override
	public Property getInProperty() {
		return In;
	}
	
	@Override
	public Property getInCharacteristicProperty() {
		// The In characteristic is the Characteristic parameter; OutCharacteristic is never
		// reported here.
		return Characteristic;
	}
	
      
}
