/*
 * Builds Sylk params inside the running station, runs their validation and checks whether each
 * ends in fault. It also checks that adding and renaming a parameter node under a TR7X device's
 * category moves and renames the param the node points to. Every test needs a station, because its
 * folder is mounted under the station's Drivers component.
 */
package com.honeywell.sylkdevice;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.sylkdevice.configuration.BNetworkSetpointParam;
import com.honeywell.sylkdevice.configuration.BOccupancyOverrideCommand;
import com.honeywell.sylkdevice.configuration.BOverrideDetailsConfig;
import com.honeywell.sylkdevice.configuration.BSensorOffsetParam;
import com.honeywell.sylkdevice.configuration.BSylkParam;
import com.honeywell.sylkdevice.configuration.BSystemCommand;
import com.honeywell.sylkdevice.configuration.BTR42NWSetpointAdditionalConfig;
import com.honeywell.sylkdevice.configuration.parameters.organize.BCategoryNode;
import com.honeywell.sylkdevice.configuration.parameters.organize.BParameterNode;
import com.honeywell.sylkdevice.enums.BDefaultSystemCommandEnum;
import com.honeywell.sylkdevice.enums.BIncrementDecrementValueEnum;
import com.honeywell.sylkdevice.enums.BOverrideTypeEnum;
import com.honeywell.sylkdevice.enums.BParameterDecimalsEnum;
import com.honeywell.sylkdevice.enums.BSystemCommandEnum;
import com.honeywell.sylkdevice.enums.BTr42SetptTypeEnum;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFloat;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.Test;

/** The 009 param jobs that need no Sylk bus: validation and the TR7X category organisation. */
class SylkParamJobsTest
{
  /**
   * Adds a new component under Drivers so that the params put in it have a parent and a slot path.
   * Each test passes its own name so the adds don't clash.
   */
  private static BComponent folder(String name)
  {
    BComponent f = new BComponent();
    ((BComponent)Sys.getStation().get("Drivers")).add(name, f);
    return f;
  }

  /**
   * Runs validateSylkParam and reads the resulting status. Returns "ok", or "fault:" followed by
   * the fault cause, so a test can check either the prefix or the end of the cause.
   */
  private static String validate(BSylkParam p)
  {
    p.validateSylkParam();
    return p.getStatus().isFault() ? "fault:" + p.getFaultCause() : "ok";
  }

  @Test
  void sensorOffsetStepNeedsItsDecimals()
  {
    BSensorOffsetParam offset = new BSensorOffsetParam();
    folder("offsetCheck").add("offset", offset);
    // Zero decimals with a 0.5 step is expected to fault, and switching the step to one clears it.
    offset.setNumberOfDecimals(BParameterDecimalsEnum.zero);
    offset.setIncrementDecrement(BIncrementDecrementValueEnum.point_five);
    assertTrue(validate(offset).startsWith("fault"), "a step of 0.5 needs a decimal");
    offset.setIncrementDecrement(BIncrementDecrementValueEnum.one);
    assertEquals("ok", validate(offset));
  }

  @Test
  void systemCommandValuesAreUniqueAndTheDefaultIsOneOfTheCommands()
  {
    BSystemCommand command = new BSystemCommand();
    folder("commandCheck").add("command", command);
    // heatOff with a cool default faults; a heat default passes, and so does autoHeatCoolOff with
    // auto.
    command.setSystemCommands(BSystemCommandEnum.heatOff);
    command.setDefaultSystemCommand(BDefaultSystemCommandEnum.cool);
    assertTrue(validate(command).startsWith("fault"), "heat/off offers no cool");
    command.setDefaultSystemCommand(BDefaultSystemCommandEnum.heat);
    assertEquals("ok", validate(command));
    command.setSystemCommands(BSystemCommandEnum.autoHeatCoolOff);
    command.setDefaultSystemCommand(BDefaultSystemCommandEnum.auto);
    assertEquals("ok", validate(command));

    // The duplicate check runs after setSetAsNetworkSetpoint(true); copying the heat value into
    // cool makes two command values equal.
    command.setSetAsNetworkSetpoint(true);
    command.getSystemCommandValues().setCool(command.getSystemCommandValues().getHeat());
    assertTrue(validate(command).startsWith("fault"), "command values must be unique");
  }

  @Test
  void networkSetpointLimits()
  {
    BNetworkSetpointParam setpoint = new BNetworkSetpointParam();
    folder("setpointCheck").add("setpoint", setpoint);
    BTR42NWSetpointAdditionalConfig tr42 = setpoint.getTR4XConfig();
    // Limits of 5 to 30 fault with a cause ending in " 10 65", and raising the low limit to 12
    // passes.
    tr42.set(BTR42NWSetpointAdditionalConfig.lowLimit, BFloat.make(5));
    tr42.set(BTR42NWSetpointAdditionalConfig.highLimit, BFloat.make(30));
    assertTrue(validate(setpoint).endsWith(" 10 65"), "absolute limits in celsius");
    tr42.set(BTR42NWSetpointAdditionalConfig.lowLimit, BFloat.make(12));
    assertEquals("ok", validate(setpoint));
    // Relative limits of -3 and 3 pass, while a high limit of -4, below the low limit of -3,
    // faults.
    tr42.set(BTR42NWSetpointAdditionalConfig.setpointType, BTr42SetptTypeEnum.relative);
    tr42.set(BTR42NWSetpointAdditionalConfig.lowLimit, BFloat.make(-3));
    tr42.set(BTR42NWSetpointAdditionalConfig.highLimit, BFloat.make(3));
    assertEquals("ok", validate(setpoint), "relative limits around the setpoint");
    tr42.set(BTR42NWSetpointAdditionalConfig.highLimit, BFloat.make(-4));
    assertTrue(validate(setpoint).startsWith("fault"), "low limit above high limit");
  }

  @Test
  void occupancyOverrideNeedsAnOverrideAndItsTime()
  {
    BOccupancyOverrideCommand override = new BOccupancyOverrideCommand();
    folder("overrideCheck").add("override", override);
    // A fresh override has nothing set and faults.
    assertTrue(validate(override).startsWith("fault"), "no override defined");
    override.getTr7xConfig().getOverrideToStandbySettings().setOverrideStandbyState(true);
    override.getTr7xConfig().getOverrideToStandbySettings().setOverrideType(BOverrideTypeEnum.timedDays);
    assertTrue(validate(override).startsWith("fault"), "timed days need a time");
    // A maximum of two days clears the fault. A minimum of five hours stays below it and passes,
    // while a minimum of three days exceeds it and faults again.
    override.getTr7xConfig().getOverrideToStandbySettings().setInt(BOverrideDetailsConfig.maxTimeDays, 2);
    assertEquals("ok", validate(override));
    override.getTr7xConfig().getOverrideToStandbySettings().setInt(BOverrideDetailsConfig.minTimeHours, 5);
    assertEquals("ok", validate(override), "five hours are less than two days");
    override.getTr7xConfig().getOverrideToStandbySettings().setInt(BOverrideDetailsConfig.minTimeDays, 3);
    assertTrue(validate(override).startsWith("fault"), "three days are more than two");
  }

  @Test
  void movingAndRenamingAParameterBetweenCategories()
  {
    BComponent f = folder("organise");
    BTR7XSylkDevice device = new BTR7XSylkDevice();
    f.add("tr7", device);
    BSystemCommand param = new BSystemCommand();
    f.add("sp", param);
    BCategoryNode comfort = new BCategoryNode();
    device.getCategoriesAndParametersNode().add("comfort", comfort);

    BParameterNode node = new BParameterNode();
    // The ord and the pending flag are set before the node is added, because the next asserts
    // expect the add itself to move the param into comfort and clear the flag.
    node.setParameterOrd(param.getSlotPathOrd());
    node.setIsParameterMovePending(true);
    comfort.add("setp", node);
    assertEquals("comfort", param.getCategory());
    assertFalse(node.getIsParameterMovePending());

    // Renaming the node renames the param in its folder from sp to roomSp, and the node's ord is
    // expected to follow the param's new slot path.
    comfort.rename(node.getPropertyInParent(), "roomSp");
    assertSame(param, f.get("roomSp"), "the node's param is renamed, whatever its name was");
    assertEquals(param.getSlotPathOrd(), node.getParameterOrd());
  }
}
