package com.honeywell.sylkdevice.configuration.parameters.organize;

import javax.baja.sys.BasicContext;

/**
 * Marker context for changes the organizer makes itself, not the user.
 */
public class BCategoryAndParamterOrganizeContext
  extends BasicContext
{
}
