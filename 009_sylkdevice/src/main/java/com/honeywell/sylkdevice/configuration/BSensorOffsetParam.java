/*
 * Keeps a sensor offset for one sensor, chosen by selectSensor as temperature or humidity, and
 * moves its defaultValue to and from the online device through the container by PVID. When it
 * starts in a station, it seeds defaultValue from the matching temperature or humidity param of
 * the same device. Validation checks the increment step against the decimal count and the value
 * against limitConfig, and logs at FINE when the value differs from the matching param. A write
 * sets writeFlag, which makes notify drop polled values that differ from the written one until one
 * matches and clears the flag.
 */
package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR7XSylkDevice;
import com.honeywell.sylkdevice.INotificationHandler;
import com.honeywell.sylkdevice.context.SyncValueContext;
import com.honeywell.sylkdevice.enums.BIncrementDecrementValueEnum;
import com.honeywell.sylkdevice.enums.BParamSensorsEnum;
import com.honeywell.sylkdevice.enums.BParameterDecimalsEnum;
import com.honeywell.sylkdevice.enums.BTenantReadWriteParamPermissionsEnum;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.status.BStatus;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The icon, the defaultValue facet keys and the lexicon keys are all built at class load by the
 * two static masking helpers at the end of the class; defaultValue's slot default is 0 and its
 * facets carry -999.0, 9999.0 and 2.
 */
public class BSensorOffsetParam extends BSylkParam implements BITR7XConfig{

////////////////////////////////////////////////////////////////
// Property "icon"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code icon} property.
   * @see #getIcon
   * @see #setIcon
   */
  public static final Property icon = newProperty(5,BIcon.make(xorToString(toXorChars(""))),null);
    
  /**
   * Get the {@code icon} property.
   * @see #icon
   */
  public BIcon getIcon() { return (BIcon)get(icon); }
  
  /**
   * Set the {@code icon} property.
   * @see #icon
   */
  public void setIcon(BIcon v) { set(icon,v,null); }

////////////////////////////////////////////////////////////////
// Property "selectSensor"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code selectSensor} property.
   * @see #getSelectSensor
   * @see #setSelectSensor
   */
  public static final Property selectSensor = newProperty(0,BParamSensorsEnum.DEFAULT,null);
  
  /**
   * Get the {@code selectSensor} property.
   * @see #selectSensor
   */
  public BEnum getSelectSensor() { return (BEnum)get(selectSensor); }
  
  /**
   * Set the {@code selectSensor} property.
   * @see #selectSensor
   */
  public void setSelectSensor(BEnum v) { set(selectSensor,v,null); }

////////////////////////////////////////////////////////////////
// Property "incrementDecrement"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code incrementDecrement} property.
   * @see #getIncrementDecrement
   * @see #setIncrementDecrement
   */
  public static final Property incrementDecrement = newProperty(0,BIncrementDecrementValueEnum.one,null);
  
  /**
   * Get the {@code incrementDecrement} property.
   * @see #incrementDecrement
   */
  public BEnum getIncrementDecrement() { return (BEnum)get(incrementDecrement); }
  
  /**
   * Set the {@code incrementDecrement} property.
   * @see #incrementDecrement
   */
  public void setIncrementDecrement(BEnum v) { set(incrementDecrement,v,null); }

////////////////////////////////////////////////////////////////
// Property "defaultValue"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code defaultValue} property.
   * @see #getDefaultValue
   * @see #setDefaultValue
   */
  public static final Property defaultValue = newProperty(0,0f,
    BFacets.make(
      BFacets.make(
        xorToString(toXorChars("")),
        BDouble.make(-999.0D)),
      BFacets.make(
        xorToString(toXorChars("")),
        BDouble.make(9999.0D),
        xorToString(toXorChars("")),
        BInteger.make(2))));
  
  /**
   * Get the {@code defaultValue} property.
   * @see #defaultValue
   */
  public float getDefaultValue() { return getFloat(defaultValue); }
  
  /**
   * Set the {@code defaultValue} property.
   * @see #defaultValue
   */
  public void setDefaultValue(float v) { setFloat(defaultValue,v,null); }

////////////////////////////////////////////////////////////////
// Property "writeFlag"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code writeFlag} property.
   * @see #getWriteFlag
   * @see #setWriteFlag
   */
  public static final Property writeFlag = newProperty(7,false,null);
  
  /**
   * Get the {@code writeFlag} property.
   * @see #writeFlag
   */
  public boolean getWriteFlag() { return getBoolean(writeFlag); }
  
  /**
   * Set the {@code writeFlag} property.
   * @see #writeFlag
   */
  public void setWriteFlag(boolean v) { setBoolean(writeFlag,v,null); }

////////////////////////////////////////////////////////////////
// Property "limitConfig"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code limitConfig} property.
   * @see #getLimitConfig
   * @see #setLimitConfig
   */
  public static final Property limitConfig = newProperty(0,new BParamLimitConfig(),null);
  
  /**
   * Get the {@code limitConfig} property.
   * @see #limitConfig
   */
  public BParamLimitConfig getLimitConfig() { return (BParamLimitConfig)get(limitConfig); }
  
  /**
   * Set the {@code limitConfig} property.
   * @see #limitConfig
   */
  public void setLimitConfig(BParamLimitConfig v) { set(limitConfig,v,null); }

////////////////////////////////////////////////////////////////
// Property "numberOfDecimals"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code numberOfDecimals} property.
   * @see #getNumberOfDecimals
   * @see #setNumberOfDecimals
   */
  public static final Property numberOfDecimals = newProperty(0,BParameterDecimalsEnum.DEFAULT,null);
  
  /**
   * Get the {@code numberOfDecimals} property.
   * @see #numberOfDecimals
   */
  public BEnum getNumberOfDecimals() { return (BEnum)get(numberOfDecimals); }
  
  /**
   * Set the {@code numberOfDecimals} property.
   * @see #numberOfDecimals
   */
  public void setNumberOfDecimals(BEnum v) { set(numberOfDecimals,v,null); }

////////////////////////////////////////////////////////////////
// Property "selectLabelsToShowOnScreen"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code selectLabelsToShowOnScreen} property.
   * @see #getSelectLabelsToShowOnScreen
   * @see #setSelectLabelsToShowOnScreen
   */
  public static final Property selectLabelsToShowOnScreen = newProperty(0,new BSylkDeviceLabelDisplayConfig(),null);
  
  /**
   * Get the {@code selectLabelsToShowOnScreen} property.
   * @see #selectLabelsToShowOnScreen
   */
  public BSylkDeviceLabelDisplayConfig getSelectLabelsToShowOnScreen() { return (BSylkDeviceLabelDisplayConfig)get(selectLabelsToShowOnScreen); }
  
  /**
   * Set the {@code selectLabelsToShowOnScreen} property.
   * @see #selectLabelsToShowOnScreen
   */
  public void setSelectLabelsToShowOnScreen(BSylkDeviceLabelDisplayConfig v) { set(selectLabelsToShowOnScreen,v,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BSensorOffsetParam.class);
    
    /**
     * The base start runs first; the permission is then rebuilt as the tenant read/write enum with
     * the same ordinal, so an ordinal of 2 stays 2 but now has the tenant enum type.
     */
    @Override
    public void started() throws Exception {
        super.started();
        
        // Convert the param permissions to the tenant read/write permissions enum
        setParamPermissions(
                BTenantReadWriteParamPermissionsEnum.make(
                        getParamPermissions().getOrdinal()
                )
        );
        
        // Outside a station nothing is seeded; inside one, a missing container or owning device
        // ends start quietly and leaves defaultValue at its stored value.
        if(Sys.isStation()) {
            BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
            if(null == sylkContainer) {
                return;
            }
            BSylkDevice sylkDevice = SylkUtil.getSylkDeviceFromSylkParam(this, sylkContainer);
            if(null == sylkDevice) {
                return;
            }
            List<BSylkParam> sylkParams = sylkDevice.getSylkParams(sylkContainer);
            // Every param of the device is visited, so if several match selectSensor the last
            // match decides defaultValue.
            for(BSylkParam sylkParam : sylkParams) {
                if(sylkParam instanceof BTemperatureParam && getSelectSensor().equals(BParamSensorsEnum.temperature)) {
                    setDefaultValue(((BTemperatureParam) sylkParam).getTR7XConfig().getDefaultSensorOffsetValue());
                } else if(sylkParam instanceof BHumidityParam) {
                    if(getSelectSensor().equals(BParamSensorsEnum.humidity)) {
                        setDefaultValue(((BHumidityParam) sylkParam).getTR7XConfig().getDefaultSensorOffsetValue());
                    }
                }
            }
        }
    }
    
    /**
     * Base change handling runs only in a station, while running and at steady state, and never
     * for a SyncValueContext or a writeFlag change; skipping writeFlag keeps the setWriteFlag
     * calls in this class from reaching super.changed.
     */
    @Override
    public void changed(Property property, Context context) {
        if(Sys.isStation()) {
            // Ignore changes made by the sync engine, changes while the component is not running
            // and changes of the write flag.
            if(context instanceof SyncValueContext || !isRunning() || property == writeFlag) {
                return;
            }
            // Ignore changes before the station has reached steady state.
            if(!Sys.atSteadyState())
                return;
            super.changed(property, context);
        }
    }
    
    /**
     * Errors are gathered in a fixed order: increment against decimals, default value against
     * limits, then limitConfig's own checks; the mismatch step only logs and adds no error.
     */
    @Override
    public List<String> doValidate() {
        List<String> errorList = validateIncrementDecimals();
        errorList.addAll(validateDefaultValue());
        errorList.addAll(getLimitConfig().doValidate());
        logOffsetMismatches();
        return errorList;
    }
    
    /**
     * Only a BTR7XSylkDevice parent is checked; instanceof also rejects a null parent, so a
     * missing device or any other device type ends without logging.
     */
    private void logOffsetMismatches() {
         BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
         if (null == sylkContainer){
              return;
         }
         BSylkDevice parentSylkDevice = SylkUtil.getSylkDeviceFromSylkParam(this, sylkContainer);
         if (!(parentSylkDevice instanceof BTR7XSylkDevice)){
              return;
         }
         List<BSylkParam> sylkParams = parentSylkDevice.getSylkParams(sylkContainer);
         logMismatchedOffsets(sylkContainer, sylkParams);
    } 
    
    /**
     * Compares defaultValue with the matching param's default sensor offset using Float.compare,
     * so 0.0 and -0.0 count as different and NaN equals NaN; the message arguments are the other
     * param's name and ord, then this param's name and ord.
     */
    private void logMismatchedOffsets(BISylkContainer sylkContainer, List<BSylkParam> sylkParams) {
         for (BSylkParam sylkParam : sylkParams) {
              boolean mismatchLogged = false;
              if (sylkParam instanceof BTemperatureParam) {
                   if (getSelectSensor().equals(BParamSensorsEnum.temperature)) {
                        if (Float.compare(((BTemperatureParam) sylkParam).getTR7XConfig().getDefaultSensorOffsetValue(), getDefaultValue()) != 0) {
                             mismatchLogged = true;
                             sylkContainer.logSylkMessage(Level.FINE, SylkDeviceLexicon.getLexicon().getText(lexiconKeys[1],
                                  SylkUtil.getUnescapedStringArray(new String[]{sylkParam.getName(),sylkParam.getHandleOrd().toString(),getName(),
                                       getHandleOrd().toString()})));
                        }
                   }
              }
              if (sylkParam instanceof BHumidityParam) {
                   if (getSelectSensor().equals(BParamSensorsEnum.humidity)) {
                        if (Float.compare(((BHumidityParam) sylkParam).getTR7XConfig().getDefaultSensorOffsetValue(), getDefaultValue()) != 0) {
                             mismatchLogged = true;
                             sylkContainer.logSylkMessage(Level.FINE, SylkDeviceLexicon.getLexicon().getText(lexiconKeys[0],
                                  SylkUtil.getUnescapedStringArray(new String[]{sylkParam.getName(),sylkParam.getHandleOrd().toString(),getName(),
                                       getHandleOrd().toString()})));
                        }
                   }
              }
              // The loop stops at the first logged mismatch, so one validation writes at most one
              // message.
              if (mismatchLogged) {
                   break;
              }
         }
    }
    
    /**
     * Rejects an increment finer than the decimal count allows: ordinal 0 rejects point_zero_one,
     * point_one and point_five, ordinal 1 rejects point_zero_one, and any other ordinal adds
     * nothing; for example, ordinal 1 with point_one passes, while ordinal 1 with point_zero_one
     * adds one error with argument "1".
     */
    private List<String> validateIncrementDecimals() {
        List<String> errorList = new ArrayList<>();
        // The cast needs the slot to hold a BIncrementDecrementValueEnum; any other BEnum there
        // throws ClassCastException.
        BIncrementDecrementValueEnum incAndDec = (BIncrementDecrementValueEnum) getIncrementDecrement();
        switch(getNumberOfDecimals().getOrdinal()) {
            case 0: if(incAndDec.equals(BIncrementDecrementValueEnum.point_zero_one)
                        || incAndDec.equals(BIncrementDecrementValueEnum.point_one)
                        || incAndDec.equals(BIncrementDecrementValueEnum.point_five)) {
                        errorList.add(SylkDeviceLexicon.getLexicon().getText(lexiconKeys[3], new String[]{Integer.toString(0)}));
                    }
                    break;
            case 1:     if (incAndDec.equals(BIncrementDecrementValueEnum.point_zero_one)) {
                            errorList.add(SylkDeviceLexicon.getLexicon().getText(lexiconKeys[2], new String[]{Integer.toString(1)}));
                        }
                    break;
        }
        return errorList;
    }
    
    /**
     * The no-argument form always targets defaultValue, the only slot this param writes.
     */
    @Override
    public void writeSylkParameterValueToOnlineSylkDevice(){
        writeSylkParameterValueToOnlineSylkDevice(defaultValue);
    }
    
    /**
     * Writes only for defaultValue and only when a container and an assigned parent device exist;
     * writeFlag is set after writeSylkPVID returns, so later polls that disagree with the written
     * value are ignored by notify.
     */
    protected void writeSylkParameterValueToOnlineSylkDevice(Property changedSlot) {
        if(changedSlot != defaultValue) {
            return;
        }
        
        BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
        if(null == sylkContainer) {
            return;
        }
        
        BSylkDevice parentSylkDevice = SylkUtil.getSylkDeviceFromSylkParam(this, sylkContainer);
        if(SylkUtil.isSylkDeviceNullOrNotAssigned(parentSylkDevice)) {
            return;
        }
        
        sylkContainer.writeSylkPVID(this, changedSlot, SylkUtil.getHostPVIDsForSlot(this, changedSlot), getDefaultValue());
        setWriteFlag(true);
    }
    
    /**
     * Only requests the read of defaultValue's PVID; nothing is stored here, and notify is the
     * method in this class that stores a polled defaultValue.
     */
    @Override
    public void readAndUpdateParameterValueFromOnlineSylkDevice(){
        BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
        if(null == sylkContainer) {
            return;
        }
        int pollPVID = SylkUtil.getHostPVIDsForSlot(this, defaultValue);
        sylkContainer.readSylkPVID(this, defaultValue, pollPVID);
    }
    
    /**
     * Status and fault cause are applied for every notification that passes the first check, even
     * for other slots or unusable values; the value itself is stored only for an ok status, a
     * finite value other than Float.MAX_VALUE, and the defaultValue slot.
     */
    @Override
    public void notify(INotificationHandler notificationHandler, Property changedSlot, BStatus status, String faultCause, float notifiedValue) {
        // When SylkUtil reports the device as modified, the whole notification is dropped, status
        // and fault cause included.
        if(SylkUtil.isSylkDeviceModified(notificationHandler)) {
            return;
        }
        
        updateStatus(status);
        setFaultCause(faultCause);
        if(status != BStatus.ok) {
            return;
        }
        
        // Float.MAX_VALUE is dropped like NaN and infinity; both sides go through
        // BigDecimal.valueOf with the same float widened to double, so only that exact value
        // matches.
        if(Float.isNaN(notifiedValue) || Float.isInfinite(notifiedValue) ||
                BigDecimal.valueOf(notifiedValue).compareTo(BigDecimal.valueOf(Float.MAX_VALUE)) == 0) {
            return;
        }
        
        if(changedSlot != defaultValue) {
            return;
        }
        
        // While a write is pending, ignore polled values that differ from the written value
        if(getWriteFlag()) {
            // Example: after writing 1.5, a poll of 1.0 returns here and the flag stays set, while
            // a poll of 1.5 falls through, clears the flag and is stored.
            if(BigDecimal.valueOf(notifiedValue).compareTo(BigDecimal.valueOf(getDefaultValue())) != 0) {
                return;
            }
        }
        
        // The flag is cleared before the set, and the set uses the context from
        // getPollFromWallModuleContext instead of null.
        setWriteFlag(false);
        set(defaultValue, BFloat.make(notifiedValue), getPollFromWallModuleContext());
    }
    
    /**
     * A NaN or infinite value gives one error built from the name, lexiconKeys[6] as separator,
     * the ord and the value's text, and skips the range check, because NaN compares false both
     * ways; otherwise a value outside the limits adds one error, and both limits are inclusive, so
     * with limits -10 and 10 a value of 10 passes and 10.5 fails.
     */
    private List<String> validateDefaultValue() {
        List<String> errorList = new ArrayList<>();
        float defaultVal = getDefaultValue();
        if(Float.isNaN(defaultVal) || Float.isInfinite(defaultVal)) {
            errorList.add(SylkDeviceLexicon.getLexicon().getText(lexiconKeys[4], 
                    SylkUtil.getUnescapedStringArray(new String[] {getName() + lexiconKeys[6] + getHandleOrd().toString(), defaultVal + ""})));
            return errorList;
        }
        if(defaultVal < getLimitConfig().getLowLimit() || defaultVal > getLimitConfig().getHighLimit()) {
            errorList.add(SylkDeviceLexicon.getLexicon().getText(lexiconKeys[5]));
        }
        return errorList;
    }
    
    // Encoded lexicon keys and message fragments
    private static final String[] lexiconKeys = new String[]{
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
    
    // First decoding step: a single-character string gets its character masked
    private static char[] toXorChars(String s) {
        // Only a one-character input gets the extra 0x57 mask on that character; longer inputs
        // pass to the second step unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x57;
        }
        return chars;
    }
    
    // Second decoding step: each character is masked with a rotating five-value key
    private static String xorToString(char[] chars) {
        // The key depends on the position: i % 5 picks it, so i=6 gives 1 and key 112, and i=9
        // gives 4 and the default key 87; a one-character input is masked with 0x57 and then with
        // 50 at position 0.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical String, so equal results share one instance.
        return new String(chars).intern();
    }
    
}
