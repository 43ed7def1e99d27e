package com.honeywell.irm.physicalpoints;

import com.honeywell.irmnano.fbfactory.BIOTerminalWithPin;
import com.honeywell.irmnano.fbfactory.BIrmParameter;
import com.honeywell.irmnano.manager.AutomaticProperties;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.HardwareFunctionBlock;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWsAnnotation;

/**
 * Chopper output terminal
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
			// Characteristic and powerManagement both default to ordinal 1. For powerManagement
			// that ordinal matches DISABLED = 1 in BCoTerminalPowerManagementEnum, whose ordinals
			// start at 1.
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
				defaultValue = "BIcon.make(BFbFactory.ICONS + \"modulating_output.png\")",
				flags = 7
					
			),
			@NiagaraProperty
			(
				name = "fbType",
				type = "baja:Integer",
				defaultValue = "BInteger.make(BFbFactory.FAMILY_ID << 16 | 251)",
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
				facets = 
				{
					@Facet
					(
						name = "BFacets.FALSE_TEXT",
						value = "BString.make(\"Off\")"
					),
					@Facet
					(
						name = "BFacets.TRUE_TEXT",
						value = "BString.make(\"ON\")"
					)
				},
				flags = 268435466
			),
			@NiagaraProperty
			(
				name = "Out",
				type = "baja:StatusBoolean",
				defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
				facets = 
				{
					@Facet
					(
						name = "BFacets.FALSE_TEXT",
						value = "BString.make(\"Off\")"
					),
					@Facet
					(
						name = "BFacets.TRUE_TEXT",
						value = "BString.make(\"ON\")"
					)
				},
				flags = 268435723
			),
			@NiagaraProperty
			(
				name = "Characteristic",
				type = "honIrmConfig:IrmParameter",
				defaultValue = "BIrmParameter.tryMake(\"range=E:honIrmControl:"
                                    + "CoTerminalCharacteristicEnum|default=e:1\")",
				facets = @Facet(name = "\"opt\"", value = "\"0mds\"")
			),
                        @NiagaraProperty
                        (
                                name = "powerManagement",
                                type = "honIrmConfig:IrmParameter",
                                // default is "disabled" (1)
                                defaultValue="BIrmParameter.tryMake(\"range=E:"
                                + "honIrmControl:CoTerminalPowerManagementEnum"
                                +"|default=e:1\")",
                                facets = @Facet(name = "\"opt\"", value = "\"1mds\"")
                        ),
			@NiagaraProperty
			(
				name = "pin",
				type = "baja:Enum",
				defaultValue = "BDynamicEnum.DEFAULT",
				flags = 8
			)
	})
		
public class BCoTerminal extends BIOTerminalWithPin
{
	
	// Class constants
	private static final int WS_WIDTH = 16;
	private static final int WS_HEIGHT = 9;
	
	
	
	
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
	public static final Property icon = newProperty(7, BIcon.make("module://honIrmControl/res/modulating_output.png"), null);
	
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
	public static final Property fbType = newProperty(5, BInteger.make(0xc800fb).getInt(), null);

	/**
	 * Get the <code>fbType</code> property.
	 * Internal function block type ID.
	 * @see #fbType
	 */
	public int getFbType() { 
		// 0xc800fb equals FAMILY_ID << 16 | 251 from the annotation, with 251 (0xFB) in the low 16
		// bits.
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
	 * Chopper Input
	 */
	public static final Property In = newProperty(268435466, new BStatusBoolean(false, BStatus.nullStatus),
			BFacets.make
			(
					BFacets.make(BFacets.FALSE_TEXT, BString.make("Off")),
					BFacets.make(BFacets.TRUE_TEXT, BString.make("ON"))
			)
	);
	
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
	public static final Property Out = newProperty(268435723, new BStatusBoolean(false, BStatus.nullStatus),
			BFacets.make
			(
					BFacets.make(BFacets.FALSE_TEXT, BString.make("Off")),
					BFacets.make(BFacets.TRUE_TEXT, BString.make("ON"))
			)
	);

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
	// Property "Characteristic"
	//------------------------------------------------------------------------
        /**
         * Characteristic of Chopper Output
         */

	public static final Property Characteristic = 
            newProperty
                (
                    0, BIrmParameter.tryMake("range=E:honIrmControl:"
                      + "CoTerminalCharacteristicEnum|default=e:1"),
                      BFacets.make("opt", "0mds")
                );
	
	/**
	 * Get the <code>Characteristic</code> property.
         * Characteristic of Chopper Output
	 */
	public BIrmParameter getCharacteristic() { 
		return (BIrmParameter)get(Characteristic);
                
	}

	/**
	 * Set the <code>Characteristic</code> property.
	 * Characteristic of Chopper Output
	 */
	public void setCharacteristic(BIrmParameter v) { 
		set(Characteristic, v, null); 
	}
	
        //------------------------------------------------------------------------
	// Property "powerManagement"
	//------------------------------------------------------------------------
        /**
         * Control for power management of this terminal.
	 * Options available:  Disabled, Enabled
         */
        public static final Property powerManagement = newProperty(0,
            BIrmParameter.tryMake("range=E:honIrmControl:"
            + "CoTerminalPowerManagementEnum|default=e:1"), // default(1) 
            // is "Disabled"
            BFacets.make("opt", "1mds"));
        
        /**
         * Get the <code>powerManagement</code> property
         * Control for power management of chopper output.
         * Options available: Disabled, Enabled
         */
        public BIrmParameter getPowerManagement(){
            return (BIrmParameter) get(powerManagement);
            
        } 
        /**
        * Set the <code>powerManagement</code> property
        * Control for power management of chopper output.
        * Options available: Disabled, Enabled
        */
        public void setPowerManagement(BIrmParameter v){
            set(powerManagement, v, null);
        }
        
	//------------------------------------------------------------------------
	// Property "pin"
	//------------------------------------------------------------------------
	/**
	 * Pin assigned to Chopper Output
	 */
	public static final Property pin = newProperty(8, BDynamicEnum.DEFAULT, null);
	
	/**
	 * Get the <code>pin</code> property.
	 * Pin assigned to Chopper Output
	 * @see #pin
	 */
	public BEnum getPin() { 
		return (BEnum)get(pin); 
	}
	
	/**
	 * Set the <code>pin</code> property.
	 * Pin assigned to Chopper Output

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
	public static final Type TYPE = Sys.loadType(BCoTerminal.class);
	

        
	
	/*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

	////////////////////////////////////////////////////////////////
	// Attributes
	////////////////////////////////////////////////////////////////
	private static final String CHAR_PROP = "Characteristic";
	
	// This uses the same 16 by 9 workspace annotation at the origin as the digital output
	// terminal.
	public BCoTerminal()
	{
		super();
		
		// BEGIN: Add Graph Annotation to Chopper Output
		BWsAnnotation wsAnnotation = BWsAnnotation.make(0x0, 0x0, WS_WIDTH, WS_HEIGHT);
		setWsAnnotation(wsAnnotation);
		// END: Add Graph Annotation to Chopper Output
	}
	
	////////////////////////////////////////////////////////////////
	// Access
	////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////
	//  CHANGED - Function checks the changes made to
        //            the slot
	///////////////////////////////////////////////////////////////
        
        @Override
	public void changed(Property property, Context context)
	{
		// Changes made while decoding, or outside a station, are ignored, including pin
		// bookkeeping.
		if(!Sys.isStation() || (null != context && context == Context.decoding)) return;
		
		if(property.equals(pin) && property.getName().equals(pin.getName())){

                        // The count is updated before the running check, so assignment bookkeeping
                        // still holds while the block is stopped.
                        incrementDecrementFBCountBasedOnTerminalAssignment();}
		// Check is the FB is running
		if(!isRunning()) return;
		
		// Check for annotation property change to update in resourceFB details property
		if(property.getName().equals(SlotPath.escape(AutomaticProperties.ANNOTATION.getText()))){

			// This precedes the unassigned check, so it reaches the details even for a terminal
			// with no pin.
			getIoComponentUpdateUtil().updateAnnotationInIOFunctionBlockDetails();
		}
		// For an unassigned terminal only a pin change gets past here. That change skips the base
		// handling but still reaches the pin operations.
		if(!property.equals(pin) && isTerminalUnassigned()){

			return;
		}else if(!isTerminalUnassigned()){

			super.changed(property, context);
		}

		// Only Characteristic triggers the hardware check. powerManagement changes get neither a
		// check nor a details update here.
		if(property.equals(Characteristic)){

			// The result is ignored, so a failed selection check does not stop the details update
			// below.
			checkHardwareTerminals(property);
			// Update in characteristic in resource FB details
			if(null == context ||
					!context.equals(BIrmControlManager.terminalViewContext)){
				
				// Changes made under the terminal view context are not echoed back into the
				// details.
				getIoComponentUpdateUtil().updateInCharacteristicInIOFunctionBlockDetails();
			}
		
		}

		if(property.equals(pin)){
                     
                    performPinChangedOperations(property, context);
                }
                     
	}

	// This always resets hardware compatibility first. Characteristic, pin or a null prop run the
	// selection check. Any other property returns true without it, and a missing manager returns
	// false.
	public boolean checkHardwareTerminals(Property prop)
	{
            
		BIrmControlManager manager = nx().getControlManager();
		if(manager == null) return false;
		
		manager.resetHwCompatibility();
		if(prop == null || prop.equals(Characteristic) || prop.equals(pin))
		{
			// A null prop passes false for this flag; any named property passes true.
			boolean linkFlag = prop != null;

			// The characteristic is passed both as an object and as its string form, along with
			// ID_TERMINAL_CO and the label "ChopperOutput".
			return manager.checkHardwareTerminalOnChangeOfSelection(this, 
					HardwareFunctionBlock.ID_TERMINAL_CO, 
					this.getCharacteristic(), false, linkFlag, "ChopperOutput",
					this.getCharacteristic().toString());
		}
		return true;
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

		return Characteristic;
	}
		
	/*************************************************************
	* ENUM RANGE FOR IN CHARACTERISTIC
	*************************************************************/
	
	@Override
	public BEnumRange getEnumRangeForInCharacteristic()
	{
                
		// The range is built from the enum type, not from the parameter's facets, so the choices
		// follow BCoTerminalCharacteristicEnum whatever the parameter holds.
		BEnumRange range = BEnumRange.make(BCoTerminalCharacteristicEnum.TYPE);
		int[] ordinals = range.getOrdinals();
		String []tags = new String[ordinals.length];
		
		// Loop to get the display names
		for(int i=0; i < ordinals.length; i++)
		{
			// The tags are escaped display names, not the enum's own tags. Lookups must therefore
			// use SlotPath.escape of a display name, as the two methods below do. Ordinals are
			// kept unchanged.
			tags[i] = SlotPath.escape(range.getDisplayTag(ordinals[i], null));
		}
		return BEnumRange.make(ordinals, tags);
	}
	
	/**************************************************************
	* REVERT CHARACTERISTIC PROPERTY TO OLD VALUE
	**************************************************************/
	
	@Override
	public void revertValueToPreviousValue(BIrmParameter param, String sourceInCharacteristic)
	{
		// modifying the parameter
		sourceInCharacteristic = SlotPath.escape(sourceInCharacteristic);
		// The slot named "Characteristic" inside the parameter that is reverted.
		Property inCharacteristicParProp = param.getProperty(CHAR_PROP);
		// The ordinal found for the escaped name is set together with the escaped-tag range, which
		// is built twice here.
		param.set(inCharacteristicParProp, BDynamicEnum.make(
				this.getEnumRangeForInCharacteristic().get(sourceInCharacteristic).getOrdinal(), this.getEnumRangeForInCharacteristic()));
	}
	
	/*************************************************************
	* UPDATE TERMINAL CHARACTERISTIC PROPERTY
	*************************************************************/
	
	@Override
	public void updateTerminalFBWithValidCharacteristic(String expectedInType, String expectedCharacteristic)
	{
		// A null characteristic leaves the parameter untouched.
		if(null != expectedCharacteristic)
		{
			BIrmParameter charPar = getCharacteristic();
			BEnumRange enumRange = getEnumRangeForInCharacteristic();
			// The name is escaped so it matches the escaped tags in the range.
			charPar.set(CHAR_PROP, BDynamicEnum.make(
					enumRange.get(SlotPath.escape(expectedCharacteristic)).getOrdinal(), enumRange));
                        
		}
	}
}
