package com.honeywell.sylkdevice;

import javax.baja.sys.BasicContext;

/**
 * Marker context for changes made while a Sylk device is deleted.
 */
public class SylkDeviceDeleteContext extends BasicContext
{
}
