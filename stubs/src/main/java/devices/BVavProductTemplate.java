/*
 * Stand-in of a VAV controller's product template (part of the device, not rebuilt): answers the
 * actions the flow-balancing templates and view invoke on "ProdFBTemplate" and keeps the box's
 * point values in memory ("values", one slot per escaped point name). The air flow follows the
 * flow override state: each read moves it halfway to the target (the max or min flow setpoint,
 * 0 when closed, flowLimit when open), never above flowLimit, the flow of a fully open damper; the
 * damper is the flow's share of flowLimit and the velocity pressure is (flow / K factor)^2, the K
 * factor being factoryKFactor until one is written, plus a written K factor offset; the max reheat
 * flow is maxReheatFlow until one is written; a valve override position is NaN (auto) until one is written. Point names of the BACnet and LON templates are both known.
 */
package devices;

import java.util.Arrays;

import javax.baja.control.BNumericPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFolder;

public class BVavProductTemplate extends BComponent
{
  public static final Property online = newProperty(0, true, null);
  public static final Property inUse = newProperty(0, false, null);
  public static final Property commissioned = newProperty(0, true, null);
  public static final Property networkInterfaceValid = newProperty(0, true, null);
  public static final Property useOldApplication = newProperty(0, false, null);
  public static final Property airBalanceSupported = newProperty(0, true, null);
  public static final Property reheatValveOverrideSupported = newProperty(0, true, null);
  public static final Property peripheralHeatValveOverrideSupported = newProperty(0, true, null);
  public static final Property measurementType = newProperty(0, 2, null);
  public static final Property flowUnit = newProperty(0, "cubic feet per minute", null);
  public static final Property areaUnit = newProperty(0, "square foot", null);
  public static final Property pressureUnit = newProperty(0, "inches of water", null);
  public static final Property faceVelocity = newProperty(0, 0.0, null);
  public static final Property flowLimit = newProperty(0, 1500.0, null);
  public static final Property factoryKFactor = newProperty(0, 1000.0, null);
  public static final Property maxReheatFlow = newProperty(0, 150.0, null);
  public static final Property validationErrors = newProperty(0, new BVector(), null);
  public static final Property values = newProperty(0, new BVector(), null);

  public static final Action isOnline = newAction(0, null);
  public static final Action isDeviceInUse = newAction(0, null);
  public static final Action setDeviceInUse = newAction(0, BBoolean.FALSE, null);
  public static final Action isCommissioned = newAction(0, null);
  public static final Action validateNetworkInterface = newAction(0, null);
  public static final Action getMeasurementType = newAction(0, null);
  public static final Action getUseOldApplication = newAction(0, null);
  public static final Action isVavAirBalanceSupported = newAction(0, null);
  public static final Action isVavReheatValveOverrideSupported = newAction(0, null);
  public static final Action isVavPeripheralHeatValveOverrideSupported = newAction(0, null);
  public static final Action readFloatValueFromNV = newAction(0, BString.DEFAULT, null);
  public static final Action writeFloatValueToNV = newAction(0, new BVector(), null);
  public static final Action readEnumValueFromNV = newAction(0, BString.DEFAULT, null);
  public static final Action writeEnumValueToNV = newAction(0, new BVector(), null);
  public static final Action getPointOrd = newAction(0, BString.DEFAULT, null);
  public static final Action getFaceVelocity = newAction(0, null);
  public static final Action getAreaNativeUnit = newAction(0, null);
  public static final Action getFlowNativeUnit = newAction(0, null);
  public static final Action getPressureNativeUnit = newAction(0, null);

  private static final String[][] ROLES = {
    { "state", "FlowOvrdState", "nviFlowOverride.state" },
    { "flow", "BoxFlow", "nvoBoxFlow.flow", "nvoBoxFlowCool.flow" },
    { "max", "CfgMaxFlowSetpt", "nciMaxFlowSetpt.flow", "nciMaxFlowCoolSP.flow" },
    { "min", "CfgMinFlowSetpt", "nciMinFlowSetpt.flow", "nciOccMinFlowCSP.flow" },
    { "damper", "DamperPos", "nvoDamperPos.levPercent", "nvoCmdCoolDmpPos.levPercent" },
    { "pressure", "VelSenPress", "nvoVelSenPress.pressF", "nvoVelSenPressC.pressP" },
    { "kfactor", "CfgKFactor", "nciKFactor.countIncF", "nciKFactorCool.countIncF" },
    { "koffset", "BalKFactorOffset", "nciBalanceSetPts.KFactorOffset" },
    { "reheatMax", "nciMaxReheatFlow.flow" },
    { "reheat", "OvrReheatPos", "nviValveOvrd.reheatPos" },
    { "periph", "OvrPeriphPos", "nviValveOvrd.periphPos" },
  };
  /** BACnet override numbers 0 auto, 4 open, 5 close, 6 min, 7 max and the LON tags in the same places. */
  private static final BEnumRange LON_STATES = BEnumRange.make(new int[] { 0, 4, 5, 6, 7 },
    new String[] { "hvoOff", "hvoOpen", "hvoClose", "hvoMinimum", "hvoMaximum" });

  private boolean bool(Property p) { return getBoolean(p); }
  public BBoolean doIsOnline() { return BBoolean.make(bool(online)); }
  public BBoolean doIsDeviceInUse() { return BBoolean.make(bool(inUse)); }
  public void doSetDeviceInUse(BBoolean v) { setBoolean(inUse, v.getBoolean()); }
  public BBoolean doIsCommissioned() { return BBoolean.make(bool(commissioned)); }
  public BBoolean doValidateNetworkInterface() { return BBoolean.make(bool(networkInterfaceValid)); }
  public BInteger doGetMeasurementType() { return BInteger.make(getInt(measurementType)); }
  public BBoolean doGetUseOldApplication() { return BBoolean.make(bool(useOldApplication)); }
  public BBoolean doIsVavAirBalanceSupported() { return BBoolean.make(bool(airBalanceSupported)); }
  public BBoolean doIsVavReheatValveOverrideSupported() { return BBoolean.make(bool(reheatValveOverrideSupported)); }
  public BBoolean doIsVavPeripheralHeatValveOverrideSupported() { return BBoolean.make(bool(peripheralHeatValveOverrideSupported)); }
  public BDouble doGetFaceVelocity() { return BDouble.make(getDouble(faceVelocity)); }
  public BString doGetAreaNativeUnit() { return BString.make(getString(areaUnit)); }
  public BString doGetFlowNativeUnit() { return BString.make(getString(flowUnit)); }
  public BString doGetPressureNativeUnit() { return BString.make(getString(pressureUnit)); }

  public BFloat doReadFloatValueFromNV(BString point) { return BFloat.make((float)read(point.getString())); }
  public BEnum doReadEnumValueFromNV(BString point) { return LON_STATES.get((int)read(point.getString())); }

  /** PointName and PointValue (a number). */
  public void doWriteFloatValueToNV(BVector v) { write(v.get("PointName").toString(), ((BNumber)v.get("PointValue")).getDouble()); }

  /** PointName and PointValue (an enum tag). */
  public void doWriteEnumValueToNV(BVector v) { write(v.get("PointName").toString(), LON_STATES.tagToOrdinal(v.get("PointValue").toString())); }

  /** A point under the device's "balancingPoints" that shows the named value; a LON name, or a BACnet objectName and nativeUnit. */
  public BOrd doGetPointOrd(BValue arg)
  {
    String name = arg instanceof BVector ? ((BVector)arg).get("objectName").toString() : arg.toString();
    BComponent device = (BComponent)getParent();
    BComponent folder = (BComponent)device.get("balancingPoints");
    if (folder == null) device.add("balancingPoints", folder = new BFolder());
    String slot = SlotPath.escape(name);
    BNumericPoint point = (BNumericPoint)folder.get(slot);
    if (point == null)
    {
      BValue unit = arg instanceof BVector ? ((BVector)arg).get("nativeUnit") : null;
      folder.add(slot, point = new BNumericPoint(), 0, unit instanceof BUnit ? BFacets.make(BFacets.UNITS, unit) : null);
    }
    point.setOut(new BStatusNumeric(peek(name)));
    return point.getNavOrd();
  }

  private String role(String name)
  {
    for (String[] r : ROLES) if (Arrays.asList(r).subList(1, r.length).contains(name)) return r[0];
    return name;
  }

  private double stored(String role)
  {
    for (String[] r : ROLES)
      if (r[0].equals(role))
        for (int i = 1; i < r.length; i++)
          if (values().get(SlotPath.escape(r[i])) != null) return ((BNumber)values().get(SlotPath.escape(r[i]))).getDouble();
    BValue v = values().get(SlotPath.escape(role));
    if (v instanceof BNumber) return ((BNumber)v).getDouble();
    if (role.equals("reheatMax")) return getDouble(maxReheatFlow);
    return role.equals("kfactor") ? getDouble(factoryKFactor) : role.equals("reheat") || role.equals("periph") ? Double.NaN : 0;
  }

  private BVector values() { return (BVector)get(values); }

  private synchronized void write(String name, double value)
  {
    String slot = SlotPath.escape(name);
    if (values().get(slot) == null) values().add(slot, BDouble.make(value));
    else values().set(slot, BDouble.make(value));
  }

  /** The flow the override state drives the box to. */
  private double target()
  {
    double limit = getDouble(flowLimit);
    switch ((int)stored("state"))
    {
      case 4: return limit;
      case 5: return 0;
      case 6: return Math.min(stored("min"), limit);
      case 7: return Math.min(stored("max"), limit);
      default: return stored("flow");
    }
  }

  /** Reads a value; a flow read moves the flow halfway to its target. */
  synchronized double read(String name)
  {
    if (role(name).equals("flow") && (int)stored("state") != 0)
    {
      double flow = stored("flow"), target = target();
      flow = Math.abs(target - flow) < 1e-3 ? target : flow + (target - flow) / 2;
      write(name, flow);
    }
    double v = peek(name);
    BComponent folder = getParent() == null ? null : (BComponent)((BComponent)getParent()).get("balancingPoints");
    if (folder != null && folder.get(SlotPath.escape(name)) instanceof BNumericPoint)
      ((BNumericPoint)folder.get(SlotPath.escape(name))).setOut(new BStatusNumeric(v));
    return v;
  }

  private double peek(String name)
  {
    switch (role(name))
    {
      case "damper":
        if ((int)stored("state") == 5) return 0;
        return Math.min(100, 100 * stored("flow") / getDouble(flowLimit));
      case "pressure":
        double k = stored("kfactor") + stored("koffset");
        return k > 0 ? Math.pow(stored("flow") / k, 2) : 0;
      default:
        BValue v = values().get(SlotPath.escape(name));
        return v instanceof BNumber ? ((BNumber)v).getDouble() : stored(role(name));
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVavProductTemplate.class);
}
