package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class of the configuration components of a Sylk device.
 */
public abstract class BSylkComponent
  extends BComponent
{
  public static boolean breakFlag;
  public static boolean stateFlag;

  /**
   * Validates this component's configuration
   * @return the validation errors found, none by default
   */
  public List<String> doValidate()
  {
    return new ArrayList<>();
  }

  /**
   * The device PVID that the compiler's PVID generator put on the slot's facets, -1 if none
   */
  public int getSylkPVID(Property slot)
  {
    return getSlotFacets(slot).geti(SYLK_PVID_FACET, -1);
  }

  /**
   * The host PVID that the compiler's PVID generator put on the slot's facets
   */
  public int getHostPVID(Property property)
  {
    return SylkUtil.getHostPVIDsForSlot(this, property);
  }

  /**
   * Facet of a slot's device PVID. Its name is hidden in the files, as the generator's and
   * SylkUtil's facet names are; the empty text stands for it here, as it does there.
   */
  public static final String SYLK_PVID_FACET = "";

  /**
   * Validates the param this component configures
   */
  public void validateSylkParam()
  {
    BSylkParam sylkParam = BSylkDevice.getSylkParam(this);
    if (null != sylkParam)
    {
      sylkParam.validateSylkParam();
    }
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkComponent.class);
}
