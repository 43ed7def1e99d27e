package com.honeywell.sylkdevice;

import javax.baja.status.BStatus;
import javax.baja.sys.Property;

/**
 * Receives the result of a single PVID read or write on the Sylk bus.
 */
public interface INotificationHandler
{
  /**
   * Called by the Sylk container when a read or write of the property ends
   */
  void notify(INotificationHandler handler, Property property, BStatus status, String faultCause, float value);
}
