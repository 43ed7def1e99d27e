/*
 * Checks how the control module's browser views and field editors are registered, both through the
 * shell and on live objects. Each agent type must be shown as served from a script inside the
 * module's single JavaScript build. Agent lookup must return the Modbus agents on a Modbus device
 * and on its subtypes, but not on the type-and-characteristic parameter, which has its own editor.
 */
package com.honeywell.irm.honirmfunctionblocks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import com.honeywell.irm.modbus.BModbusDevice;
import com.honeywell.irm.parameter.BTypeCharacteristicPar;

import javax.baja.agent.AgentInfo;
import javax.baja.sys.BObject;

import org.junit.jupiter.api.Test;

import shell.Shell;

class WebRegistrationsTest
{
  @Test
  void viewAndFieldEditorsAreServedFromTheHonIrmControlBuild()
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    Shell shell = new Shell(new PrintStream(buf));
    // Each row pairs an agent type name with the script path under the module's rc folder that its
    // show output must name.
    String[][] scripts = {
      { "ModbusDeviceConfigView", "ModbusDeviceConfigView.js" },
      { "TypeCharacteristicParUxFe", "functionblocks/TypeCharacteristicParFe.js" },
      { "PowerUpDelayUxFE", "functionblocks/PowerUpDelayWidget.js" },
      { "FloatingAutoSynchIntervalUxFE", "functionblocks/AutoSynchIntervalWidget.js" },
      { "ToNormalTimeDelayUxFE", "functionblocks/ToNormalTimeDelayWidget.js" } };
    for (String[] s : scripts)
    {
      // The buffer is never cleared, so each check searches everything printed so far in the loop.
      shell.execute("show honIrmControl:" + s[0]);
      assertTrue(buf.toString().contains("js module://honIrmControl/rc/" + s[1] + " from honIrmControl:HonIrmControlJsBuild"), buf.toString());
    }
    assertTrue(buf.toString().contains("build honIrmControl [module://honIrmControl/rc/honIrmControl.built.min.js]"), buf.toString());
  }

  /** A test-only subtype of the Modbus device. */
  static class BSpecialModbusDevice extends BModbusDevice {}

  @Test
  void agentsAreFoundForTheTypesTheyAreRegisteredOn()
  {
    List<String> device = agents(new BModbusDevice());
    assertTrue(device.contains("honIrmControl:ModbusDeviceConfigView (ri)"), device.toString());
    assertTrue(device.contains("honIrmControl:ModbusServerSideCallHandler (ri)"), device.toString());
    // The subtype declared here has no registration of its own, so finding the view on it shows
    // that agents are looked up through supertypes.
    assertTrue(agents(new BSpecialModbusDevice()).contains("honIrmControl:ModbusDeviceConfigView (ri)"), "a subtype inherits its supertype's agents");
    List<String> fe = agents(new BTypeCharacteristicPar());
    assertTrue(fe.contains("honIrmControl:TypeCharacteristicParUxFe (rwi)"), fe.toString());
    assertFalse(fe.contains("honIrmControl:ModbusDeviceConfigView (ri)"), fe.toString());
  }

  private static List<String> agents(BObject o)
  {
    List<String> out = new ArrayList<>();
    for (AgentInfo a : o.getAgents(null)) out.add(a.toString());
    return out;
  }
}
