/*
 * Adapts the single-duct VAV balancing actions of the parent template to BACnet devices. It names
 * the device's BACnet objects and routes every read, write and lookup through a product template
 * component. loadNewNetworkkVariables fills the inherited point-name fields. The read and write
 * methods pass those names to actions on the "ProdFBTemplate" child of the device, which is looked
 * up on first use and cached in the shared prodTemplate field. Flow override states travel as
 * plain integers, so the enum is translated both ways, and native units come from the product
 * template when it offers them, otherwise from imperial defaults.
 */
package com.honeywell.device.templates.bacnet;

import com.honeywell.device.templates.BVAVSingleDuctActionsTemplate;
import com.honeywell.flowbalancer.device.objects.BVAVFlowControlEnum;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public class BBacnetVAVSingleDuctActionsTemplate
    extends BVAVSingleDuctActionsTemplate
{
  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetVAVSingleDuctActionsTemplate.class);

  //endregion Type

  /**
   * Load up proxied extension names.
   */
  @Override
  public void loadNewNetworkkVariables()
  {
    // BACnet object names are plain, with no dotted field suffix; maxReheatSetpoint,
    // flowControlDeadband and deviceMode are not assigned here, so they keep their prior values.
    this.kFactor = "CfgKFactor";
    this.ductArea = "CfgDuctArea";
    this.maxFlowSetpoint = "CfgMaxFlowSetpt";
    this.minFlowSetpoint = "CfgMinFlowSetpt";
    this.balBoxZeroOffset = "BalBoxZeroOffset";
    this.balKFactorOffset = "BalKFactorOffset";
    this.balMaxMeasFlowAct = "BalMaxMeasFlowAct";
    this.balMaxMeasFlowSpt = "BalMaxMeasFlowSpt";
    this.balMinMeasFlowAct = "BalMinMeasFlowAct";
    this.balMinMeasFlowSpt = "BalMinMeasFlowSpt";
    this.flowOvrdState = "FlowOvrdState";
    this.flowOvrdPct = "FlowOvrdPct";
    this.flowOvrdFlow = "FlowOvrdFlow";
    this.typeOfApp = "TypeOfApp";
    this.appFeatures = "AppFeatures";
    this.boxFlow = "BoxFlow";
    this.velSenPress = "VelSenPress";
    this.pressOffset = "PressOffset";
    this.damperPos = "DamperPos";
    this.ovrReheatPos = "OvrReheatPos";
    this.ovrPeriphPos = "OvrPeriphPos";
  }

  /**
   * Calling this leaves every point-name field unchanged, so names set earlier by
   * loadNewNetworkkVariables stay in place.
   */
  @Override
  public void loadOldNetworkVariables()
  {
    // No old network variable names to load for BACnet.
  }

  @Override
  protected BFloat readFloatValueFromNetworkVariable(String pointName)
  {
    // A null name, such as one for a field this class never assigns, yields null without invoking
    // any action.
    if (pointName == null)
    {
      return null;
    }

    // The product template is resolved lazily and reused on later calls, so it must exist under
    // the device before the first read.
    if (null == this.prodTemplate)
    {
      this.prodTemplate =
          (BComponent) this.getDevice().get("ProdFBTemplate");
    }
    // The action takes the point name as a BString argument, and its result is cast to BFloat.
    Action act = this.prodTemplate.getAction("readFloatValueFromNV");
    return (BFloat) this.prodTemplate
        .invoke(act, BString.make(pointName));
  }

  @Override
  protected void writeFloatValueToNetworkVariable(String pointName,
      BDouble value)
  {
    if (pointName == null)
    {
      return;
    }

    if (null == this.prodTemplate)
    {
      this.prodTemplate =
          (BComponent) this.getDevice().get("ProdFBTemplate");
    }
    // The write action takes a single argument, so name and value are packed into one vector with
    // PointName and PointValue slots.
    BVector vector = new BVector();
    vector.add("PointName", BString.make(pointName));
    vector.add("PointValue", value);

    Action act = this.prodTemplate.getAction("writeFloatValueToNV");
    this.prodTemplate.invoke(act, vector);
    return;
  }

  @Override
  protected BVAVFlowControlEnum getFlowOverrideState()
  {
    // read the flowOverrideState point and convert it to the flow control enum.
    BFloat ovrdEnum = readFloatValueFromNetworkVariable(this.flowOvrdState);
    // Any integer other than 4 to 7 reads back as Auto, the same as 0; for example, 5 gives
    // FullClose.
    switch (ovrdEnum.getInt())
    {
      case 0:
        return BVAVFlowControlEnum.Auto;
      case 4:
        return BVAVFlowControlEnum.FullOpen;
      case 5:
        return BVAVFlowControlEnum.FullClose;
      case 6:
        return BVAVFlowControlEnum.OpenMinimum;
      case 7:
        return BVAVFlowControlEnum.OpenMaximum;
      default:
        return BVAVFlowControlEnum.Auto;
    }
  }

  @Override
  protected void writeFlowOverrideState(BVAVFlowControlEnum flowControlEnum)
  {
    // bacnet writes integer values to the controller, convert the enum to the
    // correct int.
    int writeint = 0;
    // Ordinals 0 to 4 map to 0, 4, 5, 6 and 7, the integers getFlowOverrideState decodes; writing
    // ordinal 2 sends 5, which reads back as FullClose, and any other ordinal leaves writeint at
    // 0.
    switch (flowControlEnum.getOrdinal())
    {
      case 0:
        writeint = 0;
        break;
      case 1:
        writeint = 4;
        break;
      case 2:
        writeint = 5;
        break;
      case 3:
        writeint = 6;
        break;
      case 4:
        writeint = 7;
        break;
    }
    // The integer is widened to a BDouble so it can go through the same float write path as the
    // other points.
    this.writeFloatValueToNetworkVariable(this.flowOvrdState,
        BDouble.make(writeint));
  }

  @Override
  protected BOrd getPointOrd(int ordinal)
  {
    if (null == this.prodTemplate)
    {
      this.prodTemplate =
          (BComponent) this.getDevice().get("ProdFBTemplate");
    }
    // Only ordinals 33, 34 and 35 pick an object, each paired with its native unit: percent for
    // the damper, and the device's flow or pressure unit for the other two.
    String objectName = null;
    BUnit nativeUnit = null;
    // 33 = damper position, 34 = box flow, 35 = velocity sensor pressure
    switch (ordinal)
    {
      case 33:
        objectName = this.damperPos;
      nativeUnit = BUnit.getUnit("percent");
        break;
      case 34:
        objectName = this.boxFlow;
        nativeUnit = getFlowNativeUnit();
        break;
      case 35:
        objectName = this.velSenPress;
        nativeUnit = getPressureNativeUnit();
        break;
      default:
        break;
    }

    // Object name and native unit are sent together in one vector under the objectName and
    // nativeUnit slots.
    BVector v = new BVector();
    v.add("objectName", BString.make(objectName));
    v.add("nativeUnit", nativeUnit);
    Action act = this.prodTemplate.getAction("getPointOrd");
    return (BOrd) this.prodTemplate.invoke(act, v);
  }

  @Override
  protected double getFaceVelocity()
  {
    if (null == this.prodTemplate)
    {
      this.prodTemplate =
          (BComponent) this.getDevice().get("ProdFBTemplate");
    }
    // The action is invoked with no argument, and its result is unwrapped from a BDouble.
    Action act = this.prodTemplate.getAction("getFaceVelocity");
    BDouble faceVelocity = (BDouble)this.prodTemplate.invoke(act, null);
    return faceVelocity.getDouble();
  }

  @Override
  protected BUnit getAreaNativeUnit()
  {
    if (null == this.prodTemplate)
    {
      this.prodTemplate =
          (BComponent) this.getDevice().get("ProdFBTemplate");
    }
    Action action = (Action) this.prodTemplate.
      getAction("getAreaNativeUnit");
    // When the product template has no such action, the lookup returns null and the unit falls
    // back to square feet.
    if (null != action)
    {
      // The action returns a unit name as a BString, which BUnit.getUnit resolves.
      BString unit = (BString) this.prodTemplate.
        invoke(action, null);
      return BUnit.getUnit(unit.getString());
    }
    return BUnit.getUnit("square foot");
  }

  @Override
  protected BUnit getFlowNativeUnit()
  {
    if (null == this.prodTemplate)
    {
      this.prodTemplate =
          (BComponent) this.getDevice().get("ProdFBTemplate");
    }
    // This uses the same lookup as the area unit; without the action, the flow unit defaults to
    // cubic feet per minute.
    Action action = (Action) this.prodTemplate.
      getAction("getFlowNativeUnit");
    if (null != action)
    {
      BString unit = (BString) this.prodTemplate.
        invoke(action, null);
      return BUnit.getUnit(unit.getString());
    }
    return BUnit.getUnit("cubic feet per minute");
  }

  @Override
  protected BUnit getPressureNativeUnit()
  {
    if (null == this.prodTemplate)
    {
      this.prodTemplate =
          (BComponent) this.getDevice().get("ProdFBTemplate");
    }
    // This follows the same pattern for pressure, defaulting to inches of water when the product
    // template lacks the action.
    Action action = (Action) this.prodTemplate.
      getAction("getPressureNativeUnit");
    if (null != action)
    {
      BString unit = (BString) this.prodTemplate.
        invoke(action, null);
      return BUnit.getUnit(unit.getString());
    }
    return BUnit.getUnit("inches of water");
  }
}
