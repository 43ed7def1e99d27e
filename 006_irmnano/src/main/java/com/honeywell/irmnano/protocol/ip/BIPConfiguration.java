package com.honeywell.irmnano.protocol.ip;

import com.honeywell.irmnano.protocol.ip.enums.BDownloadedStatusEnum;
import com.honeywell.irmnano.protocol.ip.enums.BIPInterfaceTypeEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The IP configuration of a controller: the interface it communicates over, its Ethernet and WiFi settings.
 */
@NiagaraType
public class BIPConfiguration extends BComponent
{
    public static final Property communicateOver = newProperty(0, BIPInterfaceTypeEnum.DEFAULT, null);
    public BEnum getCommunicateOver() { return (BEnum)get(communicateOver); }
    public void setCommunicateOver(BEnum v) { set(communicateOver, v, null); }

    public static final Property ethernet = newProperty(0, new BEthernetConfiguration(), null);
    public BEthernetConfiguration getEthernet() { return (BEthernetConfiguration)get(ethernet); }
    public void setEthernet(BEthernetConfiguration v) { set(ethernet, v, null); }

    public static final Property wifi = newProperty(0, new BWIFIConfiguration(), null);
    public BWIFIConfiguration getWifi() { return (BWIFIConfiguration)get(wifi); }
    public void setWifi(BWIFIConfiguration v) { set(wifi, v, null); }

    public static final Property configurationSyncStatus = newProperty(0, BDownloadedStatusEnum.DEFAULT, null);
    public BEnum getConfigurationSyncStatus() { return (BEnum)get(configurationSyncStatus); }
    public void setConfigurationSyncStatus(BEnum v) { set(configurationSyncStatus, v, null); }

    /** Validates the changed WiFi settings; their status and fault cause show the result. */
    public void validateAndUpdateStatus(Property changed)
    {
        getWifi().validateAndUpdateStatus();
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIPConfiguration.class);
}
