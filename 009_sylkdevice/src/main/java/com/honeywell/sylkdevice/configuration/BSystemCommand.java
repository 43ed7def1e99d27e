package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR42SylkDevice;
import com.honeywell.sylkdevice.BTR7XSylkDevice;
import com.honeywell.sylkdevice.enums.BDefaultSystemCommandEnum;
import com.honeywell.sylkdevice.enums.BParamSendIntervalEnum;
import com.honeywell.sylkdevice.enums.BSystemCommandEnum;
import com.honeywell.sylkdevice.util.SylkConstants;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sylk parameter for system command configuration and
 * indicates whether it is enabled or not.
 *
 */
public class BSystemCommand extends BSylkInputOutputParam implements BITR7XConfig
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "icon"

  /**
   * Slot for the {@code icon} property.
   * @see #getIcon
   * @see #setIcon
   */
  public static final Property icon = newProperty(5, BIcon.make(decipher(toCipherChars(""))), null);

  /**
   * Get the {@code icon} property.
   * @see #icon
   */
  public BIcon getIcon() { return (BIcon)get(icon); }

  /**
   * Set the {@code icon} property.
   * @see #icon
   */
  public void setIcon(BIcon v) { set(icon, v, null); }

  //endregion Property "icon"

  //region Property "systemCommands"

  /**
   * Slot for the {@code systemCommands} property.
   * @see #getSystemCommands
   * @see #setSystemCommands
   */
  public static final Property systemCommands = newProperty(0, BSystemCommandEnum.DEFAULT, null);

  /**
   * Get the {@code systemCommands} property.
   * @see #systemCommands
   */
  public BEnum getSystemCommands() { return (BEnum)get(systemCommands); }

  /**
   * Set the {@code systemCommands} property.
   * @see #systemCommands
   */
  public void setSystemCommands(BEnum v) { set(systemCommands, v, null); }

  //endregion Property "systemCommands"

  //region Property "defaultSystemCommand"

  /**
   * Slot for the {@code defaultSystemCommand} property.
   * @see #getDefaultSystemCommand
   * @see #setDefaultSystemCommand
   */
  public static final Property defaultSystemCommand = newProperty(0, BDefaultSystemCommandEnum.DEFAULT, null);

  /**
   * Get the {@code defaultSystemCommand} property.
   * @see #defaultSystemCommand
   */
  public BEnum getDefaultSystemCommand() { return (BEnum)get(defaultSystemCommand); }

  /**
   * Set the {@code defaultSystemCommand} property.
   * @see #defaultSystemCommand
   */
  public void setDefaultSystemCommand(BEnum v) { set(defaultSystemCommand, v, null); }

  //endregion Property "defaultSystemCommand"

  //region Property "systemCommandValues"

  /**
   * Slot for the {@code systemCommandValues} property.
   * @see #getSystemCommandValues
   * @see #setSystemCommandValues
   */
  public static final Property systemCommandValues = newProperty(0, new BSystemCommandValues(), null);

  /**
   * Get the {@code systemCommandValues} property.
   * @see #systemCommandValues
   */
  public BSystemCommandValues getSystemCommandValues() { return (BSystemCommandValues)get(systemCommandValues); }

  /**
   * Set the {@code systemCommandValues} property.
   * @see #systemCommandValues
   */
  public void setSystemCommandValues(BSystemCommandValues v) { set(systemCommandValues, v, null); }

  //endregion Property "systemCommandValues"
  
  
  //region Property "setAsNetworkSetpoint"

  /**
   * Slot for set network setpoint flag
   * @see #getSetAsNetworkSetpoint
   * @see #setSetAsNetworkSetpoint
   */
  public static final Property setAsNetworkSetpoint = newProperty(0, false, BFacets.make(BFacets.make(decipher(toCipherChars("")), SylkConstants.YES_TEXT), BFacets.make(decipher(toCipherChars("")), SylkConstants.NO_TEXT)));

  /**
   * Get the {@code setAsNetworkSetpoint} property.
   * @see #setAsNetworkSetpoint
   */
  public boolean getSetAsNetworkSetpoint() { return getBoolean(setAsNetworkSetpoint); }

  /**
   * Set the {@code setAsNetworkSetpoint} property.
   * @see #setAsNetworkSetpoint
   */
  public void setSetAsNetworkSetpoint(boolean v) { setBoolean(setAsNetworkSetpoint, v, null); }

  //endregion Property "setAsNetworkSetpoint"

  //region Property "isConfiguredAsSetpoint"

  /**
   * Slot marking the node as configured as a set point.
   * @see #getIsConfiguredAsSetpoint
   * @see #setIsConfiguredAsSetpoint
   */
  public static final Property isConfiguredAsSetpoint = newProperty(7, false, null);

  /**
   * Get the {@code isConfiguredAsSetpoint} property.
   * @see #isConfiguredAsSetpoint
   */
  public boolean getIsConfiguredAsSetpoint() { return getBoolean(isConfiguredAsSetpoint); }

  /**
   * Set the {@code isConfiguredAsSetpoint} property.
   * @see #isConfiguredAsSetpoint
   */
  public void setIsConfiguredAsSetpoint(boolean v) { setBoolean(isConfiguredAsSetpoint, v, null); }

  //endregion Property "isConfiguredAsSetpoint"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemCommand.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  
  //region Overrides

  @Override
  public void started() throws Exception
  {
    super.started();
    // disable categories
    hideCategory();
    hideParamPermissions();

    // cov polling when set as network set point
    if (getSetAsNetworkSetpoint())
    {
      setPollInterval(BParamSendIntervalEnum.cov);
      if (m_bInputToBeDisabled)
      {
        setPollInterval(BParamSendIntervalEnum.sixty);
      }
    }
    else
    {
      setPollInterval(BParamSendIntervalEnum.sixty);
    }

    BSylkDevice device = BSylkDevice.getSylkDeviceFromSylkParam(this);
    if (null == device)
    {
      return;
    }

    /// set poll for system command depending on the assigned thermostat type
    applyDevicePollSettings(device);
  }
  
  @Override
  public void changed(Property property, Context context)
  {
    if (!Sys.isStation() || context instanceof PollFromWallModuleContext || property == writeFlag
        || property == isConfiguredAsSetpoint)
    {
      return;
    }

    // Don't do anything unless in steady state.
    if ( !Sys.atSteadyState() )
    {
      return;
    }

    if (property != in || getSetAsNetworkSetpoint())
    {
      super.changed(property, context);
    }

    if ((property == sylkDevice || property == setAsNetworkSetpoint))
    {
      BSylkDevice device = BSylkDevice.getSylkDeviceFromSylkParam(this);
      if (null == device)
      {
        return;
      }
      applyDevicePollSettings(device);
    }
  }

  private void applyDevicePollSettings(BSylkDevice sylkDevice)
  {
    // validate if the Thermostat R42
    if (sylkDevice instanceof BTR42SylkDevice )
    {
      setPropertyFlag(in, false);
      setSetAsNetworkSetpoint(true);
      setPollInterval(BParamSendIntervalEnum.cov);
      setPropertyFlag(setAsNetworkSetpoint, true);
      if (!m_bInputToBeDisabled)
      {
        return;
      }
    }
    if (sylkDevice instanceof BTR7XSylkDevice)
    {
      if (getSetAsNetworkSetpoint())
      {
        setPropertyFlag(in, false);
        setPollInterval(BParamSendIntervalEnum.cov);
        if(m_bInputToBeDisabled){
          setPropertyFlag(in, true);
          setPollInterval(BParamSendIntervalEnum.sixty);
        }
      }
      else
      {        
        setPropertyFlag(in, true);
        setPollInterval(BParamSendIntervalEnum.sixty);
      }

      setPropertyFlag(setAsNetworkSetpoint, false);
      if (!m_bInputToBeDisabled)
      {
        return;
      }
    }

    setPropertyFlag(in, false);
    if (getSetAsNetworkSetpoint())
    {
      setPollInterval(BParamSendIntervalEnum.cov);
      if(m_bInputToBeDisabled)
        setPollInterval(BParamSendIntervalEnum.sixty);
    }
    else
    {
      setPollInterval(BParamSendIntervalEnum.sixty);
    }
    setPropertyFlag(setAsNetworkSetpoint, false);
  }
  
  private void setPropertyFlag(Property prop, boolean isReadOnly)
  {
    int flags = getFlags(prop);
    if (isReadOnly)
    {
      flags |= Flags.READONLY;
      if(m_bInputToBeDisabled)
        flags &= ~Flags.READONLY;
    }
    else
    {
      // remove readonly flag
      flags &= ~Flags.READONLY;
    }
    setFlags(prop, flags);
  }

  @Override
  public List<String> doValidate()
  {
    // checking for system commands duplicate values and default command settings
    List<String> validationErrList = getSystemCommandValues().doValidate();

    if ( !isConfiguredAsNetworkSetpoint())
    {
      validationErrList.addAll(validateSystemCommand());
    }
    return validationErrList;
  }

  @Override
  protected void writeSylkParameterValueToOnlineSylkDevice(Property slot)
  {
    if (slot != in )
    {
      return;
    }

    if (!isConfiguredAsNetworkSetpoint())
    {
      return;
    }

    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
    if (null == sylkContainer)
    {
      return;
    }

    BSylkDevice sylkDevice = SylkUtil.getSylkDeviceFromSylkParam(this, sylkContainer);
    if (SylkUtil.isSylkDeviceNullOrNotAssigned(sylkDevice))
    {
      return;
    }

    int hostPVID = SylkUtil.getHostPVIDsForSlot(this,slot);
    
    float value = (float)this.getOUT().getValue();
    if (Float.isNaN(value) || Float.isInfinite(value))
    {
      value = Float.MAX_VALUE;
    }
    
    sylkContainer.writeSylkPVID(this, slot, hostPVID, value);    
        
    setWriteFlag(true);
    return;
  }
  
private boolean containsOrdinal(int[] enumList, int ordinal)
{
  for (int enumValue : enumList)
  {
    if (enumValue == ordinal)
    {
      return true;
    }
    if (m_bInputToBeDisabled)
    {
      break;
    }
  }
  return false;
}

protected List<String> validateSystemCommand()
{
  List<String> validationErrList = new ArrayList<String>();
  
  int systemCommandOrdinal = this.getSystemCommands().getOrdinal();
  
  // a failed check continues with the next one while inputs are disabled
  switch (systemCommandOrdinal)
  {
    case 1:
      if (containsOrdinal(allowedDefaultsForCommand1, this.getDefaultSystemCommand().getOrdinal()))
      {
        break;
      }
      validationErrList.add(SylkDeviceLexicon.getLexicon().getText(lexiconKeys[3]));
      if (!m_bInputToBeDisabled)
      {
        break;
      }
    case 2:
      if (containsOrdinal(allowedDefaultsForCommand2, this.getDefaultSystemCommand().getOrdinal()))
      {
        break;
      }
      validationErrList.add(SylkDeviceLexicon.getLexicon().getText(lexiconKeys[0]));
      if (!m_bInputToBeDisabled)
      {
        break;
      }
    case 3:
      if (containsOrdinal(allowedDefaultsForCommand3, this.getDefaultSystemCommand().getOrdinal()))
      {
        break;
      }
      validationErrList.add(SylkDeviceLexicon.getLexicon().getText(lexiconKeys[2]));
      if (!m_bInputToBeDisabled)
      {
        break;
      }
    case 4:
      if (!containsOrdinal(allowedDefaultsForCommand4, this.getDefaultSystemCommand().getOrdinal()))
      {
        validationErrList.add(SylkDeviceLexicon.getLexicon().getText(lexiconKeys[1]));
      }
      break;
    default:
      break;
  }
  return validationErrList;
}

  //endregion Overrides

  @Override
  public boolean isConfiguredAsNetworkSetpoint()
  {
    return getSetAsNetworkSetpoint();
  }

  /** Prepares an encoded text for deciphering. */
  private static char[] toCipherChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 0x31;
    }
    return chars;
  }

  /** Deciphers an encoded text with the class's XOR key. */
  private static String decipher(char[] chars)
  {
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      switch (index % 5)
      {
        case 0:
          key = 98;
          break;
        case 1:
          key = 6;
          break;
        case 2:
          key = 1;
          break;
        case 3:
          key = 8;
          break;
        default:
          key = 49;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
  
  //region Private Fields

  private final static int[] allowedDefaultsForCommand1;
  private final static int[] allowedDefaultsForCommand2;
  private final static int[] allowedDefaultsForCommand3;
  private final static int[] allowedDefaultsForCommand4;
  /** Lexicon keys of the validation messages **/
  private static final String[] lexiconKeys =
  {
    decipher(toCipherChars("")),
    decipher(toCipherChars("")),
    decipher(toCipherChars("")),
    decipher(toCipherChars(""))
  };
  //endREgion Private Fields
  
  
  static
  {
    allowedDefaultsForCommand1 = new int[]
    {
      1, 3
    };

    allowedDefaultsForCommand2 = new int[]
    {
      1, 4
    };

    allowedDefaultsForCommand3 = new int[]
    {
      1, 3, 4
    };

    allowedDefaultsForCommand4 = new int[]
    {
      1, 2, 3, 4
    };
  }

}
