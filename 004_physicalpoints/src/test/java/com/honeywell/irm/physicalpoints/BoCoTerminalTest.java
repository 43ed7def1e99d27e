/*
 * Builds IRM programs through the shell, with or without a model and an onboard IO package, and
 * checks the terminal blocks that result. The checks cover which terminals become BO or CO blocks,
 * when the Characteristic parameter is hidden, reverted or reset, and how pin assignment drives
 * the control manager's function block count. The helper terminals creates the network, device,
 * model and folder in order, and run returns only the output of its own lines.
 */
package com.honeywell.irm.physicalpoints;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.irmnano.fbfactory.BIOTerminalWithPin;
import com.honeywell.irmnano.fbfactory.BIrmParameter;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.BIrmFolder;
import com.honeywell.irmnano.util.ComponentHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.Flags;

import org.junit.jupiter.api.Test;

import shell.Shell;

/** The BO and CO terminals of the onboard IO, driven from the shell as a user builds a program. */
class BoCoTerminalTest
{
  private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
  private final Shell shell = new Shell(new PrintStream(buf));

  private String run(String... lines)
  {
    // The buffer is cleared first, so the returned text holds only these lines' output and an
    // "error" check covers just this step.
    buf.reset();
    for (String line : lines) shell.execute(line);
    return buf.toString();
  }

  /** A program of the model (none for "") with a terminals folder, expanded from the package if one is given. */
  private String terminals(String device, String model, String onboardIo)
  {
    String prog = "/Drivers/" + device + "Net/" + device + "/irmProgram";
    // Skipped steps are passed as empty strings. The model is set as a one-entry dynamic enum,
    // 0@{model=0}, on the program's control manager.
    run("add /Drivers " + device + "Net javax.baja.bacnet.BBacnetNetwork",
        "add /Drivers/" + device + "Net " + device + " honIrmConfig:IrmBacnetDevice",
        model.isEmpty() ? "" : "set " + prog + "/controlManager deviceModelName 0@{" + model + "=0}",
        "add " + prog + " Terminals honIrmConfig:IrmFolder",
        onboardIo.isEmpty() ? "" : "add " + prog + "/Terminals io honIrmControl:" + onboardIo);
    return prog + "/Terminals";
  }

  private static BComponent at(String path) { return (BComponent)Shell.resolve(path); }

  /**
   * Reads the ordinal of the Characteristic parameter's enum value. The tests use -1 for unused, 0
   * for reverse and 1 for direct.
   */
  private static int characteristic(String terminal) { return ((BEnum)((BIrmParameter)at(terminal).get("Characteristic")).getValue()).getOrdinal(); }

  @Test
  void theBoAndCoTerminalsOfAnOnboardIoAreTheirOwnBlocks()
  {
    String folder = terminals("expand", "RS3", "OnboardIoRS3");
    for (String bo : new String[] { "RO1", "RO2", "RO3", "TO1", "TO2" })
    {
      assertInstanceOf(BBoTerminal.class, at(folder + "/" + bo), bo);
    }
    assertEquals("TO-2", ((BBoTerminal)at(folder + "/TO2")).getPin().getTag());
    assertFalse(at(folder + "/UI1") instanceof BBoTerminal, "the other terminals as before");

    BIrmFolder fcu = (BIrmFolder)at(terminals("fcu", "", ""));
    // The FCU package is expanded by calling ComponentHelper directly on an anonymous subclass
    // instance, not through the shell.
    ComponentHelper.expandOnboardIoPackage(fcu, new BOnboardIoFCU230V() { });
    assertEquals(4, fcu.getChildren(BCoTerminal.class).length);
    assertEquals("CO-4", ((BCoTerminal)fcu.get("CO4")).getPin().getTag());
    assertEquals(4, fcu.getChildren(BBoTerminal.class).length, "the RO terminals");
  }

  @Test
  void aBoCharacteristicIsHiddenWithoutTheFeatureAndAnUnsupportedCoSelectionIsReverted()
  {
    // An SMB thermostat program, where the characteristic is expected to be hidden.
    String smb = terminals("smb", "SMBThermostat", "OnboardIOSMBThermostat");
    BBoTerminal smbRo = (BBoTerminal)at(smb + "/RO1");
    assertTrue(Flags.isHidden(smbRo, BBoTerminal.Characteristic) && Flags.isHidden(smbRo, BBoTerminal.OutCharacteristic));
    // Although hidden, the characteristic still holds 1, which is direct.
    assertEquals(1, characteristic(smb + "/RO1"), "BinaryDirect");

    String rs3 = terminals("rs3", "RS3", "OnboardIoRS3");
    BBoTerminal ro = (BBoTerminal)at(rs3 + "/RO1");
    assertFalse(Flags.isHidden(ro, BBoTerminal.Characteristic));
    // On an RS3, RO1 starts at -1, which is unused.
    assertEquals(-1, characteristic(rs3 + "/RO1"));
    run("set " + rs3 + "/RO1/Characteristic Characteristic BinaryReverse");
    assertEquals(0, characteristic(rs3 + "/RO1"));
    // The tag BinaryReverse gives ordinal 0, and the update util reports it in the display form
    // "Binary Reverse".
    assertEquals("Binary Reverse", ro.getIoComponentUpdateUtil().getInCharacteristic());

    // A CO terminal is added by hand to an RS3 program and set to reverse.
    String out = run("add " + rs3 + " CO1 honIrmControl:CoTerminal", "set " + rs3 + "/CO1 pin 1@{Unassigned=0,CO-1=1}",
                     "set " + rs3 + "/CO1/Characteristic Characteristic reverse");
    assertFalse(out.contains("error"), out);
    // The revert happens silently, with no error printed.
    assertEquals(1, characteristic(rs3 + "/CO1"), "an RS3 has no CO terminal: back to direct");
  }

  @Test
  void aLinkedCoTerminalCannotBeSetUnused()
  {
    String folder = terminals("co", "", "");
    // With no model, the CO terminal may take reverse. Its Out is then linked to RO1's In before
    // unused is requested.
    String out = run("add " + folder + " CO1 honIrmControl:CoTerminal", "set " + folder + "/CO1 pin 1@{Unassigned=0,CO-1=1}",
                     "set " + folder + "/CO1/Characteristic Characteristic reverse",
                     "add " + folder + " RO1 honIrmControl:BoTerminal", "link " + folder + "/CO1 Out " + folder + "/RO1 In",
                     "set " + folder + "/CO1/Characteristic Characteristic unused");
    assertFalse(out.contains("error"), out);
    assertEquals(0, characteristic(folder + "/CO1"), "back to the reverse characteristic recorded before");
  }

  @Test
  void pinAssignmentCountsTheBlockAndTheActionsResetTheTerminal()
  {
    String folder = terminals("pins", "RS3", "OnboardIoRS3");
    BIrmControlManager manager = ((BIOTerminalWithPin)at(folder + "/RO1")).nx().getControlManager();
    // The count starts at 8 blocks.
    assertEquals(8, manager.getNumberOfFunctionBlocks(), "3 UI, 3 RO and 2 TO terminals");
    // RO1 is unassigned and RO2 is moved onto RO-1.
    run("set " + folder + "/RO1 pin Unassigned", "set " + folder + "/RO2 pin RO-1");
    // All 8 blocks still exist, yet the count is 7, so it follows pin assignment rather than the
    // number of children.
    assertEquals(7, manager.getNumberOfFunctionBlocks());
    run("set " + folder + "/RO1 pin RO-1", "remove " + folder + "/TO2");
    // RO1 is reassigned and TO2 is removed, and the count is still 7.
    assertEquals(7, manager.getNumberOfFunctionBlocks());

    BBoTerminal ro = (BBoTerminal)at(folder + "/RO1");
    run("set " + folder + "/RO1/Characteristic Characteristic BinaryReverse");
    // The override status is set directly on the output, bypassing any action.
    ro.setOut(new BStatusBoolean(true, BStatus.make(BStatus.OVERRIDDEN)));
    String out = run("invoke " + folder + "/RO1 setParametersToDefault", "invoke " + folder + "/RO1 resetOverrides");
    assertFalse(out.contains("error"), out);
    // setParametersToDefault brings the characteristic back from reverse to -1, which is unused.
    assertEquals(-1, characteristic(folder + "/RO1"));
    // resetOverrides clears the OVERRIDDEN bit.
    assertEquals(0, ro.getOut().getStatus().getBits() & BStatus.OVERRIDDEN);
    assertTrue(ro.getOut().getValue(), "the value stays");
  }
}
