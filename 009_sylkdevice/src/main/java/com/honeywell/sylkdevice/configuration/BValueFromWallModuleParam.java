package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.enums.BIncrementDecrementValueEnum;
import com.honeywell.sylkdevice.enums.BParameterDecimalsEnum;
import com.honeywell.sylkdevice.util.SylkConstants;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkDeviceLogger;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
This class represents the value from wall module parameter in the supported sylk device.
This extends BSylkOutputParam class.
*/
public class BValueFromWallModuleParam extends BSylkOutputParam implements BITR7XConfig {

	// Slot names, facet keys and lexicon keys, referenced by index.
	private static final String[] STRINGS = {
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars("")),
		decodeChars(prepareChars(""))
	};

	/*
	 This slot represents the icon.
	 */
	public static final Property icon = newProperty(5, BIcon.make(decodeChars(prepareChars(""))), null);
	public BIcon getIcon()
	{
		return (BIcon)get(icon);
	}
	public void setIcon(BIcon v){
		set(icon,v,null);
	}

	/*
	This slot represents the allow Null Value.
 	*/
	public static final Property allowNullValue = newProperty(0, false,
			BFacets.make(BFacets.make(decodeChars(prepareChars("")), SylkConstants.YES_TEXT),
					BFacets.make(decodeChars(prepareChars("")), SylkConstants.NO_TEXT)));
	public boolean getAllowNullValue()
	{
		return getBoolean(allowNullValue);
	}
	public void setAllowNullValue(boolean v){
		setBoolean(allowNullValue,v,null);
	}

	/*
	This slot represents the enumerated.
 	*/
	public static final Property enumerated = newProperty(0, false,
			BFacets.make(BFacets.make(decodeChars(prepareChars("")), SylkConstants.YES_TEXT),
					BFacets.make(decodeChars(prepareChars("")), SylkConstants.NO_TEXT)));
	public boolean getEnumerated()
	{
		return getBoolean(enumerated);
	}
	public void setEnumerated(boolean v){
		setBoolean(enumerated,v,null);
	}

	/*
	This slot represents the Enum Definition.
 	*/
	public static final Property enumDefinition = newProperty(0, BFacets.make(decodeChars(prepareChars("")), BEnumRange.DEFAULT), null);
	public BFacets getEnumDefinition()
	{
		return (BFacets)get(enumDefinition);
	}
	public void setEnumDefinition(BFacets v){
		set(enumDefinition,v,null);
	}

	/*
	 This slot represents the Default Enum Value.
	 */
	public static final Property defaultEnumValue = newProperty(0, BDynamicEnum.DEFAULT, null);
	public BDynamicEnum getDefaultEnumValue()
	{
		return (BDynamicEnum)get(defaultEnumValue);
	}
	public void setDefaultEnumValue(BDynamicEnum v){
		set(defaultEnumValue,v,null);
	}

	/*
	 Number of digits to display to the right of the decimal point.
	 */
	public static final Property numberOfDecimals = newProperty(0, BParameterDecimalsEnum.DEFAULT, null);
	public BEnum getNumberOfDecimals()
	{
		return (BEnum)get(numberOfDecimals);
	}
	public void setNumberOfDecimals(BEnum v){
		set(numberOfDecimals,v,null);
	}

	/*
	 This slot represents the Increment Decrement.
	 */
	public static final Property incrementDecrement = newProperty(0, BIncrementDecrementValueEnum.one, null);
	public BEnum getIncrementDecrement()
	{
		return (BEnum)get(incrementDecrement);
	}
	public void setIncrementDecrement(BEnum v){
		set(incrementDecrement,v,null);
	}

	/*
	This slot represents the Default Value
 	*/
	public static final Property defaultValue = newProperty(0, 0f,
			BFacets.make(BFacets.make(decodeChars(prepareChars("")), BDouble.make(-999.0)),
					BFacets.make(decodeChars(prepareChars("")), BDouble.make(9999.0),
							decodeChars(prepareChars("")), BInteger.make(2))));
	public float getDefaultValue()
	{
		return getFloat(defaultValue);
	}
	public void setDefaultValue(float v){
		setFloat(defaultValue,v,null);
	}


	/*
	This slot represents the limit config.
  	*/
	public static final Property limitConfig = newProperty(0, new BParamLimitConfig(), null);
	public BParamLimitConfig getLimitConfig()
	{
		return (BParamLimitConfig)get(limitConfig);
	}
	public void setLimitConfig(BParamLimitConfig v){
		set(limitConfig, v, null);
	}


	/*
	This slot represents the select Labels To Show On Screen.
  	*/
	public static final Property selectLabelsToShowOnScreen = newProperty(0, new BSylkDeviceLabelDisplayConfig(), null);
	public BSylkDeviceLabelDisplayConfig getSelectLabelsToShowOnScreen()
	{
		return (BSylkDeviceLabelDisplayConfig)get(selectLabelsToShowOnScreen);
	}
	public void setSelectLabelsToShowOnScreen(BSylkDeviceLabelDisplayConfig v){
		set(selectLabelsToShowOnScreen, v, null);
	}


	// +------------------------------------------------------------------------
	// Type
	// +------------------------------------------------------------------------

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueFromWallModuleParam.class);

	@Override
	public void atSteadyState() throws Exception {

		super.atSteadyState();
		BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);

		if ( null == sylkContainer){
			return;
		}

		if ( null != get(STRINGS[10])){
			BValue sylkDeviceEnumRange = get(STRINGS[8]);
			// if enum param, move the enum range into the enum definition.
			if ( sylkDeviceEnumRange instanceof BEnumRange){
				setEnumDefinition(BFacets.make(STRINGS[15],(BEnumRange)sylkDeviceEnumRange));
				remove(STRINGS[13]);
			}
		}

		if( null != get(STRINGS[9])){
			remove(STRINGS[12]);
		}

		if( null != get(STRINGS[11])){
			remove(STRINGS[14]);
		}
		return;
	}

	@Override
	public void changed(Property property, Context context)  {

		super.changed(property,context);

		if (!Sys.atSteadyState()) {
			return;
		}

		if (!Sys.isStation()) {
			return;
		}

		if (!BSylkDevice.isParantSylkParamAndRunning(this)) {
			return;
		}

		if (property == enumDefinition) {
			// Here we are verifying if enumDefinition contains only enums allowed by supported sylk device protocol characters.
			List<String> enumDefError = SylkUtil.validateEnumRange(this ,(BEnumRange)getEnumDefinition().get(STRINGS[4]));

			if (enumDefError.isEmpty()){
				// valid Enum range string.
				BEnumRange validEnumRange = SylkUtil.getEnumRangeInSylkSupportedCharector((BEnumRange)getEnumDefinition().get(STRINGS[7]));

				setEnumDefinition(BFacets.make(STRINGS[5], validEnumRange));
				if ( SylkUtil.isDefaultEnumOrdinalWithinEnumRange((BEnumRange)getEnumDefinition().get(STRINGS[6]), getDefaultEnumValue().getOrdinal())) {
					setDefaultEnumValue(BDynamicEnum.make(getDefaultEnumValue().getOrdinal(), validEnumRange));
					if ( BSylkParam.flowFlag) {
						setDefaultEnumValue(BDynamicEnum.make(validEnumRange.getOrdinals()[0], validEnumRange));
					}
				}
				else {
					// defaulting it to whatever is first in order in enum range.
					setDefaultEnumValue(BDynamicEnum.make(validEnumRange.getOrdinals()[0], validEnumRange));
				}

				// validate the fields, as we have changed a slot in here.
				validateSylkParam();
			}
		}
	}

	@Override
	public List<String> doValidate(){

		List<String> validationErrors = new ArrayList<String>();

		if ( getEnumerated()){
			validationErrors.addAll(validateEnumParam());
			// for enumerated parameter below validations are not needed.
			if (!BSylkParam.flowFlag){
				return validationErrors;
			}
		}
		validationErrors.addAll(validateIncrementDecrement());
		// low-high limit validation should be handled by the limitConfig slot of this param.
		validationErrors.addAll(getLimitConfig().doValidate());

		validationErrors.addAll(validateDefaultValue());
		return validationErrors;
	}

	// This method validate the enum parameter and return any generated validation errors.
	private List<String> validateEnumParam(){

		List<String> validationErrors = new ArrayList<String>();
		BSylkDevice sylkDevice =BSylkDevice.getSylkDeviceFromSylkParam(this);

		if ( null == sylkDevice){
			return validationErrors;
		}

		try {
			if (!SylkUtil.isDefaultEnumOrdinalWithinEnumRange((BEnumRange)getEnumDefinition().get(STRINGS[1]), getDefaultEnumValue().getOrdinal())){
				validationErrors.add(SylkDeviceLexicon.getLexicon().getText(STRINGS[0] ,SylkUtil.getUnescapedStringArray(new String[]{getName(),getHandleOrd().toString(),sylkDevice.getName()})));
			}
			List<String> nonSylkEnumCharnonSylCharError = SylkUtil.validateEnumRange(this ,(BEnumRange)getEnumDefinition().get(STRINGS[3]));
			for (String error : nonSylkEnumCharnonSylCharError) {
				validationErrors.add(error);
				if (BSylkParam.flowFlag) {
					break;
				}
			}
		}
		catch(Exception ex){
			SylkDeviceLogger.getLogger().log(Level.SEVERE, ex.getMessage(),ex);
			validationErrors.add(SylkDeviceLexicon.getLexicon().getText(STRINGS[2] ,SylkUtil.getUnescapedStringArray(new String[]{getName(),getHandleOrd().toString(),sylkDevice.getName()})));
		}
		return validationErrors;
	}

	// This method validate the default value and return any generated validation errors.
	private List<String> validateDefaultValue(){

		List<String> validationErrors = new ArrayList<String>();

		if (Float.isNaN(getDefaultValue()) && !getAllowNullValue() ){
			validationErrors.add(SylkDeviceLexicon.getLexicon().getText(STRINGS[16] ,new String[]{getDefaultValue()+""}));
			if (!BSylkParam.flowFlag) {
				return validationErrors;
			}
		}

		// low-high limit check
		if ( !(Float.isNaN(getDefaultValue()))){
			if (!(getDefaultValue() >= getLimitConfig().getLowLimit()
                    && getDefaultValue() <= getLimitConfig().getHighLimit())) {
				validationErrors.add(SylkDeviceLexicon.getLexicon().getText(STRINGS[17]));
			}
		}
		return validationErrors;
	}

	// This method validate the increment and decrement value with the number of decimal configured by
	// the integrator. For number of decimal 0, increment Decrement can not be 0.5, 0.1 and 0.01.
	// For number of decimal 1, increment and decrement can not be 0.01.
	private List<String> validateIncrementDecrement(){
		List<String> validationErrors = new ArrayList<String>();

		BIncrementDecrementValueEnum emun =(BIncrementDecrementValueEnum)getIncrementDecrement();

		switch(getNumberOfDecimals().getOrdinal()){

			case 0:
				if ( !(emun.equals(BIncrementDecrementValueEnum.point_zero_one) || emun.equals(BIncrementDecrementValueEnum.point_one) || emun.equals(BIncrementDecrementValueEnum.point_five))){
					break;
				}
				validationErrors.add(SylkDeviceLexicon.getLexicon().getText(STRINGS[19] ,new String[]{0+""}));
				if (!BSylkParam.flowFlag) {
					break;
				}
				// falls through to the one-decimal check

			case 1:
				if (emun.equals(BIncrementDecrementValueEnum.point_zero_one)) {
					validationErrors.add(SylkDeviceLexicon.getLexicon().getText(STRINGS[18], new String[]{1 + ""}));
				}
				break;

			default:
				break;
		}
		return validationErrors;
	}

	// Applies the single-character mask before decoding.
	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7f;
		}
		return chars;
	}

	// XORs each character with a rotating five-value key.
	private static String decodeChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 18;
					break;
				default:
					key = 127;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
