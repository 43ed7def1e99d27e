package com.honeywell.irmnano.batchipsettings;

import com.honeywell.irmnano.commiss.BIrmConfig;
import com.honeywell.irmnano.protocol.ip.BIPDeviceDataComponent;
import com.honeywell.irmnano.protocol.ip.BWIFIConfiguration;
import com.honeywell.irmnano.protocol.ip.IPConfigurationHandler;
import com.honeywell.irmnano.protocol.ip.enums.BIPAddressTypeEnum;
import com.honeywell.irmnano.util.LexiconUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.driver.BDeviceNetwork;

/**
 * Checks the settings of the batch IP dialog before they are written to the controllers.
 */
public final class IPBatchOperationHandler
{
  private IPBatchOperationHandler() {}

  /**
   * The devices whose settings are refused, with the messages: a static address, subnet mask or
   * gateway that is not valid, an address that another device of the batch already takes, and on a
   * WiFi interface an SSID or password that the WiFi configuration refuses (too long, empty, or on a
   * secured network a password under 8 characters). Empty when all are valid.
   */
  public static List<IPDeviceValidationObject> validateIPAddress(BIPDeviceDataComponent[] devices,
    BDeviceNetwork network, BIrmConfig irmConfig)
  {
    List<IPDeviceValidationObject> refused = new ArrayList<>();
    Map<String, String> addressOwners = new HashMap<>();
    for (BIPDeviceDataComponent device : devices)
    {
      List<String> errors = new ArrayList<>();
      if (device.getIpAddressType().equals(BIPAddressTypeEnum.staticType))
      {
        errors.addAll(IPConfigurationHandler.validateIPV4Settings(device.getIpAddress(), device.getSubnetMask(),
          device.getDefaultGateway()));
        String owner = addressOwners.putIfAbsent(device.getIpAddress(), device.getDeviceName());
        if (errors.isEmpty() && owner != null)
        {
          errors.add(LexiconUtil.getLexicon().getText("ip.address.duplicate", new Object[]{device.getIpAddress(), owner}));
        }
      }
      errors.addAll(BWIFIConfiguration.validateConfig(device.getWifiSSID(), device.getWifiPassword(), device.getWifiSecurity(),
        device.getIpInterface().getTag()));
      if (!errors.isEmpty())
      {
        refused.add(new IPDeviceValidationObject(device.getDeviceName(), errors));
      }
    }
    return refused;
  }
}
