package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.util.List;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@SuppressWarnings("unused")
public class BTR7XOccupancyOverrideAdditionalConfig extends BTR7XSylkDeviceAdditionalConfig
{

// region Properties
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "overrideToOccupiedSettings"

  /**
   * Slot for the {@code overrideToOccupiedSettings} property.
   * @see #getOverrideToOccupiedSettings
   * @see #setOverrideToOccupiedSettings
   */
  public static final Property overrideToOccupiedSettings = newProperty(0, new BOccupiedOverrideDetailsConfig(), null);

  /**
   * Get the {@code overrideToOccupiedSettings} property.
   * @see #overrideToOccupiedSettings
   */
  public BOccupiedOverrideDetailsConfig getOverrideToOccupiedSettings() { return (BOccupiedOverrideDetailsConfig)get(overrideToOccupiedSettings); }

  /**
   * Set the {@code overrideToOccupiedSettings} property.
   * @see #overrideToOccupiedSettings
   */
  public void setOverrideToOccupiedSettings(BOccupiedOverrideDetailsConfig v) { set(overrideToOccupiedSettings, v, null); }

  //endregion Property "overrideToOccupiedSettings"

  //region Property "overrideToUnoccupiedSettings"

  /**
   * Slot for the {@code overrideToUnoccupiedSettings} property.
   * @see #getOverrideToUnoccupiedSettings
   * @see #setOverrideToUnoccupiedSettings
   */
  public static final Property overrideToUnoccupiedSettings = newProperty(0, new BUnOccupiedOverrideDetailsConfig(), null);

  /**
   * Get the {@code overrideToUnoccupiedSettings} property.
   * @see #overrideToUnoccupiedSettings
   */
  public BUnOccupiedOverrideDetailsConfig getOverrideToUnoccupiedSettings() { return (BUnOccupiedOverrideDetailsConfig)get(overrideToUnoccupiedSettings); }

  /**
   * Set the {@code overrideToUnoccupiedSettings} property.
   * @see #overrideToUnoccupiedSettings
   */
  public void setOverrideToUnoccupiedSettings(BUnOccupiedOverrideDetailsConfig v) { set(overrideToUnoccupiedSettings, v, null); }

  //endregion Property "overrideToUnoccupiedSettings"

  //region Property "overrideToStandbySettings"

  /**
   * Slot for the {@code overrideToStandbySettings} property.
   * @see #getOverrideToStandbySettings
   * @see #setOverrideToStandbySettings
   */
  public static final Property overrideToStandbySettings = newProperty(0, new BStandbyOverrideDetailsConfig(), null);

  /**
   * Get the {@code overrideToStandbySettings} property.
   * @see #overrideToStandbySettings
   */
  public BStandbyOverrideDetailsConfig getOverrideToStandbySettings() { return (BStandbyOverrideDetailsConfig)get(overrideToStandbySettings); }

  /**
   * Set the {@code overrideToStandbySettings} property.
   * @see #overrideToStandbySettings
   */
  public void setOverrideToStandbySettings(BStandbyOverrideDetailsConfig v) { set(overrideToStandbySettings, v, null); }

  //endregion Property "overrideToStandbySettings"

  //region Property "occupancyValues"

  /**
   * Slot for the {@code occupancyValues} property.
   * @see #getOccupancyValues
   * @see #setOccupancyValues
   */
  public static final Property occupancyValues = newProperty(0, new BOccupancyValues(), null);

  /**
   * Get the {@code occupancyValues} property.
   * @see #occupancyValues
   */
  public BOccupancyValues getOccupancyValues() { return (BOccupancyValues)get(occupancyValues); }

  /**
   * Set the {@code occupancyValues} property.
   * @see #occupancyValues
   */
  public void setOccupancyValues(BOccupancyValues v) { set(occupancyValues, v, null); }

  //endregion Property "occupancyValues"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTR7XOccupancyOverrideAdditionalConfig.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
// endregion Properties

// region String keys
  private static final String[] textKeys = {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
}; 

// endregion String keys


// region Methods

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (!Sys.isStation() || !Sys.atSteadyState())
    {
      return;
    }
    if (BSylkDevice.isParantSylkParamAndRunning(this))
    {
      BSylkParam sylkParam = BSylkDevice.getSylkParam(this);
      if (null == sylkParam)
      {
        return;
      }
      sylkParam.validateSylkParam();
    }
  }


  @Override
  public List<String> doValidate()
  {
    boolean bVerbose = BSylkParam.stopAfterFirst;
    List<String> eList = super.doValidate();
    BSylkParam sylkParam = BSylkDevice.getSylkParam(this);
    if (null == sylkParam)
    {
      return eList;
    }

    // validate occupancy values
    List<String> messageList = getOccupancyValues().doValidate();
    eList.addAll(messageList);

    // validate if either one of the occupancy override is defined
    if (!(getOverrideToOccupiedSettings().getOverrideOccupiedState()) && !(getOverrideToUnoccupiedSettings().getOverrideUnoccupiedState()) && !(getOverrideToStandbySettings().getOverrideStandbyState()))
    {
      String sylkParamLabel = this.describeParam(sylkParam);
      String out = SylkDeviceLexicon.getLexicon().getText(textKeys[0], SylkUtil.getUnescapedStringArray(new String[]{sylkParamLabel}));
      eList.add(out);
    }

    messageList = getOverrideToOccupiedSettings().doValidate();
    for (String msg : messageList)
    {
      String sylkParamLabel = this.describeParam(sylkParam);
      String out = SylkDeviceLexicon.getLexicon().getText(textKeys[3], SylkUtil.getUnescapedStringArray(new String[]{sylkParamLabel, msg}));
      eList.add(out);
      if (bVerbose)
      {
        break;
      }
    }

    messageList = getOverrideToUnoccupiedSettings().doValidate();
    for (String msg : messageList)
    {
      String sylkParamLabel = this.describeParam(sylkParam);
      String out = SylkDeviceLexicon.getLexicon().getText(textKeys[1], SylkUtil.getUnescapedStringArray(new String[]{sylkParamLabel, msg}));
      eList.add(out);
      if (bVerbose)
      {
        break;
      }
    }

    messageList = getOverrideToStandbySettings().doValidate();
    for (String msg : messageList)
    {
      String sylkParamLabel = this.describeParam(sylkParam);
      String out = SylkDeviceLexicon.getLexicon().getText(textKeys[2], SylkUtil.getUnescapedStringArray(new String[]{sylkParamLabel, msg}));
      eList.add(out);
      if (bVerbose)
      {
        break;
      }
    }

    return eList;
  }

  /**
  * Return the name of the sylkParam joined with its handle ord.
  *
  * @param sylkParam the sylkParam
  * @return the description of the sylkParam.
  */
  private String describeParam(BSylkParam sylkParam)
  {
    StringBuilder sb = new StringBuilder();
    sb.append(sylkParam.getName()).append(textKeys[4]).append(sylkParam.getHandleOrd().toString());
    return sb.toString();
  }

  /**
   * Restores a text key that is stored in masked form.
   */
  private static String decode(String masked)
  {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 20;
          break;
        case 1:
          mask = 74;
          break;
        case 2:
          mask = 5;
          break;
        case 3:
          mask = 63;
          break;
        default:
          mask = 97;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }


// endregion Methods

}
