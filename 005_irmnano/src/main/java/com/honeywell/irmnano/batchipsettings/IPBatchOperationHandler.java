package com.honeywell.irmnano.batchipsettings;

import com.honeywell.irmnano.commiss.BIrmConfig;
import com.honeywell.irmnano.protocol.ip.BIPDeviceDataComponent;
import com.honeywell.irmnano.protocol.ip.IPConfigurationHandler;
import com.honeywell.irmnano.protocol.ip.enums.BIPAddressTypeEnum;
import com.honeywell.irmnano.protocol.ip.enums.BIPInterfaceTypeEnum;
import com.honeywell.irmnano.protocol.ip.enums.BWIFISecurityTypeEnum;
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
   * WiFi interface an SSID or password that is not valid. Empty when all are valid.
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
      if (device.getIpInterface().equals(BIPInterfaceTypeEnum.wifi))
      {
        if (!IPConfigurationHandler.isSSIDValid(device.getWifiSSID()))
        {
          errors.add(LexiconUtil.getLexicon().getText("wifi.ssid.invalid", new Object[]{device.getWifiSSID()}));
        }
        if (!device.getWifiSecurity().equals(BWIFISecurityTypeEnum.open)
          && !IPConfigurationHandler.isWIFIPasswordValid(device.getWifiPassword()))
        {
          errors.add(LexiconUtil.getLexicon().getText("wifi.password.invalid"));
        }
      }
      if (!errors.isEmpty())
      {
        refused.add(new IPDeviceValidationObject(device.getDeviceName(), errors));
      }
    }
    return refused;
  }
}
