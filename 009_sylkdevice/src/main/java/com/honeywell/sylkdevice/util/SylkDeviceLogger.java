package com.honeywell.sylkdevice.util;

import java.util.logging.Logger;

/**
 * The logger of the Sylk device module.
 */
public final class SylkDeviceLogger
{
  private static final Logger LOGGER = Logger.getLogger("sylkdevice");

  private SylkDeviceLogger()
  {
  }

  public static Logger getLogger()
  {
    return LOGGER;
  }
}
