/*
 * Drives the IRM device manager through a scripted shell, as a user would. Each test builds a
 * BACnet network of simulated controllers with network(), opens the manager view and discovers and
 * adds devices. It then presses commands and answers dialogs, and checks both the printed output
 * and the resulting components. The shell and its output buffer are shared by all the scripts of a
 * test. run() reads only what the current script printed and fails on any "error:" line. A dialog
 * is answered either by an answer line given before the command that opens it, or by the lines
 * that follow the opening of a modal dialog.
 */
package com.honeywell.irmnano.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.irmnano.fbfactory.BIrmRefreshNotification;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BString;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shell.Shell;

/**
 * The jobs of the IRM device manager (005) as a user runs them from the shell: the manager opened
 * on a BACnet network of simulated controllers, rows selected, commands pressed, dialogs answered.
 */
class IrmDeviceManagerTest
{
  /**
   * Collects all the shell's output. run() slices it by offset.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  /**
   * Prints in UTF-8, the same charset run() uses to decode the buffer.
   */
  private final Shell shell = new Shell(new PrintStream(out, true, StandardCharsets.UTF_8));

  /** Runs the lines as a script (a modal dialog takes the lines after its opening) and returns what they printed. */
  private String run(String... lines) throws Exception
  {
    // Records where this script's output starts, so earlier output is not checked again. If the
    // buffer already holds 120 bytes, only what follows them is returned.
    int from = out.size();
    shell.run(new StringReader(String.join("\n", lines)));
    String printed = out.toString(StandardCharsets.UTF_8).substring(from);
    // Any line containing "error:" fails the test. Refusals that a test expects therefore have to
    // show up as dialog messages, not as shell errors.
    assertFalse(printed.contains("error:"), printed);
    return printed;
  }

  /** A network with the IRM config and a controller a model (ids 1001..., MACs 1..., serials ...01, ...02). */
  private void network(String net, String... models) throws Exception
  {
    // Each network gets an IrmConfig child, with fwDownloadWaitTime set to 1.
    run("add /Drivers " + net + " javax.baja.bacnet.BBacnetNetwork", "add /Drivers/" + net + " IrmConfig honIrmConfig:IrmConfig",
      "set /Drivers/" + net + "/IrmConfig fwDownloadWaitTime 1");
    // The model at index i becomes controller c(i+1), with deviceId 1001+i, MAC i+1 and name
    // Room(i+1). For example, the second model gives c2, 1002, MAC 2 and Room2.
    for (int i = 0; i < models.length; i++)
    {
      String c = "/Drivers/" + net + "/c" + (i + 1);
      // RLx and FCU24V get their own serial code. Every other model, such as RS3, gets RS03.
      String code = models[i].equals("RLx") ? "RLXX" : models[i].equals("FCU24V") ? "F024" : "RS03";
      // The serial ends in the controller's one-based index. For the first controller of model RS3
      // this gives 2215HSRS03xA0001.
      run("add /Drivers/" + net + " c" + (i + 1) + " devices:BacnetController", "set " + c + " modelName " + models[i],
        "set " + c + " serialNumber 2215HS" + code + "xA000" + (i + 1), "set " + c + " deviceId " + (1001 + i),
        "set " + c + " mac " + (i + 1), "set " + c + " deviceName Room" + (i + 1));
    }
  }

  /** Discovers the network's controllers in the open manager and adds them all. */
  private void discoverAndAdd(String... rooms) throws Exception
  {
    // The room names are the deviceName values that network() gave the controllers.
    run("press discover", "select " + String.join(" ", rooms), "press add", "select");
  }

  private BIrmBacnetDevice device(String net, String name)
  {
    // The cast fails if the path does not hold an IRM device.
    return (BIrmBacnetDevice)Shell.resolve("/Drivers/" + net + "/" + name);
  }

  /**
   * Room2 exists as an IRM device before discovery, so the match fills it from the discovered row
   * while Room1 is added new. The expected 8:1001 and 0:01 come from deviceId 1001 and MAC 1.
   */
  @Test
  void discoverListsControllersWithSerialsAndLearnAddsAndMatchesIrmDevices() throws Exception
  {
    network("disc", "RS3", "FCU24V");
    run("add /Drivers/disc Room2 honIrmConfig:IrmBacnetDevice", "view /Drivers/disc irmnano:IrmBacnetDeviceManager");
    String learned = run("press discover", "view");
    assertTrue(learned.contains("| Room1 | 8:1001 | 0:01 | RS3 | 1.0.0 | 2215HSRS03xA0001 |"), learned);
    assertTrue(learned.contains("| Room2 | 8:1002 | 0:02 | FCU24V | 1.0.0 | 2215HSF024xA0002 |"), learned);

    run("select Room1", "press add", "select Room2", "press match");
    BIrmBacnetDevice added = device("disc", "Room1");
    // An added device takes its serial, object id and address from the discovered row.
    assertEquals("2215HSRS03xA0001 8:1001 0:01", added.getSerialNo() + " " + added.getObjectId() + " " + added.getAddress());
    BIrmBacnetDevice matched = device("disc", "Room2");
    // A match also copies the model name, and FCU24V gives the family FCU.
    assertEquals("2215HSF024xA0002 8:1002 0:02 FCU24V FCU", matched.getSerialNo() + " " + matched.getObjectId() + " "
      + matched.getAddress() + " " + matched.getDeviceModelName() + " " + matched.getIrmFamily());
  }

  /**
   * The controller is moved to id 50 before discovery. After the add, both the device and the
   * controller must be at 1000, not 50.
   */
  @Test
  void aControllerAddedUnderANewIdTakesItByAYouAre() throws Exception
  {
    network("youAre", "RS3");
    run("set /Drivers/youAre/c1 deviceId 50", "view /Drivers/youAre irmnano:IrmBacnetDeviceManager");
    discoverAndAdd("Room1");
    devices.BBacnetController c1 = (devices.BBacnetController)Shell.resolve("/Drivers/youAre/c1");
    assertEquals("8:1000 1000", device("youAre", "Room1").getObjectId() + " " + c1.getDeviceId());
  }

  /**
   * The same check as above, but through a match onto a hand-made device: the discovered id 42
   * must end up as 1000 on both.
   */
  @Test
  void aControllerMatchedUnderANewIdTakesItByAYouAre() throws Exception
  {
    network("matchYouAre", "RS3");
    run("set /Drivers/matchYouAre/c1 deviceId 42", "add /Drivers/matchYouAre Booth honIrmConfig:IrmBacnetDevice",
      "view /Drivers/matchYouAre irmnano:IrmBacnetDeviceManager", "press discover", "select Room1 Booth", "press match");
    devices.BBacnetController c1 = (devices.BBacnetController)Shell.resolve("/Drivers/matchYouAre/c1");
    assertEquals("8:1000 1000", device("matchYouAre", "Booth").getObjectId() + " " + c1.getDeviceId());
  }

  /**
   * Teach runs as a batch job and writes the Logic folder into the controller's heldProgram. Learn
   * reads the program back from the controller.
   */
  @Test
  void teachLearnAndClearRunAsJobsOnTheSelectedDevices() throws Exception
  {
    network("tl", "RS3");
    run("view /Drivers/tl irmnano:IrmBacnetDeviceManager");
    discoverAndAdd("Room1");
    run("add /Drivers/tl/Room1/irmProgram Logic honIrmConfig:IrmFolder", "select Room1");
    String taught = run("press teach");
    assertTrue(taught.contains("job IrmBatchOperationJob success"), taught);
    assertTrue(((devices.BBacnetController)Shell.resolve("/Drivers/tl/c1")).getString(devices.BBacnetController.heldProgram).contains("Logic"));
    assertFalse(device("tl", "Room1").getIrmApplicationType().isEmpty(), "a taught application gets a type");

    // Clear Project removes only the local folder, so the learn after it restores Logic from the
    // controller.
    run("press clearProject");
    assertNull(device("tl", "Room1").getIrmProgram().get("Logic"));
    run("press learn");
    assertNotNull(device("tl", "Room1").getIrmProgram().get("Logic"), "the learn reads the taught program back");
    // Clear empties the controller. After the rows are reselected, the learn brings back an empty
    // program.
    run("press clear", "select", "select Room1", "press learn");
    assertNull(device("tl", "Room1").getIrmProgram().get("Logic"), "a cleared controller learns an empty program");
  }

  /**
   * Room1 becomes the source and Room2 the target, so master sync copies Room1's program to Room2.
   */
  @Test
  void rolesMasterSyncSplitOffAndCloneShareOrSeparateTheApplication() throws Exception
  {
    network("ms", "RS3", "RS3");
    run("view /Drivers/ms irmnano:IrmBacnetDeviceManager");
    discoverAndAdd("Room1", "Room2");
    run("add /Drivers/ms/Room1/irmProgram Logic honIrmConfig:IrmFolder", "select Room1 Room2", "press teach",
      "select Room1", "press setAsSource", "select Room2", "press setAsTarget", "select Room1", "press masterSync");
    assertNotNull(device("ms", "Room2").getIrmProgram().get("Logic"), "the target takes the source's program");
    assertEquals("source target", device("ms", "Room1").getIrmMasterSync() + " " + device("ms", "Room2").getIrmMasterSync());

    // The type is saved before split-off, which must give Room1 a new type. Clone must then make
    // the two types equal again.
    String type1 = device("ms", "Room1").getIrmApplicationType();
    run("press splitOff");
    assertNotEquals(type1, device("ms", "Room1").getIrmApplicationType());
    run("select Room1 Room2", "press cloneApp");
    assertEquals(device("ms", "Room1").getIrmApplicationType(), device("ms", "Room2").getIrmApplicationType());
  }

  @Test
  void withNothingSelectedOrADialogCancelledACommandDoesNothing() throws Exception
  {
    network("none", "RS3");
    run("view /Drivers/none irmnano:IrmBacnetDeviceManager");
    discoverAndAdd("Room1");
    // With no row selected, the learn button stays disabled.
    assertTrue(run("press learn").contains("button learn is disabled"));
    // The queued cancel answers the teach dialog, and the "no" answers the clear confirmation.
    // Neither command may start a job or change the program.
    run("add /Drivers/none/Room1/irmProgram Logic honIrmConfig:IrmFolder", "select Room1", "answer cancel");
    String cancelled = run("press teach", "answer no", "press clearProject");
    assertFalse(cancelled.contains("job "), cancelled);
    assertNotNull(device("none", "Room1").getIrmProgram().get("Logic"));
    assertFalse(((devices.BBacnetController)Shell.resolve("/Drivers/none/c1")).getString(devices.BBacnetController.heldProgram).contains("Logic"));
  }

  @Test
  void batchIpDialogAutoIncrementsRefusesABadAddressAndWritesEachController() throws Exception
  {
    network("ip", "RLx", "RLx");
    run("view /Drivers/ip irmnano:IrmBacnetDeviceManager");
    discoverAndAdd("Room1", "Room2");
    // The first OK is refused for 10.0.0.300. The second OK closes the error dialog, and the third
    // submits the corrected address.
    String refused = run("select Room1 Room2", "press ipConfiguration", "type ipV4SubnetMask 255.255.255.0",
      "type ipV4Address 10.0.0.300", "press dialog.ok", "press dialog.ok",
      "type ipV4Address 10.0.0.5", "press dialog.ok");
    // The line is the error dialog's label: device name, colon and message, printed as the lexicon
    // key followed by its arguments.
    assertTrue(refused.contains("Label Room1: ip.address.invalid ipAddress 10.0.0.300"), refused);
    assertTrue(refused.contains("job IrmBatchOperationJob success"), refused);
    assertEquals("10.0.0.5 10.0.0.6", ((BComplex)Shell.resolve("/Drivers/ip/c1/interfaces")).get("ipAddress") + " "
      + ((BComplex)Shell.resolve("/Drivers/ip/c2/interfaces")).get("ipAddress"));
  }

  /**
   * Room1 is an RS3 whose address is moved to network number 2. Both RLx rooms must still be
   * listed in the dialog.
   */
  @Test
  void batchIpDialogTakesTheNetworkNumberOfTheIpDevicesOnly() throws Exception
  {
    network("ipNet", "RS3", "RLx", "RLx");
    run("view /Drivers/ipNet irmnano:IrmBacnetDeviceManager");
    discoverAndAdd("Room1", "Room2", "Room3");
    String opened = run("set /Drivers/ipNet/Room1/address networkNumber 2", "select Room1 Room2 Room3",
      "press ipConfiguration", "press dialog.cancel");
    assertTrue(opened.contains("| Room2 | RLx |") && opened.contains("| Room3 | RLx |"), opened);
  }

  /** A controller or BLE firmware file of 200 bytes: its header name at 4, version at 20 and model line at 32. */
  private static Path firmware(Path dir, String header, String version, String model) throws Exception
  {
    // Bytes not written by the copies below stay zero. The file is named after the model line, for
    // example FCU.bin.
    byte[] fw = new byte[200];
    System.arraycopy(header.getBytes(StandardCharsets.US_ASCII), 0, fw, 4, header.length());
    System.arraycopy(version.getBytes(StandardCharsets.US_ASCII), 0, fw, 20, version.length());
    System.arraycopy(model.getBytes(StandardCharsets.US_ASCII), 0, fw, 32, model.length());
    return Files.write(dir.resolve(model + ".bin"), fw);
  }

  /**
   * "short" has 5 characters, under the 8 that a secured network needs, and the SSID is left
   * empty. The dialog lines are: OK refused, OK closing the error dialog, then cancel.
   */
  @Test
  void batchIpDialogRefusesAnEmptySsidAndAShortWifiPassword() throws Exception
  {
    network("wifi", "RLx");
    run("view /Drivers/wifi irmnano:IrmBacnetDeviceManager");
    discoverAndAdd("Room1");
    String refused = run("set /Drivers/wifi/Room1/ipSettings/IPConfiguration communicateOver wifi", "select Room1",
      "press ipConfiguration", "type wifiSSID", "type wifiPassword short", "press dialog.ok", "press dialog.ok", "press dialog.cancel");
    assertTrue(refused.contains("Label Room1: ip.wifi.no.ssid") && refused.contains("Label Room1: ip.wifi.invalid.password"), refused);
  }

  @Test
  void openingTheBatchIpDialogChangesNoRowsWifi() throws Exception
  {
    network("wifiRows", "RLx", "RLx");
    run("view /Drivers/wifiRows irmnano:IrmBacnetDeviceManager");
    discoverAndAdd("Room1", "Room2");
    String w = "/Drivers/wifiRows/Room%d/ipSettings/IPConfiguration";
    for (int i = 1; i <= 2; i++)
      run("set " + w.formatted(i) + "/ethernet/ipv4 ipAddress 10.0.0.2" + i, "set " + w.formatted(i) + "/ethernet/ipv4 subnetMask 255.255.255.0");
    // Room1 uses WPA2 with a password, while Room2 uses an open network with no password. The
    // dialog is confirmed without any edits.
    run("set " + w.formatted(1) + " communicateOver wifi", "set " + w.formatted(1) + "/wifi ssid Office-North",
      "set " + w.formatted(1) + "/wifi wifiPassword north-pass-1", "set " + w.formatted(1) + "/wifi security wpa2Personal",
      "set " + w.formatted(2) + " communicateOver wifi", "set " + w.formatted(2) + "/wifi ssid Guest-South",
      "set " + w.formatted(2) + "/wifi security open", "select Room1 Room2", "press ipConfiguration", "press dialog.ok");
    BComplex c2 = (BComplex)Shell.resolve("/Drivers/wifiRows/c2/interfaces");
    // Room2's own SSID must be kept, and its open security is read back as 0.
    assertEquals("Guest-South 0", c2.get("wifiSsid") + " " + c2.get("wifiSecurity"));
  }

  @Test
  void firmwareDownloadCopiesAFileMadeHereAndWritesItToTheControllers(@TempDir Path dir) throws Exception
  {
    // An FCU model line matches the two FCU24V controllers.
    Path file = firmware(dir, "NEW_HEADER", "1.2.0.0", "FCU");
    network("fw", "FCU24V", "FCU24V");
    run("view /Drivers/fw irmnano:IrmBacnetDeviceManager");
    discoverAndAdd("Room1", "Room2");
    String done = run("select Room1 Room2", "answer file file:" + file, "press downloadFirmware", "show /Drivers/fw/c2");
    assertTrue(done.contains("job FirmwareDownloadJob success"), done);
    // Only c2's state is shown, and it must record the file and one restart.
    assertTrue(done.contains("firmwareFile=136 bytes, restarts=1"), done);
  }

  @Test
  void aFirmwareFileTheStationRefusesLeavesItsDevicesReportedWithoutFirmware(@TempDir Path dir) throws Exception
  {
    // Writes 21 bytes into a 40-byte buffer, leaving the last 19 bytes zero, in a layout different
    // from firmware().
    byte[] fw = java.nio.ByteBuffer.allocate(40).putShort((short)20).put((byte)1).putInt(40).put((byte)'C').put((byte)4)
      .put("ROOM".getBytes(StandardCharsets.US_ASCII)).put((byte)7).put("1.2.0.0".getBytes(StandardCharsets.US_ASCII)).array();
    Path file = Files.write(dir.resolve("dynamic.bin"), fw);
    network("refused", "RS3");
    run("view /Drivers/refused irmnano:IrmBacnetDeviceManager");
    discoverAndAdd("Room1");
    String done = run("select Room1", "answer file file:" + file, "press downloadFirmware");
    // The station refuses the file, the job fails, and Room1 is listed under the incompatibility
    // message.
    assertTrue(done.contains("downloadFirmware.fileName.InCorrect") && done.contains("job FirmwareDownloadJob failed")
      && done.contains("file.not.compatible\nRoom1"), done);
  }

  @Test
  void aFirmwareFileWhoseVersionIsRefusedLeavesItsDevicesReportedWithoutFirmware(@TempDir Path dir) throws Exception
  {
    // Only a header name is set, at offset 4. The version field at offset 20 stays zero.
    byte[] fw = new byte[300];
    System.arraycopy("ROOM".getBytes(StandardCharsets.US_ASCII), 0, fw, 4, 4);
    Path file = Files.write(dir.resolve("irm.bin"), fw);
    network("noVersion", "RS3");
    run("view /Drivers/noVersion irmnano:IrmBacnetDeviceManager");
    discoverAndAdd("Room1");
    String done = run("select Room1", "answer file file:" + file, "press downloadFirmware");
    assertTrue(done.contains("downloadFirmware.fileName.InCorrect") && done.contains("file.not.compatible\nRoom1"), done);
  }

  @Test
  void bleFirmwareOfTheNordicModelLineIsWrittenWithoutARestart(@TempDir Path dir) throws Exception
  {
    // The model line written at offset 32 selects the BLE path, which downloads the whole 200
    // bytes without a restart.
    Path file = firmware(dir, "NORDIC_BLE_FW", "1.1.0.0", "NORDIC_FW_");
    network("ble", "FCU24V");
    run("view /Drivers/ble irmnano:IrmBacnetDeviceManager");
    discoverAndAdd("Room1");
    String done = run("select Room1", "answer file file:" + file, "press downloadBLEFirmware", "show /Drivers/ble/c1");
    assertTrue(done.contains("job FirmwareDownloadJob success") && done.contains("firmwareFile=200 bytes, restarts=0"), done);
    assertEquals("success", device("ble", "Room1").getBluetoothFirmwareDownloadStatus().getTag());
  }

  @Test
  void programMenuWrapsTheProgramsActions() throws Exception
  {
    network("menu", "RS3");
    // Builds the IRM device by hand instead of through discovery, with its object id and MAC set
    // to match c1.
    run("add /Drivers/menu Room1 honIrmConfig:IrmBacnetDevice", "set /Drivers/menu/Room1/config/deviceObject objectId 8:1001",
      "set /Drivers/menu/Room1/address macAddress 01", "add /Drivers/menu/Room1/irmProgram Logic honIrmConfig:IrmFolder");
    String menu = run("menu /Drivers/menu/Room1/irmProgram");
    assertTrue(menu.contains("Teach To Controller") && menu.contains("Set Controller Password") && !menu.contains("(disabled)"), menu);
    // ClearCommand picks the clearProject keys because its label is "Clear Project". The "no"
    // answer keeps the program. The compatibility check runs because the device answers, and the
    // queued cancel stops the teach.
    String cleared = run("answer no", "menu /Drivers/menu/Room1/irmProgram Clear Project",
      "menu /Drivers/menu/Room1/irmProgram Check Hw Compatibility", "answer cancel",
      "menu /Drivers/menu/Room1/irmProgram Teach To Controller");
    assertTrue(cleared.contains("dialog confirm 'clearProject.title'") && cleared.contains("dialog message 'Check Hw Compatibility': compatible"), cleared);
    assertNotNull(device("menu", "Room1").getIrmProgram().get("Logic"), "refused clear keeps the program");
    // ProgramDeleteCommand removes the component children under the program rather than the
    // program itself.
    run("menu /Drivers/menu/Room1/irmProgram Delete");
    assertNull(device("menu", "Room1").getIrmProgram().get("Logic"), "deleting the program empties it");
  }

  @Test
  void programMenuTeachOfADeviceInADeviceFolderOpensTheOptionsDialog() throws Exception
  {
    network("menuFolder", "RS3");
    // The device sits in a device folder under the network. The teach options dialog must still
    // open, and the queued cancel closes it.
    String taught = run("add /Drivers/menuFolder Floor2 javax.baja.bacnet.BBacnetDeviceFolder",
      "add /Drivers/menuFolder/Floor2 Room2 honIrmConfig:IrmBacnetDevice", "answer cancel",
      "menu /Drivers/menuFolder/Floor2/Room2/irmProgram Teach To Controller");
    assertTrue(taught.contains("dialog editor 'Teach To Controller'"), taught);
  }

  @Test
  void wireSheetOfAnIrmFolderShowsAndFollowsTheDevicesSyncStatus() throws Exception
  {
    // The synch status is set on the device, while the wire sheet is opened on a folder two levels
    // below it.
    run("add /Drivers ws javax.baja.bacnet.BBacnetNetwork", "add /Drivers/ws Room1 honIrmConfig:IrmBacnetDevice",
      "add /Drivers/ws/Room1/irmProgram Logic honIrmConfig:IrmFolder", "set /Drivers/ws/Room1 irmSynchStatus Out Of Sync");
    assertTrue(run("view /Drivers/ws/Room1/irmProgram/Logic irmnano:IrmWiresheet").contains("Label Out Of Sync"));
    // The view must follow a status change without being reopened.
    run("set /Drivers/ws/Room1 irmSynchStatus In Sync");
    assertTrue(run("view").contains("Label In Sync"));
  }

  @Test
  void refreshNotificationRefreshesTheOpenView() throws Exception
  {
    run("add /Drivers rf javax.baja.bacnet.BBacnetNetwork", "add /Drivers/rf Room1 honIrmConfig:IrmBacnetDevice",
      "view /Drivers/rf/Room1 com.tridium.workbench.propsheet.BPropertySheet");
    // A notification with UxView false must refresh the open property sheet, so the last printed
    // line is the refresh.
    BIrmRefreshNotification n = new BIrmRefreshNotification();
    n.add("UxView", BBoolean.FALSE);
    n.raise(true);
    assertTrue(out.toString(StandardCharsets.UTF_8).endsWith("refreshed workbench:PropertySheet" + System.lineSeparator()), out.toString());
    run("view /Drivers/rf irmnano:IrmBacnetDeviceManager");
    // While the manager is open, a notification naming Room1 must print no refresh line.
    BIrmRefreshNotification m = new BIrmRefreshNotification();
    m.add("DeviceName", BString.make("Room1"));
    int before = out.size();
    m.raise(true);
    assertFalse(out.toString(StandardCharsets.UTF_8).substring(before).contains("refreshed"), "the manager repaints its table instead");
  }
}
