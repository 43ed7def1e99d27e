/*
 * Builds IRM programs through Shell commands and checks how the program model reacts: sub folder
 * records, composite links, execution numbers, onboard IO packages and the hardware check. The
 * program() helper gives each test its own network and device, named after the argument, with a
 * Logic folder in the device's program. A command the model refuses is reported in the captured
 * output by its NanoError name, so tests count those names in the text. Accepted commands are
 * checked by the absence of "error" and then by reading the components back through Shell.resolve.
 */
package com.honeywell.irmnano;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.irmnano.composite.BIRMSubFolderVirtualData;
import com.honeywell.irmnano.composite.BIrmSubFolder;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.fbfactory.BIOTerminalWithPin;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.BIrmProgram;
import com.honeywell.irmnano.manager.NanoError;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;

import org.junit.jupiter.api.Test;

import shell.Shell;

/**
 * The program model's jobs, driven from the shell as a user builds a program. They run in 004's
 * build, where 003's function blocks and 004's onboard IO packages are on the class path.
 */
class IrmProgramTest
{
  private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
  private final Shell shell = new Shell(new PrintStream(buf));

  /**
   * Runs the lines in order and returns only their output, after clearing the buffer.
   */
  private String run(String... lines)
  {
    buf.reset();
    for (String line : lines) shell.execute(line);
    return buf.toString();
  }

  /** A BACnet network with an IRM device and a folder "Logic" in its program; returns the folder's path. */
  private String program(String device)
  {
    // The argument names both the network (argument + "Net") and the device, e.g. "links" gives
    // /Drivers/linksNet/links/irmProgram.
    String prog = "/Drivers/" + device + "Net/" + device + "/irmProgram";
    run("add /Drivers " + device + "Net javax.baja.bacnet.BBacnetNetwork",
        "add /Drivers/" + device + "Net " + device + " honIrmConfig:IrmBacnetDevice",
        "add " + prog + " Logic honIrmConfig:IrmFolder");
    return prog + "/Logic";
  }

  private static BComponent at(String path) { return (BComponent)Shell.resolve(path); }

  @Test
  void subFoldersGetTheControllersRecordAndTheManager()
  {
    String logic = program("folders");
    String out = run("add " + logic + " Sub honIrmConfig:IrmSubFolder", "add " + logic + "/Sub Inner honIrmConfig:IrmSubFolder");
    assertFalse(out.contains("error"), out);
    BIrmSubFolder sub = (BIrmSubFolder)at(logic + "/Sub"), inner = (BIrmSubFolder)at(logic + "/Sub/Inner");
    BIRMSubFolderVirtualData data = inner.getSubFolderVirtualData();
    // Sub folders get consecutive ids from the program's lastUniqueId, so Sub gets 1 and Inner 2,
    // and the counter stays at 2.
    assertEquals(1, sub.getSubFolderVirtualData().getId());
    assertEquals(2, data.getId());
    assertEquals("Logic", data.get("irmFolderName").toString());
    // The record names the top folder (Logic) and holds the sub folder's path below it.
    assertEquals("/Sub/Inner", data.get("path").toString());
    assertEquals(2, sub.getProgram().getInt(BIrmProgram.lastUniqueId));
    assertEquals(sub.getControlManager().getHandleOrd(), inner.getManagerOrd());
  }

  @Test
  void linksThroughASubFolderCarryTheValueAndAreCounted()
  {
    String logic = program("links");
    String sub = logic + "/Sub";
    // The manager counts three links: In1 to Cmd, the composite link from Cmd's out to Sub's
    // cmdOut, and cmdOut to Out1.
    String out = run("add " + logic + " Sub honIrmConfig:IrmSubFolder",
                     "add " + sub + " In1 honIrmControl:BacnetNumericInput",
                     "add " + sub + " Cmd honIrmControl:BacnetNumericWritable",
                     "add " + logic + " Out1 honIrmControl:BacnetNumericOutput",
                     "link " + sub + "/In1 out " + sub + "/Cmd in",
                     "composite " + sub + " " + sub + "/Cmd out out cmdOut",
                     "link " + sub + " cmdOut " + logic + "/Out1 in",
                     "set " + sub + "/In1 out 21.5");
    assertFalse(out.contains("error"), out);
    BIrmSubFolder folder = (BIrmSubFolder)at(sub);
    assertTrue(Flags.isComposite(folder, folder.getSlot("cmdOut")));
    assertEquals("21.5", at(logic + "/Out1").get("in").toString(), "the value passes the composite slot");
    BIrmControlManager manager = folder.getControlManager();
    assertEquals(3, manager.getLinkCount());

    // The first link goes from an output-like composite slot to an input and is refused as
    // input-to-input. The second comes from the device's own slot outside the program and is
    // refused as external.
    out = run("link " + sub + "/Cmd in " + sub + " cmdOut", "link /Drivers/linksNet/links currentJobRunning " + sub + " cmdOut");
    assertTrue(out.contains("link refused: NanoError." + NanoError.INVALID_LINK_CREATION_INPUT_INPUT), out);
    assertTrue(out.contains("link refused: NanoError." + NanoError.CANT_LINK_FROM_EXTERNAL), out);

    // This removes the Link on Sub, leaving cmdOut at the block slot's default 0.0 and two links
    // counted.
    out = run("remove " + sub + "/Link");
    assertFalse(out.contains("error"), out);
    assertEquals("0.0", folder.get("cmdOut").toString(), "the composite slot goes back to the block slot's default");
    assertEquals(2, manager.getLinkCount());

    // Removing In1 takes its link to Cmd with it, which leaves only cmdOut to Out1.
    run("remove " + sub + "/In1");
    assertEquals(0, ((BComponent)at(sub + "/Cmd")).getLinks().length, "the removed block's link goes with it");
    assertEquals(1, manager.getLinkCount());
  }

  @Test
  void wrongChildrenParentsNamesAndFlagsAreRefused()
  {
    String logic = program("legal");
    String prog = logic.substring(0, logic.lastIndexOf('/'));
    // These three adds are legal: nested sub folders, and a template config inside a sub folder.
    String out = run("add " + logic + " Sub honIrmConfig:IrmSubFolder",
                     "add " + logic + "/Sub Inner honIrmConfig:IrmSubFolder",
                     "add " + logic + "/Sub Config com.tridium.template.BTemplateConfig");
    assertFalse(out.contains("error"), out);

    // The refusals, by command: a sub folder directly in the program; a block in the device, above
    // the program; a network and an IO package in a sub folder (two wrong children); a
    // 33-character folder name on add and on rename (two length errors); a sub folder in a folder
    // of type 1; and a 33-character composite slot name.
    out = run("add " + prog + " Loose honIrmConfig:IrmSubFolder",
              "add " + prog + "/.. Fb honIrmControl:BacnetNumericValue",
              "add " + logic + "/Sub Net javax.baja.bacnet.BBacnetNetwork",
              "add " + logic + "/Sub io honIrmControl:OnboardIoRS3",
              "add " + logic + "/Sub ANameOfThirtyThreeCharactersLongX honIrmConfig:IrmSubFolder",
              "rename " + logic + "/Sub/Inner ANameOfThirtyThreeCharactersLongX",
              "add " + prog + " Terminals honIrmConfig:IrmFolder",
              "set " + prog + "/Terminals folderType 1",
              "add " + prog + "/Terminals Sub honIrmConfig:IrmSubFolder",
              "composite " + logic + "/Sub " + logic + "/Sub/Inner execution out ANameOfThirtyThreeCharactersLongX");
    assertTrue(out.contains(NanoError.WRONG_CHILD_FOR_PROGRAM.name()), out);
    assertTrue(out.contains(NanoError.WRONG_PARENT_FOR_FB.name()), out);
    assertEquals(2, out.split(NanoError.WRONG_CHILD_FOR_FOLDER.name()).length - 1, out);
    assertEquals(2, out.split(NanoError.FOLDER_NAME_LENGTH_EXCEEDED_LIMIT.name()).length - 1, out);
    assertTrue(out.contains(NanoError.NO_PERMISSION_SUB_FOLDER_CREATE.name()), out);
    assertTrue(out.contains(NanoError.SLOT_NAME_LENGTH_EXCEEDED_LIMIT.name()), out);
    // The rename was refused, so Inner keeps its name.
    assertNotNull(at(logic + "/Sub/Inner"));

    BIrmSubFolder sub = (BIrmSubFolder)at(logic + "/Sub");
    // Setting FAN_IN on a sub folder slot is refused by throwing, not by printed output.
    IrmProgramException fanIn = assertThrows(IrmProgramException.class, () -> sub.setFlags(sub.getSlot("Inner"), Flags.FAN_IN));
    assertEquals(NanoError.INVALID_FLAG_FANIN, fanIn.getNanoError());
  }

  @Test
  void blocksAreNumberedInExecutionOrderAndRenumberedAfterARemoval()
  {
    String logic = program("order");
    String out = run("add " + logic + " Sub honIrmConfig:IrmSubFolder",
                     "add " + logic + "/Sub A honIrmControl:BacnetNumericValue",
                     "add " + logic + "/Sub Inner honIrmConfig:IrmSubFolder",
                     "add " + logic + "/Sub B honIrmControl:BacnetBooleanWritable");
    assertFalse(out.contains("error"), out);
    BNanoFunctionBlock a = (BNanoFunctionBlock)at(logic + "/Sub/A"), b = (BNanoFunctionBlock)at(logic + "/Sub/B");
    BIrmSubFolder inner = (BIrmSubFolder)at(logic + "/Sub/Inner");
    // Folders and blocks share one execution sequence in the order they were added: A 1, Inner 2,
    // B 3.
    assertEquals(1, a.getExecution());
    assertEquals(2, inner.getExecution());
    assertEquals(3, b.getExecution());

    out = run("remove " + logic + "/Sub/A");
    assertFalse(out.contains("error"), out);
    // After A is removed the rest close the gap, so Inner becomes 1 and B 2.
    assertEquals(1, inner.getExecution(), "renumbered after the removal");
    assertEquals(2, b.getExecution());
    assertEquals(at(logic + "/Sub").getSlotPathOrd(), a.getDeletedFrom(), "the removed block knows its folder");
  }

  @Test
  void aSecondOnboardIoPackageAddsItsTerminalsUnderNewNames()
  {
    // The Logic folder returned by program() serves as the terminals folder here.
    String terminals = program("packages");
    String out = run("add " + terminals + " io honIrmControl:OnboardIoRS3",
                     "add " + terminals + " io2 honIrmControl:OnboardIoRS3");
    assertFalse(out.contains("error"), out);
    BComponent folder = at(terminals);
    // Each RS3 package expands to 8 terminals, so two give 16. The second package's terminals take
    // new names such as UI1_New, while TO2 keeps its plain name.
    assertEquals(16, folder.getChildren(BIOTerminalWithPin.class).length, "3 UI, 3 RO and 2 TO of each package");
    assertNotNull(folder.get("TO2"));
    BIOTerminalWithPin ui1 = (BIOTerminalWithPin)folder.get("UI1_New");
    // The new terminal keeps its pin, whose tag is UI-1.
    assertEquals("UI-1", ui1.getPin().getRange().getTag(ui1.getPin().getOrdinal()));
    assertNull(folder.get("io2"), "the package itself is removed");
  }

  @Test
  void theHardwareCheckFindsTheThermostatsPackage()
  {
    String terminals = program("smb");
    String out = run("set /Drivers/smbNet/smb deviceModelName SMBThermostat", "add " + terminals + " io honIrmControl:OnboardIOSMBThermostat",
                     "invoke /Drivers/smbNet/smb/irmProgram checkHwCompatibility");
    assertTrue(out.contains("returned compatible"), out);
  }

  @Test
  void theHardwareCheckCountsARoomModelsRoAndToTerminalsAsItsBo()
  {
    String terminals = program("room");
    String check = "invoke /Drivers/roomNet/room/irmProgram checkHwCompatibility";
    // The RS3 model accepts the RS3 package. The IO424 model does not, and the check lists the
    // terminals that model cannot host.
    String out = run("set /Drivers/roomNet/room deviceModelName RS3", "add " + terminals + " io honIrmControl:OnboardIoRS3", check);
    assertTrue(out.contains("returned compatible"), out);
    out = run("set /Drivers/roomNet/room deviceModelName IO424", check);
    assertTrue(out.contains("returned UI1: UI-1, UI2: UI-2, UI3: UI-3, TO1: TO-1, TO2: TO-2"), out);
  }

  @Test
  void anFcuPackageIsPlacedAndItsSsrTerminalsCountAsItsBo()
  {
    String terminals = program("fcu24");
    String out = run("set /Drivers/fcu24Net/fcu24 deviceModelName FCU24V", "add " + terminals + " io honIrmControl:OnboardIoFCU24V",
                     "invoke /Drivers/fcu24Net/fcu24/irmProgram checkHwCompatibility");
    assertFalse(out.contains("error"), out);
    assertTrue(out.contains("returned compatible"), out);
  }
}
