package com.honeywell.irmnano.batchipsettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The device of the batch IP dialog whose settings were refused, with the messages why.
 */
public class IPDeviceValidationObject
{
  private final String deviceName;
  private final List<String> errors;

  public IPDeviceValidationObject(String deviceName, List<String> errors)
  {
    this.deviceName = deviceName;
    this.errors = new ArrayList<>(errors);
  }

  public String getDeviceName() { return deviceName; }
  public List<String> getErrors() { return errors; }
}
