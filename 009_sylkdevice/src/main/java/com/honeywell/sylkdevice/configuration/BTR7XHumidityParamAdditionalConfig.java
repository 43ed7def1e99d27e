/*
 * Holds the extra settings of a humidity parameter on a TR7X device: a decimal count, a default
 * sensor offset and which labels show on screen. When the station starts, started seeds the
 * default offset from the device's humidity sensor offset parameter. Later edits that are not
 * value syncs make changed call the parent parameter's validateSylkParam, and doValidate rejects
 * an offset that is not finite. Literal strings are held XOR-encoded and are decoded by the two
 * helpers when the class loads.
 */
package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.context.SyncValueContext;
import com.honeywell.sylkdevice.enums.BParamSensorsEnum;
import com.honeywell.sylkdevice.enums.BParameterDecimalsEnum;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Humidity parameter additional config for TR7X devices
 */
public class BTR7XHumidityParamAdditionalConfig extends BTR7XSylkDeviceAdditionalConfig
{
  // Encoded literals, decoded once when the class is loaded
  private static final String[] STRINGS = {
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars(""))
  };

  public static final Property numberOfDecimals = newProperty(0, BParameterDecimalsEnum.DEFAULT, null);
  
  //Getters and Setters
  public BEnum getNumberOfDecimals() { return (BEnum)get(numberOfDecimals); }
  public void setNumberOfDecimals(BEnum v) { set(numberOfDecimals,v,null); }

  public static final Property defaultSensorOffsetValue = newProperty(0, 0.0f,
      BFacets.make(BFacets.make(fromXorChars(toXorChars("")), BDouble.make(-999)),
          BFacets.make(fromXorChars(toXorChars("")), BDouble.make(9999), fromXorChars(toXorChars("")),
              BInteger.make(2))));

  //Getter and Setter
  public float getDefaultSensorOffsetValue() { return getFloat(defaultSensorOffsetValue); }
  public void setDefaultSensorOffsetValue(float v) { setFloat(defaultSensorOffsetValue, v, null); }

  public static final Property selectLabelsToShowOnScreen = newProperty(0, new BSylkDeviceLabelDisplayConfig(), null);

  //Getter and Setter
  public BSylkDeviceLabelDisplayConfig getSelectLabelsToShowOnScreen() {
    return (BSylkDeviceLabelDisplayConfig) get(selectLabelsToShowOnScreen);
  }
  public void setSelectLabelsToShowOnScreen(BSylkDeviceLabelDisplayConfig v) {
    set(selectLabelsToShowOnScreen, v, null);
  }

  //Getter for Type
  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTR7XHumidityParamAdditionalConfig.class);
  
  /**
   * Takes the default sensor offset value from the device's humidity sensor offset parameter.
   */
  @Override
  public void started() throws Exception {
    super.started();
    // Runs only inside a station; elsewhere the default offset keeps its stored value. Without a
    // container or a resolvable parent device it returns without changing anything.
    if (Sys.isStation()) {
      BSylkParam sylkParent = BSylkDevice.getSylkParam(this);
      BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
      if (null == sylkContainer) { return; }
      
      BSylkDevice parentSylkDevice = SylkUtil.getSylkDeviceFromSylkParam(sylkParent, sylkContainer);
      if (null == parentSylkDevice) { return; }
      
      List<BSylkParam>  params = parentSylkDevice.getSylkParams(sylkContainer);
      
      // Every BSensorOffsetParam whose selected sensor is humidity overwrites the default, so when
      // several match, the last one in list order wins. Parameters for other sensors are ignored.
      for(BSylkParam param: params) {
        try {
          if (param instanceof BSensorOffsetParam) {
            BSensorOffsetParam sensorParam = (BSensorOffsetParam)param;
            if (sensorParam.getSelectSensor().equals(BParamSensorsEnum.humidity)) {
              setDefaultSensorOffsetValue(((BSensorOffsetParam) param).getDefaultValue());
            }
          }
        }
        catch(Exception e) {
          throw e;
        }
      }
    }
  }
  
  /**
   * Revalidates the parent parameter on changes that do not come from a value sync.
   */
  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);
    // super.changed always runs, but revalidation happens only in a running station at steady
    // state. Changes tagged with SyncValueContext are skipped, so values written by a sync do not
    // trigger validation. A missing parent param makes it a no-op.
    if (Sys.isStation() && Sys.atSteadyState()) {
      if (context instanceof SyncValueContext) { return; }
      BSylkParam parent = BSylkDevice.getSylkParam(this);
      if (null == parent) { return; }           
      parent.validateSylkParam();
    }
  }
  
  /**
   * Determine validation issues for the parameter additional configuration 
   * @return List<String> validation failure messages
   */
  @Override
  public List<String> doValidate() {
    List<String> issues = super.doValidate();
    BHumidityParam humidityParent = (BHumidityParam) getParent();
    // Without a parent, a fresh empty list is returned, so issues collected by super.doValidate
    // are not reported.
    if (null == humidityParent) { return new ArrayList<String>(); }
    
    float defaultValue = getDefaultSensorOffsetValue();
    
    // NaN and both infinities are rejected, while any finite value passes this check. The message
    // arguments are a path string joining the parent name, this slot name and the parent handle
    // ord, plus the value as text, e.g. "NaN".
    if (Float.isNaN(defaultValue) || Float.isInfinite(defaultValue)) {
      issues.add(SylkDeviceLexicon.getLexicon().getText(STRINGS[2], 
              SylkUtil.getUnescapedStringArray(new String[] {humidityParent.getName() + STRINGS[0] + getName() + STRINGS[1]
                  + humidityParent.getHandleOrd().toString(), defaultValue + ""})));
    }

    return issues;
  }

  /**
   * Turns an encoded literal into characters; a single character is masked first.
   */
  private static char[] toXorChars(String s) {
    // A one-character input is XORed with 7 here and again with 96 at index 0 in fromXorChars, a
    // net mask of 103; longer inputs pass through unchanged.
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 7;
    }
    return chars;
  }

  /**
   * Decodes the characters with a repeating five-value XOR mask.
   */
  private static String fromXorChars(char[] chars) {
    // The mask cycles by index mod 5 through 96, 124, 73, 58 and 7, so indexes 0 and 5 share 96
    // and index 4 uses 7. The array passed in is overwritten in place, and the resulting string is
    // interned.
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 96;
          break;
        case 1:
          mask = 124;
          break;
        case 2:
          mask = 73;
          break;
        case 3:
          mask = 58;
          break;
        default:
          mask = 7;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
  
}
