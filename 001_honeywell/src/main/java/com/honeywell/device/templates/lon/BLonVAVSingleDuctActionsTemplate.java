/*
 * Adapts the single-duct VAV balancing actions to LonWorks devices, where each value lives in a
 * field of a network variable written as "variable.field". There are two naming schemes:
 * loadNewNetworkkVariables and loadOldNetworkVariables each fill the inherited point-name fields,
 * and whichever ran last decides which variables later reads and writes touch. Float and enum
 * reads and writes go through actions on the "ProdFBTemplate" child of the device, which is found
 * on first use and kept in the shared prodTemplate field. Flow override is carried as enum tags
 * rather than numbers, and native units are fixed SI units.
 */
package com.honeywell.device.templates.lon;

import com.honeywell.device.templates.BVAVSingleDuctActionsTemplate;
import com.honeywell.flowbalancer.device.objects.BVAVFlowControlEnum;
import com.honeywell.flowbalancer.device.objects.BVAVParamEnum;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public class BLonVAVSingleDuctActionsTemplate
    extends BVAVSingleDuctActionsTemplate
{
  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonVAVSingleDuctActionsTemplate.class);

  //endregion Type

  /**
   * Load up new network name proxies
   */
  @Override
  public void loadNewNetworkkVariables()
  {
    // The new scheme reads the balance offsets from separate fields of the one nciBalanceSetPts
    // variable. It also names maxReheatSetpoint, flowControlDeadband and deviceMode.
    this.kFactor = "nciKFactor.countIncF";
    this.ductArea = "nciDuctArea.area";
    this.maxFlowSetpoint = "nciMaxFlowSetpt.flow";
    this.minFlowSetpoint = "nciMinFlowSetpt.flow";
    this.maxReheatSetpoint = "nciMaxReheatFlow.flow";
    this.balBoxZeroOffset = "nciBalanceSetPts.BoxZeroOffset";
    this.balKFactorOffset = "nciBalanceSetPts.KFactorOffset";
    this.balMaxMeasFlowAct = "nciBalanceSetPts.MaxMeasFlowAct";
    this.balMaxMeasFlowSpt = "nciBalanceSetPts.MaxMeasFlowSpt";
    this.balMinMeasFlowAct = "nciBalanceSetPts.MinMeasFlowAct";
    this.balMinMeasFlowSpt = "nciBalanceSetPts.MinMeasFlowSpt";
    this.flowOvrdState = "nviFlowOverride.state";
    this.flowOvrdPct = "nviFlowOverride.percent";
    this.flowOvrdFlow = "nviFlowOverride.flow";
    this.typeOfApp = "nciApplVerNew.typeOfAppl";
    this.appFeatures = "nciApplVerNew.typeOfAppl";
    this.boxFlow = "nvoBoxFlow.flow";
    this.velSenPress = "nvoVelSenPress.pressF";
    this.pressOffset = "nvoPressOffsetC.pressP";
    this.damperPos = "nvoDamperPos.levPercent";
    this.ovrReheatPos = "nviValveOvrd.reheatPos";
    this.ovrPeriphPos = "nviValveOvrd.periphPos";
    this.flowControlDeadband = "nciFlowLoop.DeadBand";
    this.deviceMode = "nviNodeRequest.objectRequest";
  }

  /**
   * Load up old network name proxies
   */
  @Override
  public void loadOldNetworkVariables()
  {
    // The old scheme points at cooling-side variables and never assigns maxReheatSetpoint,
    // balKFactorOffset, balMaxMeasFlowSpt or balMinMeasFlowSpt. Those fields keep their earlier
    // values, such as the new-scheme names if loadNewNetworkkVariables ran first.
    this.kFactor = "nciKFactorCool.countIncF";
    this.ductArea = "nciDuctAreaCool.area";
    this.maxFlowSetpoint = "nciMaxFlowCoolSP.flow";
    this.minFlowSetpoint = "nciOccMinFlowCSP.flow";
    // In this scheme the box zero offset and pressOffset name the same variable field.
    this.balBoxZeroOffset = "nvoPressOffsetC.pressP";
    this.balMaxMeasFlowAct = "nciMeasMaxFlowC.flow";
    this.balMinMeasFlowAct = "nciMeasMinFlowC.flow";
    this.flowOvrdState = "nviFlowOverride.state";
    this.flowOvrdPct = "nviFlowOverride.percent";
    this.flowOvrdFlow = "nviFlowOverride.flow";
    this.typeOfApp = "nciApplVerNew.typeOfAppl";
    this.appFeatures = "nciApplVerNew.typeOfAppl";
    this.boxFlow = "nvoBoxFlowCool.flow";
    this.velSenPress = "nvoVelSenPressC.pressP";
    this.pressOffset = "nvoPressOffsetC.pressP";
    this.damperPos = "nvoCmdCoolDmpPos.levPercent";
    this.ovrReheatPos = "nviValveOvrd.reheatPos";
    this.ovrPeriphPos = "nviValveOvrd.periphPos";
    this.flowControlDeadband = "nciFlowLoop.DeadBand";
    this.deviceMode = "nviNodeRequest.objectRequest";
  }

  @Override
  protected BFloat readFloatValueFromNetworkVariable(String pointName)
  {
    // A null name yields null without touching the product template.
    if (null == pointName)
    {
      return null;
    }

    // The product template is looked up once and cached, so it must exist under the device before
    // the first call.
    if (null == this.prodTemplate)
    {
      this.prodTemplate =
          (BComponent) this.getDevice().get("ProdFBTemplate");
    }
    Action act = this.prodTemplate.getAction("readFloatValueFromNV");
    return (BFloat) this.prodTemplate
        .invoke(act, BString.make(pointName));
  }

  /**
   * This is the enum counterpart of the float read, used for the override state; callers compare
   * the returned BEnum by its tag.
   */
  protected BEnum readEnumValueFromNetworkVariable(String pointName)
  {
    if (null == pointName)
    {
      return null;
    }

    if (null == this.prodTemplate)
    {
      this.prodTemplate =
          (BComponent) this.getDevice().get("ProdFBTemplate");
    }
    // The readEnumValueFromNV action receives the point name as a BString, and its result is cast
    // to BEnum.
    Action act = this.prodTemplate.getAction("readEnumValueFromNV");
    return (BEnum) this.prodTemplate
        .invoke(act, BString.make(pointName));
  }

  @Override
  protected void writeFloatValueToNetworkVariable(String pointName,
      BDouble value)
  {
    // A null value is dropped here as well as a null name, before any action is invoked.
    if (null == pointName || null == value)
    {
      return;
    }

    if (null == this.prodTemplate)
    {
      this.prodTemplate =
          (BComponent) this.getDevice().get("ProdFBTemplate");
    }
    BVector vector = new BVector();
    vector.add("PointName", BString.make(pointName));
    vector.add("PointValue", value);

    Action act = this.prodTemplate.getAction("writeFloatValueToNV");
    this.prodTemplate.invoke(act, vector);
    return;
  }

  /**
   * The state is named by its enum tag, sent as a BString under PointValue, rather than by number.
   */
  protected void writeEnumvalueToNetworkVariable(String pointName,
      String tagName)
  {
    if (null == pointName || null == tagName)
    {
      return;
    }
    if (null == this.prodTemplate)
    {
      this.prodTemplate =
          (BComponent) this.getDevice().get("ProdFBTemplate");
    }
    // Name and tag share one vector because the action takes a single argument.
    BVector vector = new BVector();
    vector.add("PointName", BString.make(pointName));
    vector.add("PointValue", BString.make(tagName));

    Action act = this.prodTemplate.getAction("writeEnumValueToNV");
    this.prodTemplate.invoke(act, vector);
    return;
  }

  @Override
  protected BVAVFlowControlEnum getFlowOverrideState()
  {
    // read the flowOverrideState point and convert it to the flow control enum.
    BEnum flowEnum = readEnumValueFromNetworkVariable(this.flowOvrdState);
    // Tags are matched ignoring case, and any tag not listed, including hvoOff, falls through to
    // Auto.
    String tag = flowEnum.getTag();
    if (tag.equalsIgnoreCase("hvoClose"))
    {
      return BVAVFlowControlEnum.FullClose;
    }
    if (tag.equalsIgnoreCase("hvoOpen"))
    {
      return BVAVFlowControlEnum.FullOpen;
    }
    if (tag.equalsIgnoreCase("hvoMaximum"))
    {
      return BVAVFlowControlEnum.OpenMaximum;
    }
    if (tag.equalsIgnoreCase("hvoMinimum"))
    {
      return BVAVFlowControlEnum.OpenMinimum;
    }
    return BVAVFlowControlEnum.Auto;
  }

  @Override
  protected void writeFlowOverrideState(BVAVFlowControlEnum flowControlEnum)
  {
    // Write the matching enum tag to the flow override point.

    switch (flowControlEnum.getOrdinal())
    {
      // Ordinal 0 writes hvoOff, which getFlowOverrideState reports as Auto; ordinals outside 0 to
      // 4 write nothing.
      case 0:
        writeEnumvalueToNetworkVariable(this.flowOvrdState, "hvoOff");
        break;
      case 1:
        writeEnumvalueToNetworkVariable(this.flowOvrdState, "hvoOpen");
        break;
      case 2:
        writeEnumvalueToNetworkVariable(this.flowOvrdState, "hvoClose");
        break;
      case 3:
        writeEnumvalueToNetworkVariable(this.flowOvrdState, "hvoMinimum");
        break;
      case 4:
        writeEnumvalueToNetworkVariable(this.flowOvrdState, "hvoMaximum");
        break;
    }
  }

  @Override
  protected BOrd getPointOrd(int ordinal)
  {
    if (null == this.prodTemplate)
    {
      this.prodTemplate =
          (BComponent) this.getDevice().get("ProdFBTemplate");
    }
    // The action is fetched before the ordinal is checked, but it is only invoked when a variable
    // name was chosen.
    Action act = this.prodTemplate.getAction("getPointOrd");
    String pointName = null;
    // 33 = damper position, 34 = box flow, 35 = velocity sensor pressure
    switch (ordinal)
    {
      // Only ordinals 33, 34 and 35 pick a variable. Unlike the BACnet variant, only the name is
      // sent, with no unit.
      case 33:
        pointName = this.damperPos;
        break;
      case 34:
        pointName = this.boxFlow;
        break;
      case 35:
        pointName = this.velSenPress;
        break;
      default:
        break;
    }
    // Any other ordinal returns null without invoking the action.
    if (pointName == null)
    {
      return null;
    }
    return (BOrd) this.prodTemplate.invoke(act, BString.make(pointName));
  }

  @Override
  protected double getFaceVelocity()
  {
    // The value comes from the parent's getVAVParam for FlowControlDeadband rather than from the
    // product template, and the result is cast to BDouble.
    return ((BDouble)this.getVAVParam(BVAVParamEnum.FlowControlDeadband)).
      getDouble();
  }

  @Override
  protected BUnit getAreaNativeUnit()
  {
      // No product template action is consulted here, so the area unit is always square meters.
      return BUnit.getUnit("square meter");
  }

  @Override
  protected BUnit getFlowNativeUnit()
  {
      // Flow is always liters per second, in line with the SI area and pressure units here.
      return BUnit.getUnit("liters per second");
  }

  @Override
  protected BUnit getPressureNativeUnit()
  {
      // Pressure is always pascals, whatever the device reports.
      return BUnit.getUnit("pascal");
  }
}
