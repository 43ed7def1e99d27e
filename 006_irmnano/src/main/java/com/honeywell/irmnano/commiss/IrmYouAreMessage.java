package com.honeywell.irmnano.commiss;

import javax.baja.bacnet.datatypes.BBacnetOctetString;

/**
 * The you-are transfer broadcast to the controllers: the controller whose model and serial number
 * it names takes the device instance and MAC address it carries.
 */
public class IrmYouAreMessage extends NanoTransferMessage
{
    /** The vendor and the private transfer service of a you-are. */
    public static final int VENDOR_ID = 17;
    public static final int SERVICE_ID = 124;

    public IrmYouAreMessage(String modelName, String serialNumber, int deviceInstance, BBacnetOctetString macAddress,
                            int autoMacEnabled)
    {
        writeString(modelName);
        writeString(serialNumber);
        writeInt(deviceInstance);
        writeBytes(macAddress.getBytes());
        writeByte(autoMacEnabled);
    }

    /**
     * A you-are that also carries the controller's IP settings: the interface and address type
     * (ordinals), the address, subnet mask and default gateway.
     */
    public IrmYouAreMessage(String modelName, String serialNumber, int deviceInstance, BBacnetOctetString macAddress,
                            int autoMacEnabled, int ipInterface, int ipAddressType, String ipAddress, String subnetMask,
                            String defaultGateway)
    {
        this(modelName, serialNumber, deviceInstance, macAddress, autoMacEnabled);
        writeByte(ipInterface);
        writeByte(ipAddressType);
        writeString(ipAddress);
        writeString(subnetMask);
        writeString(defaultGateway);
    }

    public byte[] encode()
    {
        return written();
    }
}
