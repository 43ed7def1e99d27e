/*
 * Defines one JavaScript build for the module: a single shared instance that pairs a build id with
 * the one built script file. Other classes refer to its TYPE when they declare which build their
 * scripts belong to.
 */
package com.honeywell.honsylkdevice;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * BHoneywellSylkDeviceJSBuild Javascript build info.
 */

public final class BHoneywellSylkDeviceJSBuild
  extends BJsBuild
{
   /**
    * Private, so INSTANCE below is the only build object of this type.
    */
   private BHoneywellSylkDeviceJSBuild(String id, BOrd[] files)
   {
      super(id, files);
   }

   /**
    * The id string and the file list are passed unchanged to BJsBuild.
    */
   public static final BHoneywellSylkDeviceJSBuild INSTANCE = new BHoneywellSylkDeviceJSBuild("honyewellSylkDevice",
                             new BOrd[] { BOrd.make("module://honeywellSylkDevice/rc/honeywellSylkDevice.built.js"),
                                        });

   ////////////////////////////////////////////////////////////////
   // Type
   ////////////////////////////////////////////////////////////////

   @Override
   public Type getType() { return TYPE; }

   /**
    * The widget class passes this TYPE to JsInfo.make, which links its script to this build.
    */
   public static final Type TYPE = Sys.loadType(BHoneywellSylkDeviceJSBuild.class);
}
