package com.honeywell.irmnano.modelfeature;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The features that a controller model may have from some controller version on, by the number
 * the code asks for them. BIrmProgram.isFeatureSupported holds the table of models and versions.
 */
@NiagaraType
public final class BModelFeaturesEnum extends BFrozenEnum
{
    /** Notifications the online controller sends: full teach done, peripheral firmware status. */
    public static final BModelFeaturesEnum fullTeachCompletionNotification = new BModelFeaturesEnum(0);
    public static final BModelFeaturesEnum peripheralFwDownload = new BModelFeaturesEnum(1);

    /** The characteristic of a BO terminal can be chosen (else the output is binary direct). */
    public static final int BO_CHARACTERISTIC = 15;

    public static final BModelFeaturesEnum boCharacteristic = new BModelFeaturesEnum(BO_CHARACTERISTIC);

    /** The controller has a WiFi interface, which the IP settings write configures. */
    public static final int WIFI_CONFIGURATION = 28;

    public static final BModelFeaturesEnum wifiConfiguration = new BModelFeaturesEnum(WIFI_CONFIGURATION);

    public static final BModelFeaturesEnum DEFAULT = boCharacteristic;

    public static BModelFeaturesEnum make(int ordinal)
    {
        return (BModelFeaturesEnum)boCharacteristic.getRange().get(ordinal, false);
    }

    private BModelFeaturesEnum(int ordinal)
    {
        super(ordinal);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BModelFeaturesEnum.class);
}
