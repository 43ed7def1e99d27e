package com.honeywell.irmnano.protocol.ip;

import com.honeywell.irmnano.commiss.IrmYouAreMessage;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.NanoError;
import com.honeywell.irmnano.protocol.ip.enums.BDownloadedStatusEnum;
import com.honeywell.irmnano.protocol.ip.enums.BIPInterfaceTypeEnum;
import com.honeywell.irmnano.util.ComponentHelper;

import java.util.List;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The IP configuration of a controller: the interface it communicates over, its Ethernet and WiFi
 * settings. status and faultCause hold the result of the last validation or write; the controller
 * takes these settings from a you-are message that carries them.
 */
@NiagaraType
public class BIPConfiguration extends BComponent
{
    public static final Property status = newProperty(Flags.READONLY, BStatus.ok, null);
    public BStatus getStatus() { return (BStatus)get(status); }

    public static final Property faultCause = newProperty(Flags.READONLY, "", null);
    public String getFaultCause() { return getString(faultCause); }

    public static final Property communicateOver = newProperty(0, BIPInterfaceTypeEnum.DEFAULT, null);
    public BEnum getCommunicateOver() { return (BEnum)get(communicateOver); }
    public void setCommunicateOver(BEnum v) { set(communicateOver, v, null); }

    public static final Property ethernet = newProperty(0, new BEthernetConfiguration(), null);
    public BEthernetConfiguration getEthernet() { return (BEthernetConfiguration)get(ethernet); }
    public void setEthernet(BEthernetConfiguration v) { set(ethernet, v, null); }

    public static final Property wifi = newProperty(0, new BWIFIConfiguration(), null);
    public BWIFIConfiguration getWifi() { return (BWIFIConfiguration)get(wifi); }
    public void setWifi(BWIFIConfiguration v) { set(wifi, v, null); }

    public static final Property configurationSyncStatus = newProperty(Flags.READONLY, BDownloadedStatusEnum.DEFAULT, null);
    public BEnum getConfigurationSyncStatus() { return (BEnum)get(configurationSyncStatus); }
    public void setConfigurationSyncStatus(BEnum v) { set(configurationSyncStatus, v, null); }

    /** Writes these settings (not the time server) to the controller; returns the job's ord. */
    public static final Action writeIPConfiguration = newAction(0, null);

    public BOrd doWriteIPConfiguration()
    {
        BIPSettings settings = ComponentHelper.getIPSettingsComponent(this);
        return new BWriteIPConfigurationJob(settings, findDevice()).submit(null);
    }

    /**
     * Validates the Ethernet settings, and the WiFi ones when the controller communicates over
     * WiFi; the status and fault cause show the first message.
     */
    public List<String> validateAndUpdateStatus(Property changed)
    {
        List<String> errors = getEthernet().validate();
        errors.addAll(getWifi().validateAndUpdateStatus());
        if (errors.isEmpty()) resetStatusAndFaultCause();
        else updateStatus(BStatus.fault, errors.get(0));
        return errors;
    }

    public void updateStatus(BStatus s, String cause)
    {
        set(status, s, null);
        setString(faultCause, cause, null);
    }

    public void resetStatusAndFaultCause()
    {
        updateStatus(BStatus.ok, "");
    }

    /**
     * Sends the controller a you-are naming it by its serial number and carrying these settings:
     * interface, address type, address, subnet mask and gateway. Settings that don't validate are
     * refused with their first message, and a device without a serial number is refused, as the
     * IRM config's you-are refuses it; then nothing is sent.
     */
    public void sendIPConfigurationYouAreMessage(Context cx) throws Exception
    {
        List<String> errors = validateAndUpdateStatus(null);
        if (!errors.isEmpty())
        {
            throw new IrmProgramException(NanoError.CONFIGURATION_NOT_CORRECT_FOR_IP, errors.get(0));
        }
        BIrmBacnetDevice device = findDevice();
        if (device.getSerialNo().trim().isEmpty())
        {
            throw new IrmProgramException(NanoError.INVALID_SERIAL_NUMBER, device.getDeviceName());
        }
        BIPV4PortSettings v4 = getEthernet().getIpv4();
        IrmYouAreMessage message = new IrmYouAreMessage(device.getDeviceModelName().getTag(), device.getSerialNo(),
                device.getObjectId().getInstanceNumber(), device.getAddress().getMacAddress(), 0,
                getCommunicateOver().getOrdinal(), getEthernet().getIpAddressType().getOrdinal(),
                v4.getIpAddress(), v4.getSubnetMask(), v4.getDefaultGateway());
        ((BBacnetNetwork)device.getNetwork()).getBacnetComm().unconfirmedPrivateTransfer(device.getAddress(),
                IrmYouAreMessage.VENDOR_ID, IrmYouAreMessage.SERVICE_ID, message.encode());
    }

    private BIrmBacnetDevice findDevice()
    {
        return ComponentHelper.findParent(this, BIrmBacnetDevice.class);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIPConfiguration.class);
}
