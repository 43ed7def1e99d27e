/*
 * Builds an IRM device with a Terminals folder through the shell and adds an onboard IO package
 * component to it. The test then checks that the package has been replaced by its terminal blocks,
 * with their pins, function-block types, sensor flag and placement in columns.
 */
package com.honeywell.irm.physicalpoints;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.irmnano.fbfactory.BIOTerminalWithPin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.sys.BComponent;

import org.junit.jupiter.api.Test;

import shell.Shell;

/** Dropping an onboard IO package into an IRM folder expands it into its terminal blocks. */
class BOnboardIoTest
{
  @Test
  void anOnboardIoPackageIsExpandedIntoItsTerminalsInColumns()
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    Shell shell = new Shell(new PrintStream(buf));
    String terminals = "/Drivers/ioNet/io/irmProgram/Terminals";
    shell.execute("add /Drivers ioNet javax.baja.bacnet.BBacnetNetwork");
    shell.execute("add /Drivers/ioNet io honIrmConfig:IrmBacnetDevice");
    shell.execute("add /Drivers/ioNet/io/irmProgram Terminals honIrmConfig:IrmFolder");
    shell.execute("add " + terminals + " pkg honIrmControl:OnboardIoVA423B24N");
    // No shell step may print an error, or the checks below would inspect a half-built folder.
    assertFalse(buf.toString().contains("error"), buf.toString());

    BComponent folder = (BComponent)Shell.resolve(terminals);
    assertNull(folder.get("pkg"), "the package itself is removed");
    assertEquals(10, folder.getChildren(BIOTerminalWithPin.class).length, "4 UI, 3 RO, 2 AO and the flow sensor");
    BIOTerminalWithPin ui2 = (BIOTerminalWithPin)folder.get("UI2"), ro1 = (BIOTerminalWithPin)folder.get("RO1");
    BIOTerminalWithPin ao1 = (BIOTerminalWithPin)folder.get("AO1"), flow = (BIOTerminalWithPin)folder.get("FlowSensor1");
    // The pin is a dynamic enum whose tag at the current ordinal is the terminal's pin name.
    assertEquals("RO-1", ro1.getPin().getRange().getTag(ro1.getPin().getOrdinal()));
    assertEquals("BO", ro1.getTerminalTypeOfFunctionBlock());
    assertFalse(ro1.isTerminalUnassigned());
    assertTrue(flow.isOnboardSensorType());
    // UI1 sits at q 3, so UI2, second in the first column, is at 3 + 8 = 11.
    assertEquals(3, ui2.getWsAnnotation().p);
    assertEquals(11, ui2.getWsAnnotation().q, "a block of height 0 takes 8 below the one before");
    assertEquals(23, ro1.getWsAnnotation().p, "each column 20 to the right");
    assertEquals(3, ro1.getWsAnnotation().q, "a new column starts at the top");
    // Columns follow at 3, 23, 43 and 63.
    assertEquals(43, ao1.getWsAnnotation().p);
    assertEquals(63, flow.getWsAnnotation().p, "column 4 comes next, column 3 is unused");
  }
}
