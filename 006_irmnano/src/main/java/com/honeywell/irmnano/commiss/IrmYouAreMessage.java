package com.honeywell.irmnano.commiss;

import javax.baja.bacnet.datatypes.BBacnetOctetString;

/**
 * The you-are transfer broadcast to the controllers: the controller whose model and serial number
 * it names takes the device instance and MAC address it carries.
 */
public class IrmYouAreMessage extends NanoTransferMessage
{
    private final byte[] encoded;

    public IrmYouAreMessage(String modelName, String serialNumber, int deviceInstance, BBacnetOctetString macAddress,
                            int autoMacEnabled)
    {
        writeString(modelName);
        writeString(serialNumber);
        writeInt(deviceInstance);
        writeBytes(macAddress.getBytes());
        writeByte(autoMacEnabled);
        encoded = written();
    }

    public byte[] encode()
    {
        return encoded.clone();
    }
}
