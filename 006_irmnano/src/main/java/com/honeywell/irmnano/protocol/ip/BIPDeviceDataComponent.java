/*
 * Component standing for one row, with editable properties only and no behaviour. It holds the
 * device identity (name, BACnet object id, network number, model, serial, type), a status text,
 * and the same settings NanoCmdGetIPConfiguration decodes: interface, address type, address, mask,
 * gateway, time server, SSID, password and security. The interface, address type and security keep
 * the enum types the other IP components use, while addresses stay plain text.
 */
package com.honeywell.irmnano.protocol.ip;

import com.honeywell.irmnano.protocol.ip.enums.BIPAddressTypeEnum;
import com.honeywell.irmnano.protocol.ip.enums.BIPInterfaceTypeEnum;
import com.honeywell.irmnano.protocol.ip.enums.BWIFISecurityTypeEnum;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A row of the batch IP table: one IP controller with its IP, WiFi and time server settings.
 */
@NiagaraType
public class BIPDeviceDataComponent extends BComponent
{
    public static final Property deviceName = newProperty(0, "", null);
    public String getDeviceName() { return getString(deviceName); }
    public void setDeviceName(String v) { setString(deviceName, v, null); }

    /**
     * Holds the device's BACnet object identifier and defaults to BBacnetObjectIdentifier.DEFAULT.
     */
    public static final Property deviceID = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
    public BBacnetObjectIdentifier getDeviceID() { return (BBacnetObjectIdentifier)get(deviceID); }
    public void setDeviceID(BBacnetObjectIdentifier v) { set(deviceID, v, null); }

    public static final Property networkNumber = newProperty(0, 0, null);
    public int getNetworkNumber() { return getInt(networkNumber); }
    public void setNetworkNumber(int v) { setInt(networkNumber, v, null); }

    public static final Property modelName = newProperty(0, "", null);
    public String getModelName() { return getString(modelName); }
    public void setModelName(String v) { setString(modelName, v, null); }

    public static final Property serialNumber = newProperty(0, "", null);
    public String getSerialNumber() { return getString(serialNumber); }
    public void setSerialNumber(String v) { setString(serialNumber, v, null); }

    public static final Property deviceType = newProperty(0, "", null);
    public String getDeviceType() { return getString(deviceType); }
    public void setDeviceType(String v) { setString(deviceType, v, null); }

    /**
     * Unlike the status properties of the configuration components, this status is free text
     * rather than a BStatus, so it carries no ok or fault flag of its own.
     */
    public static final Property status = newProperty(0, "", null);
    public String getStatus() { return getString(status); }
    public void setStatus(String v) { setString(status, v, null); }

    /**
     * Held as the enum here, while NanoCmdGetIPConfiguration carries the interface as one unsigned
     * byte.
     */
    public static final Property ipInterface = newProperty(0, BIPInterfaceTypeEnum.DEFAULT, null);
    public BIPInterfaceTypeEnum getIpInterface() { return (BIPInterfaceTypeEnum)get(ipInterface); }
    public void setIpInterface(BIPInterfaceTypeEnum v) { set(ipInterface, v, null); }

    /**
     * IPConfigurationHandler accepts SSIDs of at most 32 characters; setting this property runs no
     * check.
     */
    public static final Property wifiSSID = newProperty(0, "", null);
    public String getWifiSSID() { return getString(wifiSSID); }
    public void setWifiSSID(String v) { setString(wifiSSID, v, null); }

    /**
     * IPConfigurationHandler accepts passwords of at most 63 characters; setting this property
     * runs no check.
     */
    public static final Property wifiPassword = newProperty(0, "", null);
    public String getWifiPassword() { return getString(wifiPassword); }
    public void setWifiPassword(String v) { setString(wifiPassword, v, null); }

    public static final Property wifiSecurity = newProperty(0, BWIFISecurityTypeEnum.DEFAULT, null);
    public BWIFISecurityTypeEnum getWifiSecurity() { return (BWIFISecurityTypeEnum)get(wifiSecurity); }
    public void setWifiSecurity(BWIFISecurityTypeEnum v) { set(wifiSecurity, v, null); }

    public static final Property ipAddressType = newProperty(0, BIPAddressTypeEnum.DEFAULT, null);
    public BIPAddressTypeEnum getIpAddressType() { return (BIPAddressTypeEnum)get(ipAddressType); }
    public void setIpAddressType(BIPAddressTypeEnum v) { set(ipAddressType, v, null); }

    /**
     * The address, mask and gateway are kept as text; IPConfigurationHandler.validateIPV4Settings
     * checks them as four decimal octets and skips the gateway when it is empty.
     */
    public static final Property ipAddress = newProperty(0, "", null);
    public String getIpAddress() { return getString(ipAddress); }
    public void setIpAddress(String v) { setString(ipAddress, v, null); }

    public static final Property subnetMask = newProperty(0, "", null);
    public String getSubnetMask() { return getString(subnetMask); }
    public void setSubnetMask(String v) { setString(subnetMask, v, null); }

    public static final Property defaultGateway = newProperty(0, "", null);
    public String getDefaultGateway() { return getString(defaultGateway); }
    public void setDefaultGateway(String v) { setString(defaultGateway, v, null); }

    /**
     * BNetworkTimeServerConfiguration accepts an IPv4 address, a host name or empty text for this
     * setting.
     */
    public static final Property networkTimeServer = newProperty(0, "", null);
    public String getNetworkTimeServer() { return getString(networkTimeServer); }
    public void setNetworkTimeServer(String v) { setString(networkTimeServer, v, null); }

    /**
     * The device's slot path as text; nothing in this component resolves it.
     */
    public static final Property slotPathOfDevice = newProperty(0, "", null);
    public String getSlotPathOfDevice() { return getString(slotPathOfDevice); }
    public void setSlotPathOfDevice(String v) { setString(slotPathOfDevice, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIPDeviceDataComponent.class);
}
