package com.honeywell.sylkdevice.configuration;

import javax.baja.sys.BasicContext;

// Marker context for polls from the wall module.
public class PollFromWallModuleContext extends BasicContext {

}
