/*
 * Exercises the UI field editors by opening one with the Shell's view command on a float slot of a
 * Floating output, typing into its named fields and saving. Each test checks the dialog error text
 * for values out of range, and the stored value, decoded through the Floating helpers where it
 * packs a behaviour and a time. The last test builds an IO424 device program and checks that the
 * type and characteristic editor refuses a choice the model's hardware lacks.
 */
package com.honeywell.irmnano.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.irm.outputs.BAutoSyncIntervalEnum;
import com.honeywell.irm.outputs.BFloating;
import com.honeywell.irm.outputs.BPowerUPDelayEnum;
import com.honeywell.irm.outputs.FloatingAutoSynchIntevalFieldsObject;
import com.honeywell.irm.outputs.FloatingPowerUpDelayFieldsObject;
import com.honeywell.irm.parameter.BTypeCharacteristicPar;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Level;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFloat;

import org.junit.jupiter.api.Test;

import shell.Shell;

/** The field editors of 007, opened on a slot from the shell, filled and saved as a user does. */
class FieldEditorsTest
{
  private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
  private final Shell shell = new Shell(new PrintStream(buf));

  private String run(String... lines)
  {
    // Clears the buffer so the returned text holds only the output of these lines.
    buf.reset();
    for (String line : lines) shell.execute(line);
    return buf.toString();
  }

  /** A floating output with the float slot, and the editor opened on it. */
  private BFloat open(String out, String slot, String editor)
  {
    // The editor is opened on the new slot, so the following type and save commands act on it.
    run("add /Drivers " + out + " honIrmControl:Floating", "add /Drivers/" + out + " " + slot + " baja:Float",
      "view /Drivers/" + out + " " + slot + " ui:" + editor);
    return value(out, slot);
  }

  private static BFloat value(String out, String slot)
  {
    return (BFloat)((BComponent)Shell.resolve("/Drivers/" + out)).get(slot);
  }

  @Test
  void powerUpDelayWaitsOneTo4095AndIsSavedWithTheBehaviour()
  {
    open("pud", "powerUpDelay", "FloatingPowerUpDelayAxFE");
    String o = run("type powerUpBehaviourDropDown Wait According To The Selected Power Up Delay",
      "type powerUpDelayTime 4096", "save");
    // 4096 is one past the range. The dialog reports the bounds 1 and 4095, and the stored value
    // stays 0.
    assertTrue(o.contains("dialog error") && o.contains("1 4095"), o);
    assertEquals(0, value("pud", "powerUpDelay").getInt(), "the old value is kept");
    o = run("type powerUpBehaviourDropDown Wait According To The Selected Power Up Delay", "type powerUpDelayTime 120", "save");
    // The saved float packs the behaviour and the delay time, and the fields object decodes both.
    FloatingPowerUpDelayFieldsObject f = BFloating.getFloatingPowerUpDelayFieldsObject(value("pud", "powerUpDelay"));
    assertEquals(BPowerUPDelayEnum.WaitAccordingToTheSelectedPowerUpDelay, f.getFloatingPowerUpDelayBehaviorEnum(), o);
    assertEquals(120, f.getPowerupDelayTime());
  }

  @Test
  void autoSyncIntervalTakesOneTo255OnlyInTheIntervalModes()
  {
    open("asi", "autoSyncInterval", "FloatingAutoSynchIntervalAxFE");
    String o = run("type timeBasedRptDropDown To Closed Independent Of Synch Operation", "type autoSyncInterval 256", "save");
    // 256 is refused with the bounds 1 and 255.
    assertTrue(o.contains("dialog error") && o.contains("1 255"), o);
    run("type timeBasedRptDropDown To Closed Independent Of Synch Operation", "type autoSyncInterval 12", "save");
    FloatingAutoSynchIntevalFieldsObject f = BFloating.getFloatAutoSyncIntervalObject(value("asi", "autoSyncInterval"));
    assertEquals(BAutoSyncIntervalEnum.ToClosedIndependentOfSynchOperation, f.getAutoSynchIntevalEnum());
    assertEquals(12, f.getAutoSynchIntevalTime());
    // In this mode the interval field is hidden and shows 2.0. Saving still stores the new mode.
    o = run("type timeBasedRptDropDown To Open After24h Randomly", "view", "save");
    assertTrue(o.contains("TextField [2.0] (hidden)"), o);
    f = BFloating.getFloatAutoSyncIntervalObject(value("asi", "autoSyncInterval"));
    assertEquals(BAutoSyncIntervalEnum.ToOpenAfter24hRandomly, f.getAutoSynchIntevalEnum(), o);
  }

  @Test
  void toNormalDelayIsZeroTo86400SecondsOrTheTimeDelay()
  {
    open("tnd", "toNormalDelay", "ToNormalTimeDelayAxFE");
    // Both 86400.5, just over the limit, and "5x", which is not a number, raise a dialog error, so
    // the value stays 0.
    String o = run("type toNormalTimeDelay 86400.5", "save", "type toNormalTimeDelay 5x", "save");
    assertEquals(2, o.split("dialog error").length - 1, o);
    assertEquals(0f, value("tnd", "toNormalDelay").getFloat());
    o = run("type toNormalTimeDelay 300", "save", "view");
    assertEquals(300f, value("tnd", "toNormalDelay").getFloat(), o);
    assertTrue(o.contains("TextField [300.0]"), o);
    run("type timeDelayDropDown Use Time Delay", "save");
    // Choosing to use the time delay stores Float.MAX_VALUE in place of a number of seconds.
    assertEquals(Float.MAX_VALUE, value("tnd", "toNormalDelay").getFloat());
    // The editor is opened again so it starts from the stored Float.MAX_VALUE before the delay is
    // enabled with 60 seconds.
    o = run("view /Drivers/tnd toNormalDelay ui:ToNormalTimeDelayAxFE", "type timeDelayDropDown Enable To Normal Delay",
      "type toNormalTimeDelay 60", "save");
    assertEquals(60f, value("tnd", "toNormalDelay").getFloat(), o);
  }

  @Test
  void uioTypeRefillsItsCharacteristicsAndSaveChecksTheHardware()
  {
    // Warnings are logged into the same buffer so a refused save can be seen in the output.
    Shell.logTo(new PrintStream(buf), Level.WARNING);
    String prog = "/Drivers/uioNet/uio/irmProgram";
    run("add /Drivers uioNet javax.baja.bacnet.BBacnetNetwork", "add /Drivers/uioNet uio honIrmConfig:IrmBacnetDevice",
      "set " + prog + "/controlManager deviceModelName 0@{IO424=0}", "add " + prog + " T honIrmConfig:IrmFolder",
      "add " + prog + "/T io honIrmControl:OnboardIoIO424");
    // Typing a new type refills the characteristic list. The next view shows it with Unused
    // selected and 3 entries.
    String o = run("view " + prog + "/T/UIO1 typeCharacteristic ui:TypeCharacteristicAxFE", "type lddMasterSyncEnabled true",
      "type lddInTypePar Voltage", "view", "type lddInCharacteristicPar 2-10 V", "save");
    assertTrue(o.contains("ListDropDown (Unused) of 3"), o);
    BTypeCharacteristicPar par = (BTypeCharacteristicPar)Shell.resolve(prog + "/T/UIO1/typeCharacteristic");
    assertTrue(par.getMasterSyncEnabled(), o);
    assertEquals("Voltage", par.getInTypePar().getTag(), o);
    assertEquals("2-10 V", par.getInCharacteristicPar().getDisplayTag(null), o);
    // After the model is switched to RS3, the Digital type is refused by the hardware check and
    // the stored Voltage type stays.
    o = run("set " + prog + "/controlManager deviceModelName 0@{RS3=0}", "type lddInTypePar Digital", "type lddInCharacteristicPar Reverse", "save");
    assertTrue(o.contains("refused (UNSUPPORTED_HW_TERMINAL)"), o);
    assertEquals("Voltage", par.getInTypePar().getTag(), o);
    assertTrue(run("view").contains("ListDropDown (Voltage) of 4"), "the editor shows the stored type again");
  }
}
