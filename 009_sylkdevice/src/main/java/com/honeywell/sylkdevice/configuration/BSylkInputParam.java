/*
 * Sends the param's numeric input to its Sylk device whenever the input changes. changed first
 * drops events that arrive off-station, before steady state, or with the poll-from-wall-module
 * context, and only then runs the base handling. For a change of in it looks up the container and
 * device and calls writeSylkParameterValueToOnlineSylkDevice. That method narrows the value to
 * float and hands it to the container together with the host PVID of in.
 */
package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.util.SylkUtil;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class of the params whose value the station writes to the device: a change of the
 * input is sent to the device when its configuration is downloaded and it is up.
 */
public abstract class BSylkInputParam
  extends BSylkParam
{
  /**
   * Starts as NaN with null status, so until a value is linked in, a write sends Float.MAX_VALUE.
   */
  public static final Property in = newProperty(8, new BStatusNumeric(Double.NaN, BStatus.nullStatus), null);
  public static final Property enableFD = newProperty(1, false, null);
  public static final Property senDelta = newProperty(0, 0.0, null);
  public static final Property senDeltaNote = newProperty(1, "", null);

  public BStatusNumeric getIn() {return (BStatusNumeric)get(in);}
  public void setIn(BStatusNumeric v) {set(in, v, null);}
  public boolean getEnableFD() {return getBoolean(enableFD);}
  public void setEnableFD(boolean v) {setBoolean(enableFD, v, null);}
  public double getSenDelta() {return getDouble(senDelta);}
  public void setSenDelta(double v) {setDouble(senDelta, v, null);}

  @Override
  public void changed(Property p, Context context)
  {
    // Values read from the wall module carry the poll context. They return here, before
    // super.changed, so the base handling and the write back to the device are both skipped for
    // them.
    if (!Sys.isStation() || context instanceof PollFromWallModuleContext || !Sys.atSteadyState())
    {
      return;
    }
    super.changed(p, context);
    // Only a change of in goes to the device; changes of enableFD, senDelta or any base property
    // stop after the base handling.
    if (p != in)
    {
      return;
    }
    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
    BSylkDevice sylkDevice = sylkContainer == null ? null : SylkUtil.getSylkDeviceFromSylkParam(this, sylkContainer);
    // A device whose configuration is not yet downloaded, or whose status is down, gets no write
    // from this change; the value is not stored anywhere else here for later.
    if (sylkDevice == null || !sylkDevice.getIsConfigurationDownloaded() || sylkDevice.getStatus().isDown())
    {
      return;
    }
    writeSylkParameterValueToOnlineSylkDevice();
  }

  /**
   * Writes the input to the device; NaN, infinite or null goes as the max float fault value
   */
  @Override
  public void writeSylkParameterValueToOnlineSylkDevice()
  {
    BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
    if (sylkContainer == null || SylkUtil.isSylkDeviceNullOrNotAssigned(SylkUtil.getSylkDeviceFromSylkParam(this, sylkContainer)))
    {
      return;
    }
    // The double is narrowed to float first. A finite double beyond float range, e.g. 1e39,
    // becomes infinite and is then sent as Float.MAX_VALUE. Downloaded and down state are not
    // checked in this method; only changed checks them.
    float value = (float)getIn().getValue();
    if (Float.isNaN(value) || Float.isInfinite(value) || getIn().getStatus().isNull())
    {
      value = Float.MAX_VALUE;
    }
    sylkContainer.writeSylkPVID(this, in, getHostPVID(in), value);
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkInputParam.class);
}
