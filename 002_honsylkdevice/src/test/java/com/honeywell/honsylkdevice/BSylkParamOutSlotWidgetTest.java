/*
 * Asks the shell to show the widget type and checks that the printout names the widget's script,
 * the module JS build that serves it, and the built bundle.
 */
package com.honeywell.honsylkdevice;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import shell.Shell;

class BSylkParamOutSlotWidgetTest
{
   @Test
   void widgetScriptIsServedFromTheModulesJsBuild()
   {
      // Collects everything the shell prints, so each check can search it as one string.
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      new Shell(new PrintStream(buf)).execute("show honeywellSylkDevice:SylkParamOutSlotWidget");
      String out = buf.toString();
      // The whole printout is passed as the failure message, so a failed check shows what the
      // shell actually printed.
      assertTrue(out.contains("js module://honeywellSylkDevice/rc/sylkdevice/SylkParamOutSlotWidget.js from honeywellSylkDevice:HoneywellSylkDeviceJSBuild"), out);
      assertTrue(out.contains("build honyewellSylkDevice [module://honeywellSylkDevice/rc/honeywellSylkDevice.built.js]"), out);
   }
}
