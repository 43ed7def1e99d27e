package com.honeywell.irmnano;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.irmnano.composite.BIrmSubFolder;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.NanoError;
import com.honeywell.irmnano.util.ComponentHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;

import org.junit.jupiter.api.Test;

import shell.Shell;

/** The program model's jobs, driven from the shell as a user builds a program. */
class IrmProgramTest
{
  private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
  private final Shell shell = new Shell(new PrintStream(buf));

  private String run(String... lines)
  {
    buf.reset();
    for (String line : lines) shell.execute(line);
    return buf.toString();
  }

  /** A BACnet network with an IRM device and a folder "Logic" in its program; returns the folder's path. */
  private String program(String device)
  {
    String prog = "/Drivers/" + device + "Net/" + device + "/irmProgram";
    run("add /Drivers " + device + "Net javax.baja.bacnet.BBacnetNetwork",
        "add /Drivers/" + device + "Net " + device + " honIrmConfig:IrmBacnetDevice",
        "add " + prog + " Logic honIrmConfig:IrmFolder");
    return prog + "/Logic";
  }

  private static BComponent at(String path) { return (BComponent)Shell.resolve(path); }

  @Test
  void buildingAProgramChecksEachAddAndRenameAndNumbersTheBlocks()
  {
    String logic = program("build");
    String prog = logic.substring(0, logic.lastIndexOf('/'));
    String out = run("add " + logic + " Sub honIrmConfig:IrmSubFolder",
                     "add " + logic + "/Sub A honIrmControl:BacnetNumericValue",
                     "add " + logic + "/Sub Inner honIrmConfig:IrmSubFolder",
                     "add " + logic + "/Sub B honIrmControl:BacnetBooleanWritable");
    assertFalse(out.contains("error"), out);
    assertEquals(1, ((BNanoFunctionBlock)at(logic + "/Sub/A")).getExecution());
    assertEquals(2, ((BIrmSubFolder)at(logic + "/Sub/Inner")).getExecution());
    assertEquals(3, ((BNanoFunctionBlock)at(logic + "/Sub/B")).getExecution());

    out = run("add " + prog + " Loose honIrmConfig:IrmSubFolder",
              "add " + prog + "/.. Fb honIrmControl:BacnetNumericValue",
              "add " + logic + "/Sub ANameOfThirtyThreeCharactersLongX honIrmConfig:IrmSubFolder",
              "rename " + logic + "/Sub/Inner ANameOfThirtyThreeCharactersLongX",
              "add " + prog + " Terminals honIrmConfig:IrmFolder",
              "set " + prog + "/Terminals folderType 1",
              "add " + prog + "/Terminals Sub honIrmConfig:IrmSubFolder");
    assertTrue(out.contains(NanoError.WRONG_CHILD_FOR_PROGRAM.name()), out);
    assertTrue(out.contains(NanoError.WRONG_PARENT_FOR_FB.name()), out);
    assertEquals(2, out.split(NanoError.FOLDER_NAME_LENGTH_EXCEEDED_LIMIT.name()).length - 1, out);
    assertTrue(out.contains(NanoError.NO_PERMISSION_SUB_FOLDER_CREATE.name()), out);
    assertNotNull(at(logic + "/Sub/Inner"));

    BIrmSubFolder sub = (BIrmSubFolder)at(logic + "/Sub");
    IrmProgramException fanIn = assertThrows(IrmProgramException.class, () -> sub.setFlags(sub.getSlot("A"), Flags.FAN_IN));
    assertEquals(NanoError.INVALID_FLAG_FANIN, fanIn.getNanoError());

    BComponent a = at(logic + "/Sub/A");
    out = run("remove " + logic + "/Sub/A");
    assertFalse(out.contains("error"), out);
    assertEquals(1, sub.<BIrmSubFolder>getChildren(BIrmSubFolder.class)[0].getExecution(), "renumbered after the removal");
    assertEquals(2, ((BNanoFunctionBlock)at(logic + "/Sub/B")).getExecution());
    assertEquals(sub.getSlotPathOrd(), ((BNanoFunctionBlock)a).getDeletedFrom(), "the removed block knows its folder");

    sub.setManagerOrd(BOrd.NULL);
    sub.atSteadyState();
    assertEquals(sub.getControlManager().getHandleOrd(), sub.getManagerOrd());
  }

  @Test
  void linksInsideAndAcrossSubFoldersRunThroughCompositeSlots()
  {
    String logic = program("links");
    String sub = logic + "/Sub";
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

    out = run("link " + sub + "/Cmd in " + sub + " cmdOut", "link /Drivers/linksNet/links currentJobRunning " + sub + " cmdOut");
    assertTrue(out.contains("link refused: NanoError." + NanoError.INVALID_LINK_CREATION_INPUT_INPUT), out);
    assertTrue(out.contains("link refused: NanoError." + NanoError.CANT_LINK_FROM_EXTERNAL), out);

    out = run("remove " + sub + "/Link");
    assertFalse(out.contains("error"), out);
    assertEquals("0.0", folder.get("cmdOut").toString(), "the composite slot goes back to the block slot's default");
    assertEquals(2, manager.getLinkCount());
    out = run("composite " + sub + " " + sub + "/In1 out out ANameOfThirtyThreeCharactersLongX");
    assertTrue(out.contains(NanoError.SLOT_NAME_LENGTH_EXCEEDED_LIMIT.name()), out);
  }

  @Test
  void uniqueNamesCountUpFromTheNewSuffix()
  {
    String logic = program("names");
    run("add " + logic + " Fan_New honIrmControl:BacnetNumericValue", "add " + logic + " Fan_New1 honIrmControl:BacnetNumericValue");
    assertEquals("Fan_New2", ComponentHelper.getUniqueName(at(logic), "Fan", 3));
    assertNull(ComponentHelper.getUniqueName(at(logic), "Fan", 1));
    assertEquals("Pump_New", ComponentHelper.getUniqueName(at(logic), "Pump", 0));
  }
}
