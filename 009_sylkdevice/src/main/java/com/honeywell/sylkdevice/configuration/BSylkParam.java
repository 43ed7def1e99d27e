package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.INotificationHandler;
import com.honeywell.sylkdevice.enums.BParamSendIntervalEnum;
import com.honeywell.sylkdevice.enums.BTenantReadWriteParamPermissionsEnum;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.util.ArrayList;
import java.util.List;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class of the params of a Sylk device. A param is assigned to a device by name through
 * its sylkDevice enum; its status and fault cause tell the result of its last validation,
 * read or write.
 */
public abstract class BSylkParam
  extends BSylkComponent
  implements INotificationHandler
{
  public static final Property sylkDevice = newProperty(0, BDynamicEnum.DEFAULT, null);
  public static final Property category = newProperty(0, "", null);
  public static final Property hidden = newProperty(0, false, null);
  public static final Property paramPermissions = newProperty(0, BTenantReadWriteParamPermissionsEnum.DEFAULT, null);
  public static final Property pollInterval = newProperty(0, BParamSendIntervalEnum.sixty, null);
  public static final Property status = newProperty(65, BStatus.ok, null);
  public static final Property faultCause = newProperty(65, "", null);

  public static boolean flowSwitch;
  public static boolean flowFlag;
  public static boolean stopAfterFirst;
  protected static boolean m_bInputToBeDisabled;

  private static final PollFromWallModuleContext pollFromWallModuleContext = new PollFromWallModuleContext();

  public BEnum getSylkDevice() {return (BEnum)get(sylkDevice);}
  public void setSylkDevice(BEnum v) {set(sylkDevice, v, null);}
  public String getCategory() {return getString(category);}
  public void setCategory(String v) {setString(category, v, null);}
  public boolean getHidden() {return getBoolean(hidden);}
  public void setHidden(boolean v) {setBoolean(hidden, v, null);}
  public BEnum getParamPermissions() {return (BEnum)get(paramPermissions);}
  public void setParamPermissions(BEnum v) {set(paramPermissions, v, null);}
  public BParamSendIntervalEnum getPollInterval() {return (BParamSendIntervalEnum)get(pollInterval);}
  public void setPollInterval(BParamSendIntervalEnum v) {set(pollInterval, v, null);}
  public BStatus getStatus() {return (BStatus)get(status);}
  public void setStatus(BStatus v) {set(status, v, null);}
  public String getFaultCause() {return getString(faultCause);}
  public void setFaultCause(String v) {setString(faultCause, v, null);}

  /**
   * The context of values read from the wall module, so that they are not written back
   */
  public Context getPollFromWallModuleContext()
  {
    return pollFromWallModuleContext;
  }

  public BStatus fetchStatus()
  {
    return getStatus();
  }

  public void updateStatus(BStatus status)
  {
    setStatus(status);
  }

  public void setReadOnlyFlagToSlot(String slotName)
  {
    Slot slot = getSlot(slotName);
    setFlags(slot, getFlags(slot) | Flags.READONLY);
  }

  public void hideCategory()
  {
    setFlags(category, getFlags(category) | Flags.HIDDEN);
  }

  public void hideParamPermissions()
  {
    setFlags(paramPermissions, getFlags(paramPermissions) | Flags.HIDDEN);
  }

  /**
   * Reads the param's value from its device; a param with nothing to read does nothing
   */
  public void readAndUpdateParameterValueFromOnlineSylkDevice()
  {
  }

  /**
   * Writes the param's value to its device; a param with nothing to write does nothing
   */
  public void writeSylkParameterValueToOnlineSylkDevice()
  {
  }

  /**
   * Takes the status and fault cause of a read or write of the device
   */
  @Override
  public void notify(INotificationHandler handler, Property property, BStatus status, String faultCause, float value)
  {
    if (SylkUtil.isSylkDeviceModified(handler))
    {
      return;
    }
    updateStatus(status);
    setFaultCause(faultCause);
  }

  /**
   * Validates the param and its configuration components; the first error found becomes
   * the fault cause
   */
  @Override
  public void validateSylkParam()
  {
    List<String> errors = new ArrayList<>(doValidate());
    for (BComponent child : getChildComponents())
    {
      if (child instanceof BSylkComponent && !(child instanceof BSylkParam))
      {
        errors.addAll(((BSylkComponent)child).doValidate());
      }
    }
    if (errors.isEmpty())
    {
      setStatus(BStatus.ok);
      setFaultCause("");
    }
    else
    {
      setStatus(BStatus.fault);
      setFaultCause(errors.get(0));
    }
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkParam.class);
}
