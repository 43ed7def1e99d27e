package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sub module to manage different system command values
 * supports validation for unique values.
 *
 */
public class BSystemCommandValues extends BSylkComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "off"

  /**
   * Slot for the {@code off} property.
   * @see #getOff
   * @see #setOff
   */
  public static final Property off = newProperty(0, 255, BFacets.make(BFacets.make(decipher(""), BDouble.make(0.0)), BFacets.make(decipher(""), BDouble.make(255.0))));

  /**
   * Get the {@code off} property.
   * @see #off
   */
  public int getOff() { return getInt(off); }

  /**
   * Set the {@code off} property.
   * @see #off
   */
  public void setOff(int v) { setInt(off, v, null); }

  //endregion Property "off"

  //region Property "auto"

  /**
   * Slot for the {@code auto} property.
   * @see #getAuto
   * @see #setAuto
   */
  public static final Property auto = newProperty(0, 0, BFacets.make(BFacets.make(decipher(""), BDouble.make(0.0)), BFacets.make(decipher(""), BDouble.make(255.0))));

  /**
   * Get the {@code auto} property.
   * @see #auto
   */
  public int getAuto() { return getInt(auto); }

  /**
   * Set the {@code auto} property.
   * @see #auto
   */
  public void setAuto(int v) { setInt(auto, v, null); }

  //endregion Property "auto"

  //region Property "heat"

  /**
   * Slot for the {@code heat} property.
   * @see #getHeat
   * @see #setHeat
   */
  public static final Property heat = newProperty(0, 2, BFacets.make(BFacets.make(decipher(""), BDouble.make(0.0)), BFacets.make(decipher(""), BDouble.make(255.0))));

  /**
   * Get the {@code heat} property.
   * @see #heat
   */
  public int getHeat() { return getInt(heat); }

  /**
   * Set the {@code heat} property.
   * @see #heat
   */
  public void setHeat(int v) { setInt(heat, v, null); }

  //endregion Property "heat"

  //region Property "cool"

  /**
   * Slot for the {@code cool} property.
   * @see #getCool
   * @see #setCool
   */
  public static final Property cool = newProperty(0, 1, BFacets.make(BFacets.make(decipher(""), BDouble.make(0.0)), BFacets.make(decipher(""), BDouble.make(255.0))));

  /**
   * Get the {@code cool} property.
   * @see #cool
   */
  public int getCool() { return getInt(cool); }

  /**
   * Set the {@code cool} property.
   * @see #cool
   */
  public void setCool(int v) { setInt(cool, v, null); }

  //endregion Property "cool"

  //region Property "emergencyHeat"

  /**
   * Slot for the {@code emergencyHeat} property.
   * @see #getEmergencyHeat
   * @see #setEmergencyHeat
   */
  public static final Property emergencyHeat = newProperty(0, 3, BFacets.make(BFacets.make(decipher(""), BDouble.make(0.0)), BFacets.make(decipher(""), BDouble.make(255.0))));

  /**
   * Get the {@code emergencyHeat} property.
   * @see #emergencyHeat
   */
  public int getEmergencyHeat() { return getInt(emergencyHeat); }

  /**
   * Set the {@code emergencyHeat} property.
   * @see #emergencyHeat
   */
  public void setEmergencyHeat(int v) { setInt(emergencyHeat, v, null); }

  //endregion Property "emergencyHeat"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemCommandValues.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  
  //region Overrides

  @Override
  public void changed(Property property, Context context)
  {
	super.changed(property, context);
	if(Sys.isStation() && (Sys.atSteadyState() && BSylkDevice.isParantSylkParamAndRunning( this )))
	{
		BSylkParam sylkParam = BSylkDevice.getSylkParam( this );
		sylkParam.validateSylkParam();
		if( null == BSylkDevice.getSylkDeviceFromSylkParam( sylkParam ) )
		{
			return;
		}
		
		BSylkDevice.updateConfigurationDownloadedFlag(sylkParam, property, false);
	}
	return;
  }

  public List<String> doValidate()
  {
    List<String> validationErrList = new ArrayList<String>();
    
    // Getting system command values from properties
    int systemCommandValues[] =
    {
      getOff(), getAuto(), getHeat(), getCool(), getEmergencyHeat()
    };
    
    /// checking for duplicate values of system command
    if ( !SylkUtil.isValuesUniqueinArray(systemCommandValues))
    {
      validationErrList.add(SylkDeviceLexicon.getLexicon().getText(uniqueValuesErrorKey));
    }
         
    return validationErrList;
  }
  //endregion Overrides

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
          key = 80;
          break;
        case 1:
          key = 23;
          break;
        case 2:
          key = 84;
          break;
        case 3:
          key = 51;
          break;
        default:
          key = 69;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
  
  //region Private Field
  private static final String uniqueValuesErrorKey = decipher("");
  //endRegion Private Field
}
