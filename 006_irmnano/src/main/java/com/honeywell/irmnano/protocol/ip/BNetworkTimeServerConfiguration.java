/*
 * Component for the controller's time server address, with read-only status, fault cause and sync
 * status. writeNetworkTimeServerConfiguration checks the address and writes it through the device,
 * and marks the sync status as in sync only when the write returns.
 */
package com.honeywell.irmnano.protocol.ip;

import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.NanoError;
import com.honeywell.irmnano.protocol.ip.enums.BDownloadedStatusEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The network time server a controller synchronises with: an IPv4 address or a host name, empty
 * for none. status and faultCause hold the result of the last write.
 */
@NiagaraType
public class BNetworkTimeServerConfiguration extends BComponent
{
    public static final Property status = newProperty(Flags.READONLY, BStatus.ok, null);
    public BStatus getStatus() { return (BStatus)get(status); }

    public static final Property faultCause = newProperty(Flags.READONLY, "", null);
    public String getFaultCause() { return getString(faultCause); }

    public static final Property address = newProperty(0, "", null);
    public String getAddress() { return getString(address); }
    public void setAddress(String v) { setString(address, v, null); }

    public static final Property configurationSyncStatus = newProperty(Flags.READONLY, BDownloadedStatusEnum.DEFAULT, null);
    public BEnum getConfigurationSyncStatus() { return (BEnum)get(configurationSyncStatus); }
    public void setConfigurationSyncStatus(BEnum v) { set(configurationSyncStatus, v, null); }

    public void updateStatus(BStatus s, String cause)
    {
        set(status, s, null);
        setString(faultCause, cause, null);
    }

    /**
     * Writes the address to the controller; an address that is neither an IPv4 address nor a host
     * name is refused.
     */
    public void writeNetworkTimeServerConfiguration(BIrmBacnetDevice irmDevice) throws Exception
    {
        String server = getAddress();
        boolean dotted = server.matches("[\\d.]+");
        // The host-name pattern takes dot-separated labels of letters, digits and inner hyphens,
        // such as "ntp-1.site"; its trailing empty alternative lets an empty address through, so
        // it is written as is.
        if (dotted ? !IPConfigurationHandler.validateIPV4AddressSignature(server, "address").isEmpty()
                   : !server.matches("([A-Za-z\\d]([A-Za-z\\d-]*[A-Za-z\\d])?\\.)*[A-Za-z\\d]([A-Za-z\\d-]*[A-Za-z\\d])?|"))
        {
            throw new IrmProgramException(NanoError.CONFIGURATION_NOT_CORRECT_FOR_NTS, server);
        }
        irmDevice.writeControllerProperty(BIrmBacnetDevice.PROP_NETWORK_TIME_SERVER, server);
        // Reached only when the write returned, so a refused address or a failed write leaves the
        // sync status unchanged.
        setConfigurationSyncStatus(BDownloadedStatusEnum.configurationInSync);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNetworkTimeServerConfiguration.class);
}
