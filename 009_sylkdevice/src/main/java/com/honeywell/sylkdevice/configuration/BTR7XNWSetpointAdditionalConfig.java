/*
 * Holds the extra settings of a TR7X network setpoint parameter. The parameter is either
 * enumerated, using enumDefinition and defaultEnumValue, or numeric, using decimals, an
 * increment/decrement step and limit config. atSteadyState migrates an enum range kept in older
 * slots into enumDefinition and removes obsolete slots. changed normalises a newly edited enum
 * range, keeps the default enum value inside it, then has the parent parameter revalidate;
 * doValidate picks enum or numeric checks by the enumerated flag. Literal strings are held
 * XOR-encoded and are decoded by the two helpers at class load.
 */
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

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Additional configuration for TR7X NW setpoint parameter
 */
public class BTR7XNWSetpointAdditionalConfig
  extends BTR7XSylkDeviceAdditionalConfig 
{
  // Encoded literals, decoded once when the class is loaded
  private static final String[] STRINGS = {
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
  };
  
  /**
   * Boolean switch between enum mode and numeric mode; its facets pair encoded keys with the
   * shared yes and no texts.
   */
  public static final Property enumerated = newProperty(0, false,
      BFacets.make(BFacets.make(fromXorChars(toXorChars("")), SylkConstants.YES_TEXT),
          BFacets.make(fromXorChars(toXorChars("")), SylkConstants.NO_TEXT)));
  public boolean getEnumerated() { return getBoolean(enumerated); }
  public void setEnumerated(boolean v) { setBoolean(enumerated, v, null); }
  
  /**
   * The range sits inside a BFacets under an encoded key, so every read goes through
   * getEnumDefinition().get with a STRINGS key and a cast to BEnumRange.
   */
  public static final Property enumDefinition = newProperty(0, BFacets.make(fromXorChars(toXorChars("")), BEnumRange.DEFAULT), null);
  public BFacets getEnumDefinition() { return (BFacets) get(enumDefinition); }
  public void setEnumDefinition(BFacets v) { set(enumDefinition, v, null); }
  
  public static final Property defaultEnumValue = newProperty(0, BDynamicEnum.DEFAULT, null);
  public BDynamicEnum getDefaultEnumValue() { return (BDynamicEnum) get(defaultEnumValue); }
  public void setDefaultEnumValue(BDynamicEnum v) { set(defaultEnumValue, v, null); }
  
  public static final Property numberOfDecimals = newProperty(0, BParameterDecimalsEnum.DEFAULT, null);
  
  //Getters and Setters
  public BEnum getNumberOfDecimals() { return (BEnum)get(numberOfDecimals); }
  public void setNumberOfDecimals(BEnum v) { set(numberOfDecimals,v,null); }
  
  public static final Property incrementDecrement = newProperty(0, BIncrementDecrementValueEnum.one, null);
  public BEnum getIncrementDecrement() { return (BEnum)get(incrementDecrement); }
  public void setIncrementDecrement(BEnum v) { set(incrementDecrement,v,null); }

  public static final Property limitConfig = newProperty(0, new BParamLimitConfig(), null);
  public BParamLimitConfig getLimitConfig() { return (BParamLimitConfig) get(limitConfig); }
  public void setLimitConfig(BParamLimitConfig v) { set(limitConfig, v, null); }

  public static final Property selectLabelsToShowOnScreen = newProperty(0, new BSylkDeviceLabelDisplayConfig(), null);

  //Getter and Setter
  public BSylkDeviceLabelDisplayConfig getSelectLabelsToShowOnScreen() {
    return (BSylkDeviceLabelDisplayConfig) get(selectLabelsToShowOnScreen);
  }
  public void setSelectLabelsToShowOnScreen(BSylkDeviceLabelDisplayConfig v) {
    set(selectLabelsToShowOnScreen, v, null);
  }

  
  // end of property definition
    
  //Getter for Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTR7XNWSetpointAdditionalConfig.class);
  
 /**
  * Overridden to migrate an enum range kept in older slots into enumDefinition and to remove obsolete slots
  */
  @Override
  public void atSteadyState() throws Exception {
    super.atSteadyState();
    // Migration is skipped when no Sylk container is found.
    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
    if (null == sylkContainer) { return; }
    BValue myValue = get(STRINGS[2]);
    // The older slot is read only when the marker slot exists. If it holds a BEnumRange, that
    // range is wrapped into facets, becomes enumDefinition, and a slot is then removed, so a later
    // start finds nothing left to migrate. A non-range value leaves everything as it was.
    if (myValue != null) {
      myValue = get(STRINGS[4]);
      if (myValue instanceof BEnumRange) {
        setEnumDefinition(BFacets.make(STRINGS[5], (BEnumRange) myValue));
        remove(STRINGS[6]);
      }
    }
    // Each of these two pairs removes one slot only when another slot is present; both checks run
    // independently of the migration above.
    if (get(STRINGS[9]) != null) {
      remove(STRINGS[8]);
    }
    if (get(STRINGS[3]) != null) {
      remove(STRINGS[7]);
    }
  }
  
  /**
   * Override the changed event, to examine for changes to enumeration range ("enumDefinition")
   */
  @Override
  public void changed(Property property, Context context) {
    // Outside a running station at steady state, or for changes tagged PollFromWallModuleContext,
    // the method returns before super.changed, so such changes reach neither the parent handling
    // nor revalidation.
    if (Sys.isStation() && Sys.atSteadyState()) {
      if (context instanceof PollFromWallModuleContext) {
        return;
      }
      super.changed(property, context);

      if (Sys.isStation() && BSylkDevice.isParantSylkParamAndRunning(this)) {
        BSylkParam parent = BSylkDevice.getSylkParam(this);
        if (property == enumDefinition) {
          // Normalising runs only when validateEnumRange returns no restricted-character messages.
          // Otherwise the range stays as edited, and the parent's validation reports it.
          List<String> restricitedCharectors = SylkUtil.validateEnumRange(parent, (BEnumRange) getEnumDefinition().get(STRINGS[14]));
          if (restricitedCharectors.isEmpty()) {
            BEnumRange newEnumRange = (BEnumRange) getEnumDefinition().get(STRINGS[16]);
            BEnumRange rangeInSylkSupportdCharectors = SylkUtil.getEnumRangeInSylkSupportedCharector(newEnumRange);
            // Writing the converted range back changes enumDefinition again, which re-enters this
            // method.
            setEnumDefinition(BFacets.make(STRINGS[15], rangeInSylkSupportdCharectors));
            // set the default value to default new value, if default value is not present in the new enum range
            if (!SylkUtil.isDefaultEnumOrdinalWithinEnumRange((BEnumRange) getEnumDefinition().get(STRINGS[17]), getDefaultEnumValue().getOrdinal())) {
              
              // When the old default ordinal is outside the new range, the first ordinal of the
              // converted range is used. For example, ordinals {3, 4} and a default of 1 give a
              // default of 3. Otherwise the same ordinal is rebuilt against the converted range,
              // so its tag follows the new definition.
              setDefaultEnumValue(BDynamicEnum.make(rangeInSylkSupportdCharectors.getOrdinals()[0], rangeInSylkSupportdCharectors));
            }
            else {
              setDefaultEnumValue(BDynamicEnum.make(getDefaultEnumValue().getOrdinal(),
                  rangeInSylkSupportdCharectors));
            }
          }
        }
        // Once the parent param is running, revalidation runs for every property change here, not
        // just for enumDefinition.
        parent.validateSylkParam();
      }
    }
  }

  /**
   * Validates the enum definition for enumerated values, otherwise the increment/decrement step and the limits
   * 
   * @return @List<String> - List of strings to be shown when tried to save the configuration 
   */
  @Override
  public List<String> doValidate() {
    List<String> strings = super.doValidate();
    // Enumerated parameters get only the enum checks; the step and limit checks apply to numeric
    // parameters.
    if (getEnumerated()) {
      strings.addAll(validateEnumDefinition());
      return strings;
    }
    strings.addAll(validateIncrementDecrement());
    
    strings.addAll(getLimitConfig().doValidate());
    
    return strings;
  }
  
  /**
   * Validates Enum values for NW param
   * <ul>
   *  <li> enum definition should include the default enum value set in paramter
   *  <li> enum definition should pass the Sylk enum range checks
   * </ul>
   * @return List<String> - list of failure messages
   */
  private List<String> validateEnumDefinition() {
    List<String> validFailures = new ArrayList<String>();
    // Without a BSylkParam parent, or without a device for it, no failures are reported.
    if (!(getParent() instanceof BSylkParam)) { return validFailures; }
    BSylkParam sylkParam = (BSylkParam) getParent();
    if (null == sylkParam) { return validFailures; }
    BSylkDevice sylkDevice = BSylkDevice.getSylkDeviceFromSylkParam(sylkParam);
    if (null == sylkDevice) { return validFailures; }

    // Any exception in the lookups below, such as a failed cast or a missing facet, is logged at
    // SEVERE. It becomes one generic failure carrying the param name, handle ord and device name.
    try {
      BEnumRange enumDefineRange = (BEnumRange) getEnumDefinition().get(STRINGS[11]);
      int defaultOrdinal = getDefaultEnumValue().getOrdinal();
      // A default ordinal outside the defined range adds a message. The restricted-character
      // messages from validateEnumRange are added either way.
      if (!SylkUtil.isDefaultEnumOrdinalWithinEnumRange(enumDefineRange, defaultOrdinal)) {
        validFailures.add(SylkDeviceLexicon.getLexicon().getText(STRINGS[12],
            SylkUtil.getUnescapedStringArray(new String[] {sylkParam.getName(), sylkParam.getHandleOrd().toString(), sylkDevice.getName()})));
      }
      List<String> validRestrictedCharector = SylkUtil.validateEnumRange(sylkParam, (BEnumRange) getEnumDefinition().get(STRINGS[13]));
      validFailures.addAll(validRestrictedCharector);
    }
    catch (Exception e) {
      // If there is error while creating this stuff, mark it invalid
      SylkDeviceLogger.getLogger().log(Level.SEVERE, e.getMessage(), e);
      validFailures.add(SylkDeviceLexicon.getLexicon().getText(STRINGS[10],
          SylkUtil.getUnescapedStringArray(new String[] {sylkParam.getName(), sylkParam.getHandleOrd().toString(), sylkDevice.getName()})));
    }
    return validFailures;
  }
  
  /**
   * Validation checks on Increment decement
   * @return - List of messages
   */
  private List<String> validateIncrementDecrement() {
    List<String> errorMessages = new ArrayList<String>();

    BIncrementDecrementValueEnum incrDecrVal = (BIncrementDecrementValueEnum) getIncrementDecrement();
    // The decimals enum's ordinal serves as the decimal count. Ordinal 0 rejects point_zero_one,
    // point_one and point_five; 1 rejects only point_zero_one; 2 or more accepts any step. For
    // example, one decimal with point_five passes, while zero decimals with point_five adds a
    // message with argument "0".
    int numberOfDecimals = getNumberOfDecimals().getOrdinal();
    
    switch (numberOfDecimals) {
      case 0:
        if (incrDecrVal.equals(BIncrementDecrementValueEnum.point_zero_one) ||
            incrDecrVal.equals(BIncrementDecrementValueEnum.point_one) || incrDecrVal.equals(BIncrementDecrementValueEnum.point_five)) {
          errorMessages.add(SylkDeviceLexicon.getLexicon().getText(STRINGS[0], new String[] { Integer.toString(0)}));
        }
        break;
      case 1:
        if (incrDecrVal.equals(BIncrementDecrementValueEnum.point_zero_one)) {
          errorMessages.add(SylkDeviceLexicon.getLexicon().getText(STRINGS[1], new String[] { Integer.toString(1)}));
        }
        break;
      default:
        break;
    }
    return errorMessages;
  }

  /**
   * Turns an encoded literal into characters; a single character is masked first.
   */
  private static char[] toXorChars(String s) {
    // A one-character input is XORed with 0x11 here and with 47 at index 0 in fromXorChars, a net
    // mask of 62; longer inputs pass through unchanged.
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x11;
    }
    return chars;
  }

  /**
   * Decodes the characters with a repeating five-value XOR mask.
   */
  private static String fromXorChars(char[] chars) {
    // The mask cycles by index mod 5 through 47, 48, 106, 30 and 17. The input array is
    // overwritten in place before the interned string is built.
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 47;
          break;
        case 1:
          mask = 48;
          break;
        case 2:
          mask = 106;
          break;
        case 3:
          mask = 30;
          break;
        default:
          mask = 17;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
