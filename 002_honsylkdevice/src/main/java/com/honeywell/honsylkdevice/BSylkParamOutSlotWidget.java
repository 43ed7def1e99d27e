/*
 * Exposes a JavaScript module to the web framework through a stateless singleton. getJsInfo always
 * returns the same JsInfo, which points at the widget script and names BHoneywellSylkDeviceJSBuild
 * as its build. BIFormFactorMini marks the widget as a mini form factor.
 */
package com.honeywell.honsylkdevice;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

public class BSylkParamOutSlotWidget
   extends BSingleton
   implements BIJavaScript, BIFormFactorMini
{
   /**
    * Since the constructor is private, this is the only instance.
    */
   public static final BSylkParamOutSlotWidget INSTANCE = new BSylkParamOutSlotWidget();

   private BSylkParamOutSlotWidget() {}

   ////////////////////////////////////////////////////////////////
   // BIJavaScript
   ////////////////////////////////////////////////////////////////

   @Override
   public JsInfo getJsInfo(Context cx) { return jsInfo; }

   /**
    * This is built once when the class loads. Reading BHoneywellSylkDeviceJSBuild.TYPE here loads
    * that build class first.
    */
   private final static JsInfo jsInfo = JsInfo.make(BOrd.make("module://honeywellSylkDevice/rc/sylkdevice/SylkParamOutSlotWidget.js"),
                                                         BHoneywellSylkDeviceJSBuild.TYPE);

   ////////////////////////////////////////////////////////////////
   // Type
   ////////////////////////////////////////////////////////////////

   @Override
   public Type getType() { return TYPE; }

   /**
    * getType returns this value for every instance.
    */
   public final static Type TYPE = Sys.loadType(BSylkParamOutSlotWidget.class);

}
