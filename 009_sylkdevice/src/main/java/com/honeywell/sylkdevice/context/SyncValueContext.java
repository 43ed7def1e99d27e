package com.honeywell.sylkdevice.context;

import javax.baja.sys.BasicContext;

/**
 * Marker context for values synchronised between related params.
 */
public class SyncValueContext extends BasicContext
{
}
