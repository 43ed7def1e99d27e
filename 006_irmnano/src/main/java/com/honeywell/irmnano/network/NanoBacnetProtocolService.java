package com.honeywell.irmnano.network;

import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.protocol.NanoCmd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.baja.bacnet.BBacnetNetwork;

/**
 * The protocol service of a controller on a BACnet network: a command goes to the controller as a
 * confirmed private transfer of the vendor's command service, and its answer comes back in the
 * transfer's result.
 */
public class NanoBacnetProtocolService implements BINanoProtocolService
{
    public static final int VENDOR_ID_HON = 17;
    public static final int SERVICE_ID_NANO_CMD = 0xA0; // 160

    private final BIrmBacnetDevice device;

    public NanoBacnetProtocolService(BIrmBacnetDevice device)
    {
        this.device = device;
    }

    @Override
    public NanoCmd runCommandWait(NanoCmd command) throws Exception
    {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(request);
        out.writeByte(command.getCode());
        command.encodeRequest(out);
        byte[] answer = ((BBacnetNetwork)device.getNetwork()).getBacnetComm()
            .confirmedPrivateTransfer(device.getAddress(), VENDOR_ID_HON, SERVICE_ID_NANO_CMD, request.toByteArray());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(answer));
        command.setRequestStatus(in.readUnsignedByte());
        if (command.getRequestStatus() == 0)
        {
            command.decodeResponse(in);
        }
        return command;
    }
}
