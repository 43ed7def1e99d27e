package com.honeywell.irmnano.commiss;

/**
 * The service-pin transfer a controller sends when its service pin is pressed: its device id, the
 * pin identifier, its serial number, model name and device name.
 */
public class NanoServicePinMessage extends NanoTransferMessage
{
    private final int deviceId;
    private final int servicePinIdentifier;
    private final String serialNumber;
    private final String modelName;
    private final String deviceName;

    public NanoServicePinMessage(byte[] bytes)
    {
        super(bytes);
        deviceId = readInt();
        servicePinIdentifier = readByte();
        serialNumber = readString();
        modelName = readString();
        deviceName = readString();
    }

    public int getDeviceId() { return deviceId; }
    public int getServicePinIdentifier() { return servicePinIdentifier; }
    public String getSerialNumber() { return serialNumber; }
    public String getModelName() { return modelName; }
    public String getDeviceName() { return deviceName; }
}
