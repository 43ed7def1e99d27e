package com.honeywell.sylkdevice.configuration;

import java.util.List;

import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sylk parameter for system status configuration.
 *
 */
public class BSystemStatus extends BSylkInputParam implements BITR7XConfig
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "icon"

  /**
   * Slot for the {@code icon} property.
   * @see #getIcon
   * @see #setIcon
   */
  public static final Property icon = newProperty(5, BIcon.make(decipher("")), null);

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

  //region Property "systemStatusValues"

  /**
   * Slot for the {@code systemStatusValues} property.
   * @see #getSystemStatusValues
   * @see #setSystemStatusValues
   */
  public static final Property systemStatusValues = newProperty(0, new BSystemStatusValues(), null);

  /**
   * Get the {@code systemStatusValues} property.
   * @see #systemStatusValues
   */
  public BSystemStatusValues getSystemStatusValues() { return (BSystemStatusValues)get(systemStatusValues); }

  /**
   * Set the {@code systemStatusValues} property.
   * @see #systemStatusValues
   */
  public void setSystemStatusValues(BSystemStatusValues v) { set(systemStatusValues, v, null); }

  //endregion Property "systemStatusValues"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemStatus.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  //region Override

  @Override
  public void started() throws Exception
  {
    super.started();
    // disable system status category
    hideCategory();
	hideParamPermissions();
  }

  @Override
  public List<String> doValidate()
  {
    // checking for system status values duplicate values
    List<String> validationErrList = getSystemStatusValues().doValidate();
    return validationErrList;
  }

  //endregion Override

  /** Deciphers an encoded text with the class's XOR key. */
  private static String decipher(String text)
  {
    char[] chars = text.toCharArray();
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      switch (index % 5)
      {
        case 0:
          key = 8;
          break;
        case 1:
          key = 38;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 94;
          break;
        default:
          key = 11;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

}
