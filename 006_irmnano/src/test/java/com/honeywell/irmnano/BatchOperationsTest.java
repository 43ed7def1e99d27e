/*
 * Drives batch jobs, the IRM config's actions and the sync monitor on simulated controllers
 * through a Shell whose printed output is captured and checked as text. Each test builds its own
 * uniquely named network with network(), then starts operations with operation(), which fills a
 * batch job config with device paths and invokes a starter action on the first listed device.
 * Results are read back as the encoded program text of a device, its sync status string, or files
 * written under the temporary station home. The Shell's component tree is reached through the
 * static Shell.resolve, while each test instance gets a fresh output buffer.
 */
package com.honeywell.irmnano;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BIrmProgram;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.baja.sync.ProxyBroker;
import javax.baja.sys.BComponent;

import devices.BBacnetController;
import devices.BControllerFiles;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shell.Shell;

/**
 * The batch operations on IRM controllers and the sync monitor, started from the shell as the
 * device manager starts them: a batch job config handed to a device's operation starter, or the IRM
 * config's actions. The controllers are the simulated ones. They run in 004's build (003's blocks).
 */
class BatchOperationsTest
{
  @TempDir
  static Path station;

  /**
   * A new buffer and Shell come with each test instance, so output never carries over from another
   * test method.
   */
  private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
  private final Shell shell = new Shell(new PrintStream(buf));

  @BeforeAll
  static void settings()
  {
    // The station home is set once, before any test builds a device, so later file output such as
    // balancing/a.csv resolves against the temporary directory.
    System.setProperty("station.home", station.toString());
    System.setProperty("irm.sync.startDelay", "200");
  }

  /**
   * Executes the lines in order and returns only what they printed, because the buffer is cleared
   * first.
   */
  private String run(String... lines)
  {
    // Without the reset, text from an earlier call could satisfy a contains() check that the
    // current command did not earn.
    buf.reset();
    for (String line : lines) shell.execute(line);
    return buf.toString();
  }

  /** A network with IRM config, and per name a controller and its IRM device; the first device has a program. */
  private String network(String net, String... devices)
  {
    // The IrmConfig child is what the swap and password tests invoke their actions on.
    run("add /Drivers " + net + " javax.baja.bacnet.BBacnetNetwork", "add /Drivers/" + net + " IrmConfig honIrmConfig:IrmConfig");
    // For the name at index i this makes a simulated controller "c"+name and an IRM device whose
    // ids match it. For example, "tgt" at i = 1 gives controller ctgt with deviceId 101 and mac 2,
    // and device tgt with macAddress 02 and objectId 8:101.
    for (int i = 0; i < devices.length; i++)
    {
      String c = "/Drivers/" + net + "/c" + devices[i], d = "/Drivers/" + net + "/" + devices[i];
      run("add /Drivers/" + net + " c" + devices[i] + " devices:BacnetController", "set " + c + " deviceId " + (100 + i), "set " + c + " mac " + (i + 1),
          "add /Drivers/" + net + " " + devices[i] + " honIrmConfig:IrmBacnetDevice", "set " + d + "/address macAddress 0" + (i + 1),
          "set " + d + "/config/deviceObject objectId 8:" + (100 + i));
    }
    // Only the first device gets a program. It has a Temp input linked to a Setpoint writable
    // whose out is 21.5, which gives the "2 function blocks" and the 21.5 balancing value expected
    // later.
    String logic = "/Drivers/" + net + "/" + devices[0] + "/irmProgram/Logic";
    run("add /Drivers/" + net + "/" + devices[0] + "/irmProgram Logic honIrmConfig:IrmFolder",
        "add " + logic + " Temp honIrmControl:BacnetNumericInput", "add " + logic + " Setpoint honIrmControl:BacnetNumericWritable",
        "link " + logic + "/Temp out " + logic + "/Setpoint in", "set " + logic + "/Setpoint out 21.5");
    return "/Drivers/" + net;
  }

  /** Runs the operation (its NanoJobContext.Operation ordinal) through the starter of the first device, on the devices. */
  private String operation(String net, String starter, int op, String... devices)
  {
    // The config name joins the operation ordinal and the device count, e.g. teach (4) on one
    // device gives cfg41.
    String cfg = net + "/cfg" + op + devices.length;
    run("add " + net + " cfg" + op + devices.length + " honIrmConfig:IrmBatchJobConfig", "set " + cfg + " irmBatchOperation " + op);
    // Each listed device becomes a String slot named after it, holding the device's full path.
    for (String d : devices) run("add " + cfg + "/deviceList " + d + " baja:String", "set " + cfg + "/deviceList " + d + " " + net + "/" + d);
    // Only this invocation's output is returned, since run() resets the buffer and the set-up
    // commands above print into the discarded part.
    return run("invoke " + net + "/" + devices[0] + " " + starter + " " + cfg);
  }

  private static BIrmBacnetDevice device(String path) { return (BIrmBacnetDevice)Shell.resolve(path); }

  /**
   * The encoded program bytes are decoded as UTF-8, so two programs can be compared as strings and
   * shown in failure messages.
   */
  private static String program(String path) { return new String(device(path).getIrmProgram().encodeProgram(), StandardCharsets.UTF_8); }

  @Test
  void teachThenLearnGivesTheTaughtProgramAndClearEmptiesIt()
  {
    String net = network("teachNet", "a");
    String taught = program(net + "/a");
    // A teach, a project clear and a learn must give back exactly the program text captured before
    // the teach.
    assertTrue(operation(net, "irmTeachApplic", 4, "a").contains("success: a: Operation.TEACH"), buf.toString());
    assertTrue(operation(net, "irmClearProject", 6, "a").contains("success: a: Operation.CLEAR_PRJ"));
    // A project clear removes the station-side blocks only; the controller keeps the taught
    // application, which the learn then returns.
    assertEquals(0, device(net + "/a").getIrmProgram().getFunctionBlocks().size());
    assertTrue(operation(net, "irmLearnApplic", 2, "a").contains("2 function blocks"), buf.toString());
    assertEquals(taught, program(net + "/a"));
    // The link is encoded with the target block first, then the source block, then the source and
    // target slot names.
    assertTrue(taught.contains("L Logic/Setpoint Logic/Temp out in"), taught);
    // An application clear empties the controller itself, so the learn that follows brings back an
    // empty program.
    operation(net, "irmClearApplic", 5, "a");
    operation(net, "irmLearnApplic", 2, "a");
    assertEquals("", program(net + "/a"));
  }

  @Test
  void theWireSheetPlacesAreTaughtAndLearned()
  {
    String net = network("placeNet", "a"), p = net + "/a/irmProgram";
    // The annotation is the block's wire-sheet place. It must come back unchanged after a teach, a
    // clear and a learn.
    run("set " + p + "/Logic/Temp wsAnnotation 10,20,8,0");
    operation(net, "irmTeachApplic", 4, "a");
    operation(net, "irmClearProject", 6, "a");
    operation(net, "irmLearnApplic", 2, "a");
    assertTrue(run("show " + p + "/Logic/Temp").contains("wsAnnotation = 10,20,8,0"), buf.toString());
  }

  @Test
  void aTextWithABackslashBeforeAnNIsLearnedAsItWasTaught()
  {
    String net = network("textNet", "a"), temp = net + "/a/irmProgram/Logic/Temp";
    // The Java literal is C:\new, a backslash followed by the letter n. The learned value must
    // keep both characters rather than turn them into a newline.
    run("add " + temp + " note baja:String", "set " + temp + " note C:\\new");
    operation(net, "irmTeachApplic", 4, "a");
    operation(net, "irmClearProject", 6, "a");
    operation(net, "irmLearnApplic", 2, "a");
    assertEquals("C:\\new", ((BComponent)Shell.resolve(temp)).get("note").toString());
  }

  @Test
  void aBlockMovedAfterTheTeachIsAChangeOfTheProgram()
  {
    String net = network("moveNet", "a");
    operation(net, "irmTeachApplic", 4, "a");
    // Moving a block after a teach counts as exactly one change for the control manager.
    run("set " + net + "/a/irmProgram/Logic/Temp wsAnnotation 60,30,8,0");
    assertEquals(1, device(net + "/a").getIrmProgram().getControlManager().getChangeCount());
  }

  @Test
  void learnGivesBackTheTerminalsOfAnOnboardIoPackage()
  {
    String net = network("ioNet", "a"), p = net + "/a/irmProgram";
    // The model is set as a dynamic enum whose ordinal 0 carries the tag RS3. The onboard RS3
    // package in Terminals expands to 8 terminal blocks (3 UI, 3 RO, 2 TO), so with Temp and
    // Setpoint the program holds 10 blocks.
    run("set " + p + "/controlManager deviceModelName 0@{RS3=0}", "add " + p + " Terminals honIrmConfig:IrmFolder",
        "add " + p + "/Terminals io honIrmControl:OnboardIoRS3");
    String taught = program(net + "/a");
    operation(net, "irmTeachApplic", 4, "a");
    operation(net, "irmClearProject", 6, "a");
    assertTrue(operation(net, "irmLearnApplic", 2, "a").contains("10 function blocks"), buf.toString());
    assertEquals(taught, program(net + "/a"), "the terminals with their type, pin and characteristic");
    assertEquals(10, device(net + "/a").getIrmProgram().getControlManager().getNumberOfFunctionBlocks());
    // A second teach after the learn must still succeed, so the learned terminals have to be valid
    // to send again.
    assertTrue(operation(net, "irmTeachApplic", 4, "a").contains("success: a: Operation.TEACH"), buf.toString());
  }

  @Test
  void masterSyncCopiesTheSourceToItsTargetsAndCloneToTheListed()
  {
    String net = network("syncNet", "src", "tgt", "other");
    // src is the master-sync source and tgt a target; other has neither role. The extra Old folder
    // on tgt must disappear, because the target ends up with exactly the source's program.
    run("set " + net + "/src irmMasterSync source", "set " + net + "/tgt irmMasterSync target", "add " + net + "/tgt/irmProgram Old honIrmConfig:IrmFolder");
    assertTrue(operation(net, "irmSyncApplic", 9, "src").contains("tgt: Operation.MASTERSYNC from src"), buf.toString());
    assertEquals(program(net + "/src"), program(net + "/tgt"), "the source's folders and links, and no other folder");
    assertNull(device(net + "/other").getIrmProgram().at("Logic"), "not a target");
    run("set " + net + "/src irmApplicationType AHU1");
    // A clone, unlike master sync, reaches the devices in its list, and it also copies the
    // application type (AHU1 here).
    operation(net, "irmCloneApplic", 11, "src", "other");
    assertEquals(program(net + "/src"), program(net + "/other"));
    assertEquals("AHU1", device(net + "/other").getIrmApplicationType());
  }

  @Test
  void swapOutBacksUpEveryProgramAndSwapInRestoresIt()
  {
    String net = network("swapNet", "a", "b");
    String before = program(net + "/a");
    // The swap-out action runs as a job on every device of the network, and its output announces
    // the job.
    assertTrue(run("invoke " + net + "/IrmConfig swapOut").contains("job job"), buf.toString());
    assertTrue(device(net + "/a").getIsSwappedOut() && device(net + "/b").getIsSwappedOut());
    assertEquals("", program(net + "/a"));
    // The backup proxy still reports the program's 2 blocks after the station-side program is
    // emptied. $20 is the escaped space in the slot name "Number of Function Blocks".
    assertEquals(2, ((javax.baja.sys.BComplex)device(net + "/a").get("nanoProgramProxy")).getInt(
        ((javax.baja.sys.BComplex)device(net + "/a").get("nanoProgramProxy")).getProperty("Number$20of$20Function$20Blocks")));
    run("invoke " + net + "/IrmConfig swapIn");
    assertFalse(device(net + "/a").getIsSwappedOut());
    assertEquals(before, program(net + "/a"));
    // A swap-in restores the program and removes the proxy.
    assertNull(device(net + "/a").get("nanoProgramProxy"));
  }

  @Test
  void aSwappedOutDeviceIsTaughtAndClonedFromItsBackup()
  {
    String net = network("swapTeachNet", "a", "b");
    String before = program(net + "/a");
    operation(net, "irmSwapOut", 7, "a");
    assertTrue(operation(net, "irmTeachApplic", 4, "a").contains("success: a: Operation.TEACH"), buf.toString());
    // A teach on a swapped-out device sends its backup, so controller ca ends up holding the
    // program from before the swap-out.
    assertEquals(before, ((BBacnetController)Shell.resolve(net + "/ca")).program.getProgramText());
    operation(net, "irmCloneApplic", 11, "a", "b");
    assertEquals(before, program(net + "/b"));
  }

  @Test
  void aSwappedOutDeviceIsTaughtAgainWithTheSameResult()
  {
    String net = network("swapTwiceNet", "a");
    operation(net, "irmSwapOut", 7, "a");
    operation(net, "irmTeachApplic", 4, "a");
    // A second teach from the backup must also succeed and leave the device in sync.
    assertTrue(operation(net, "irmTeachApplic", 4, "a").contains("success: a: Operation.TEACH"), buf.toString());
    assertEquals("NanoSyncState.IN_SYNC", device(net + "/a").getIrmSynchStatus());
  }

  @Test
  void aSwappedOutTargetIsSwappedInWithTheSourcesProgram()
  {
    String net = network("swapCloneNet", "src", "tgt");
    run("add " + net + "/tgt/irmProgram Old honIrmConfig:IrmFolder");
    operation(net, "irmSwapOut", 7, "tgt");
    // The clone reaches a swapped-out target. After the swap-in, tgt holds src's program and the
    // Old folder is gone.
    operation(net, "irmCloneApplic", 11, "src", "tgt");
    operation(net, "irmSwapIn", 8, "tgt");
    assertEquals(program(net + "/src"), program(net + "/tgt"));
  }

  @Test
  void swapInKeepsTheChangesNotTaught()
  {
    String net = network("swapSyncNet", "a"), p = net + "/a/irmProgram";
    // RO2's pin is unassigned before the teach, so the taught program holds 10 blocks: the two
    // Logic blocks and the eight terminals.
    run("set " + p + "/controlManager deviceModelName 0@{RS3=0}", "add " + p + " Terminals honIrmConfig:IrmFolder",
        "add " + p + "/Terminals io honIrmControl:OnboardIoRS3", "set " + p + "/Terminals/RO2 pin Unassigned");
    operation(net, "irmTeachApplic", 4, "a");
    // Flow is added after the teach. The backup below still reports 10 blocks, not 11, and after
    // the swap-in the device is out of sync because the controller lacks Flow.
    run("add " + p + "/Logic Flow honIrmControl:BacnetNumericValue");
    operation(net, "irmSwapOut", 7, "a");
    assertTrue(run("show " + net + "/a/nanoProgramProxy").contains("Number$20of$20Function$20Blocks = 10"), buf.toString());
    operation(net, "irmSwapIn", 8, "a");
    assertEquals("NanoSyncState.PROJECT_MODIFIED", device(net + "/a").getIrmSynchStatus(), "the controller lacks Flow");
  }

  @Test
  void aChangedValueIsAChangeOfTheProgram()
  {
    String net = network("valueNet", "a");
    operation(net, "irmTeachApplic", 4, "a");
    assertFalse(device(net + "/a").isProjectModified());
    // Changing only a value, without touching the structure, is enough to mark the project
    // modified.
    run("set " + net + "/a/irmProgram/Logic/Setpoint out 30");
    assertTrue(device(net + "/a").isProjectModified());
  }

  @Test
  void balancingObjectsAreExportedImportedAndReported() throws Exception
  {
    String net = network("balNet", "a");
    operation(net, "exportBalancingObjects", 19, "a");
    // Only the writable Setpoint appears in the export, as one "path,value" line per balancing
    // object.
    assertEquals("Logic/Setpoint,21.5\n", Files.readString(station.resolve("balancing/a.csv")), "the writable is a balancing object, the input not");
    run("set " + net + "/a/irmProgram/Logic/Setpoint out 30");
    operation(net, "importBalancingObjects", 20, "a");
    // The regex pulls the number after "out = " from the show output, so the import must have
    // restored 21.5 over the 30 set just before.
    assertEquals("21.5", run("show " + net + "/a/irmProgram/Logic/Setpoint").replaceAll("(?s).*out = ([0-9.]+).*", "$1"));
    assertTrue(operation(net, "generateBalancingReport", 22, "a").contains("BalancingReport.csv"));
    assertTrue(Files.readString(station.resolve("balancing/BalancingReport.csv")).contains("a,Logic/Setpoint,21.5"));
  }

  @Test
  void renamePutsThePrefixAndSuffixAroundTheBacnetObjects()
  {
    String net = network("renameNet", "a");
    // This operation needs the enable flag, prefix and suffix on the config, so the config is
    // built here instead of through operation().
    run("add " + net + " r honIrmConfig:IrmBatchJobConfig", "set " + net + "/r irmBatchOperation 28", "add " + net + "/r/deviceList a baja:String",
        "set " + net + "/r/deviceList a " + net + "/a", "set " + net + "/r renameBacnetObjectsEnabled true",
        "set " + net + "/r renameBacnetObjectsPrefix AHU_", "set " + net + "/r renameBacnetObjectsSuffix _1");
    // Both blocks are renamed, e.g. Temp becomes AHU_Temp_1.
    assertTrue(run("invoke " + net + "/a irmRenameBacnetObjects " + net + "/r").contains("2 renamed"), buf.toString());
    BIrmProgram p = device(net + "/a").getIrmProgram();
    assertNotNull(p.at("Logic/AHU_Setpoint_1"));
    assertNotNull(p.at("Logic/AHU_Temp_1"));
    assertTrue(device(net + "/a").getRenameBacnetObjects().getIsModified());
  }

  @Test
  void passwordsAndMacSettingsAreWrittenAndAWrongPasswordIsRefused()
  {
    String net = network("pwNet", "a");
    // The MAC settings object gives the range 10 to 40. The controller ca must show it with its
    // other values left at 127 and false.
    run("add " + net + " mac honIrmConfig:MACAddressConfigurationArgs", "set " + net + "/mac minMAC 10", "set " + net + "/mac maxMAC 40");
    run("invoke " + net + "/IrmConfig updateMACAddressConfigurations " + net + "/mac");
    assertTrue(run("show " + net + "/ca").contains("[min 10 max 40 maxMaster 127 auto false]"), buf.toString());
    run("add " + net + " pw honIrmConfig:IrmConfigSetPasswordArgs", "set " + net + "/pw newPassword Secret1", "set " + net + "/pw confirmPassword Secret1",
        "set " + net + "/pw setPasswordFor ToolAndController");
    // The new password goes to both the tool and the controller.
    assertTrue(run("invoke " + net + "/IrmConfig setControllerPassword " + net + "/pw").contains("tool and controller"), buf.toString());
    run("set " + net + "/pw oldPassword Wrong", "set " + net + "/pw newPassword Secret2", "set " + net + "/pw confirmPassword Secret2");
    // Here the old password is Wrong, so the change to Secret2 is refused and Secret1 stays in
    // force.
    assertTrue(run("invoke " + net + "/IrmConfig setControllerPassword " + net + "/pw").contains("wrong current password"), buf.toString());
    run("add " + net + " reset honIrmConfig:IrmResetPasswordArgs", "set " + net + "/reset oldPassword Wrong");
    // The reset runs as a job; with the wrong current password the job reports a failure.
    assertTrue(run("invoke " + net + "/IrmConfig resetToolPassword " + net + "/reset").contains("job job") && buf.toString().contains("failed"));
    run("set " + net + "/reset oldPassword Secret1", "invoke " + net + "/IrmConfig resetToolPassword " + net + "/reset");
    // After the reset with Secret1, the learn is rejected with the proprietary wrong-password
    // error, because the controller still holds its password.
    assertTrue(operation(net, "irmLearnApplic", 2, "a").contains("COMMUNICATION_REJECT_PROPRIETARY_MAYBE_WRONG_PASSWORD"), "the controller keeps its password");
  }

  @Test
  void theSyncMonitorShowsAControllerThatDiffersUntilATeach() throws Exception
  {
    String net = network("monNet", "a", "b");
    operation(net, "irmTeachApplic", 4, "a");
    // b's controller holds a's program, as if taught from another station
    ((BBacnetController)Shell.resolve(net + "/cb")).program.takeApplicationFile(
        ((BBacnetController)Shell.resolve(net + "/ca")).files().getFile(BControllerFiles.APPLICATION_FILE));
    BIrmBacnetDevice b = device(net + "/b");
    // b is subscribed before its monitor is triggered.
    new ProxyBroker().subscribe(b);
    b.getIrmSyncStateMonitor().triggerRunUpdateSyncState(false, 10);
    // The monitor works in the background, so the status is polled at most 200 times 10 ms, about
    // two seconds, before the assertion.
    for (int i = 0; i < 200 && !b.getIrmSynchStatus().equals("NanoSyncState.EMPTY_PROJECT"); i++) Thread.sleep(10);
    assertEquals("NanoSyncState.EMPTY_PROJECT", b.getIrmSynchStatus(), "b's controller holds a program");
    // Now both sides have content and they differ, so the status becomes MODIFIED_BOTH and the
    // icon shows the device out of sync.
    run("add " + net + "/b/irmProgram Other honIrmConfig:IrmFolder", "add " + net + "/b/irmProgram/Other V honIrmControl:BacnetNumericValue");
    b.getIrmSyncStateMonitor().triggerRunUpdateSyncState(false, 10);
    for (int i = 0; i < 200 && !b.getIrmSynchStatus().equals("NanoSyncState.MODIFIED_BOTH"); i++) Thread.sleep(10);
    assertEquals("NanoSyncState.MODIFIED_BOTH", b.getIrmSynchStatus());
    assertTrue(b.getIcon().toString().contains("deviceOutOfSync"));
    // The teach overwrites b's controller, and the status turns IN_SYNC right after the operation
    // without polling.
    operation(net, "irmTeachApplic", 4, "b");
    assertEquals("NanoSyncState.IN_SYNC", b.getIrmSynchStatus());
  }
}
