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

@SuppressWarnings("unused")
public class BTR7XTempParamAdditionalConfig extends BTR7XSylkDeviceAdditionalConfig
{

// region Properties
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "numberOfDecimals"

  /**
   * Slot for the {@code numberOfDecimals} property.
   * @see #getNumberOfDecimals
   * @see #setNumberOfDecimals
   */
  public static final Property numberOfDecimals = newProperty(0, BParameterDecimalsEnum.DEFAULT, null);

  /**
   * Get the {@code numberOfDecimals} property.
   * @see #numberOfDecimals
   */
  public BEnum getNumberOfDecimals() { return (BEnum)get(numberOfDecimals); }

  /**
   * Set the {@code numberOfDecimals} property.
   * @see #numberOfDecimals
   */
  public void setNumberOfDecimals(BEnum v) { set(numberOfDecimals, v, null); }

  //endregion Property "numberOfDecimals"

  //region Property "defaultSensorOffsetValue"

  /**
   * Slot for the {@code defaultSensorOffsetValue} property.
   * @see #getDefaultSensorOffsetValue
   * @see #setDefaultSensorOffsetValue
   */
  public static final Property defaultSensorOffsetValue = newProperty(0, 0f,
      BFacets.make(BFacets.make(decode(""), BDouble.make(-999d)),
      BFacets.make(decode(""), BDouble.make(9999d), decode(""), BInteger.make(2))));

  /**
   * Get the {@code defaultSensorOffsetValue} property.
   * @see #defaultSensorOffsetValue
   */
  public float getDefaultSensorOffsetValue() { return getFloat(defaultSensorOffsetValue); }

  /**
   * Set the {@code defaultSensorOffsetValue} property.
   * @see #defaultSensorOffsetValue
   */
  public void setDefaultSensorOffsetValue(float v) { setFloat(defaultSensorOffsetValue, v, null); }

  //endregion Property "defaultSensorOffsetValue"

  //region Property "selectLabelsToShowOnScreen"

  /**
   * Slot for the {@code selectLabelsToShowOnScreen} property.
   * Configuration to Show or Hide Labels on screen
   * @see #getSelectLabelsToShowOnScreen
   * @see #setSelectLabelsToShowOnScreen
   */
  public static final Property selectLabelsToShowOnScreen = newProperty(0, new BSylkDeviceLabelDisplayConfig(), null);

  /**
   * Get the {@code selectLabelsToShowOnScreen} property.
   * Configuration to Show or Hide Labels on screen
   * @see #selectLabelsToShowOnScreen
   */
  public BSylkDeviceLabelDisplayConfig getSelectLabelsToShowOnScreen() { return (BSylkDeviceLabelDisplayConfig)get(selectLabelsToShowOnScreen); }

  /**
   * Set the {@code selectLabelsToShowOnScreen} property.
   * Configuration to Show or Hide Labels on screen
   * @see #selectLabelsToShowOnScreen
   */
  public void setSelectLabelsToShowOnScreen(BSylkDeviceLabelDisplayConfig v) { set(selectLabelsToShowOnScreen, v, null); }

  //endregion Property "selectLabelsToShowOnScreen"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTR7XTempParamAdditionalConfig.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
// endregion Properties

//region String keys
private static final String[] textKeys = {
  decode(""),
        decode(""),
        decode("")};
// endregion String keys
  
  @Override
  public void started() throws Exception
  {
    super.started();
    if (!Sys.isStation())
    {
      return;
    }
    BSylkParam param = (BSylkParam) BSylkDevice.getSylkParam(this);
    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
    if (null == sylkContainer)
    {
      return;
    }
    BSylkDevice sylkDevice = SylkUtil.getSylkDeviceFromSylkParam(param, sylkContainer);
    if ( null == sylkDevice )
    {
      return;
    }
    
    List<BSylkParam> sylkParams = sylkDevice.getSylkParams(sylkContainer);
    for (BSylkParam sylkParam : sylkParams)
    {
      if( sylkParam instanceof BSensorOffsetParam) 
		{
			if(((BSensorOffsetParam) sylkParam).getSelectSensor().equals(BParamSensorsEnum.temperature)) 
			{
			   this.setDefaultSensorOffsetValue(((BSensorOffsetParam) sylkParam).getDefaultValue());
			}
		}
      if (BSylkParam.stopAfterFirst)
        break;
    }
  }
  // region doValidate()
  @Override
  public List<String> doValidate()
  {
    List<String> errorList = super.doValidate();

    BTemperatureParam param = (BTemperatureParam)this.getParent();  

    if (null == param)
    {
      return new ArrayList<String>();
    }

    float defaultValue = getDefaultSensorOffsetValue();
    // Reject NaN or infinite values
    if (Float.isNaN(defaultValue) || Float.isInfinite(defaultValue))
    {
      String out = SylkDeviceLexicon.getLexicon()
                .getText(textKeys[1], SylkUtil.getUnescapedStringArray(new String[]{param.getName()+textKeys[2]+getName()+textKeys[0]+param.getHandleOrd().toString(), defaultValue+""}));
        errorList.add(out);
    }

    return errorList;
  }
  // endregion doValidate()

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (!Sys.isStation() || !Sys.atSteadyState())
    {
      return;
    }
    
    if((context instanceof SyncValueContext)) return;
    
    BSylkParam sylkParam = BSylkDevice.getSylkParam(this);
    if ( null == sylkParam )
    {
        return;
    }
    sylkParam.validateSylkParam();
  }

  /**
   * Restores a text key that is stored in masked form.
   */
  private static String decode(String masked)
  {
    char[] chars = masked.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 0x1b;
    }
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 2;
          break;
        case 1:
          mask = 126;
          break;
        case 2:
          mask = 122;
          break;
        case 3:
          mask = 68;
          break;
        default:
          mask = 27;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

}
