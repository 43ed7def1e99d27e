/*
 * Niagara component for a controller's BLE settings: editable properties hold the enable flag, the
 * passcode text and a validity period struct, and two actions work on them. generateRandomPasscode
 * overwrites the passcode. validateConfiguration checks the passcode and then the period, records
 * the outcome in the read-only status and faultCause, and throws when a check failed.
 */
package com.honeywell.irmnano.protocol.ble;

import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.manager.NanoError;
import com.honeywell.irmnano.protocol.ip.enums.BDownloadedStatusEnum;

import java.security.SecureRandom;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BLE port of a controller: enabled or not, its passcode (8 digits) and the period in which
 * the passcode is valid. status and faultCause hold the result of the last validation.
 */
@NiagaraType
public class BBLEConfiguration extends BComponent
{
    public static final Property status = newProperty(Flags.READONLY, BStatus.ok, null);
    public BStatus getStatus() { return (BStatus)get(status); }

    public static final Property faultCause = newProperty(Flags.READONLY, "", null);
    public String getFaultCause() { return getString(faultCause); }

    public static final Property configurationSyncStatus = newProperty(Flags.READONLY, BDownloadedStatusEnum.DEFAULT, null);
    public BEnum getConfigurationSyncStatus() { return (BEnum)get(configurationSyncStatus); }

    /**
     * The facets only supply the display texts for the two boolean values; the default is enabled.
     */
    public static final Property bluetoothStatus = newProperty(0, true,
            BFacets.make(BFacets.make("falseText", BString.make("Disable")), BFacets.make("trueText", BString.make("Enable"))));
    public boolean getBluetoothStatus() { return getBoolean(bluetoothStatus); }
    public void setBluetoothStatus(boolean v) { setBoolean(bluetoothStatus, v, null); }

    /**
     * The default of eight zeros already passes the eight-digit check.
     */
    public static final Property bluetoothPasscode = newProperty(0, "00000000", null);
    public String getBluetoothPasscode() { return getString(bluetoothPasscode); }
    public void setBluetoothPasscode(String v) { setString(bluetoothPasscode, v, null); }

    public static final Property bluetoothPasscodeValidity = newProperty(0, new BBLEPasscodeValidity(), null);
    public BBLEPasscodeValidity getBluetoothPasscodeValidity() { return (BBLEPasscodeValidity)get(bluetoothPasscodeValidity); }

    public static final Action generateRandomPasscode = newAction(0, null);
    public void generateRandomPasscode() { invoke(generateRandomPasscode, null, null); }

    public static final Action validateConfiguration = newAction(0, null);
    public void validateConfiguration() { invoke(validateConfiguration, null, null); }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Sets a new random passcode of 8 digits. */
    public void doGenerateRandomPasscode()
    {
        // nextInt gives 0 to 99,999,999, and %08d left-pads with zeros so the result always has
        // eight digits; for example 42 becomes "00000042".
        setBluetoothPasscode(String.format("%08d", RANDOM.nextInt(100_000_000)));
    }

    /**
     * Refuses an empty passcode, one that is not 8 digits, and a validity period whose end is not
     * after its start; the status and fault cause show the result.
     */
    public void doValidateConfiguration()
    {
        String passcode = getBluetoothPasscode();
        BBLEPasscodeValidity validity = getBluetoothPasscodeValidity();
        IrmProgramException error = null;
        // The checks form one else-if chain, so only the first failure is reported: an empty
        // passcode, then a passcode that is not exactly eight digits (such as "1234567"), then a
        // validity period with a null start or with an end that is not after its start.
        if (passcode.isEmpty())
        {
            error = new IrmProgramException(NanoError.BLE_PASSCODE_CANT_BE_EMPTY);
        }
        else if (!passcode.matches("\\d{8}"))
        {
            error = new IrmProgramException(NanoError.CONFIGURATION_NOT_CORRECT_FOR_BLE, "passcode " + passcode);
        }
        else if (validity.getStartDate().isNull() || !validity.getEndDate().isAfter(validity.getStartDate()))
        {
            error = new IrmProgramException(NanoError.CONFIGURATION_NOT_CORRECT_FOR_BLE,
                    "validity " + validity.getStartDate() + " .. " + validity.getEndDate());
        }
        set(status, error == null ? BStatus.ok : BStatus.fault, null);
        // Status and fault cause are written before the throw, so the component shows the fault
        // even though the caller also gets the exception; a passing run resets them to ok and an
        // empty text.
        setString(faultCause, error == null ? "" : error.getMessage(), null);
        if (error != null)
        {
            throw error;
        }
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBLEConfiguration.class);
}
