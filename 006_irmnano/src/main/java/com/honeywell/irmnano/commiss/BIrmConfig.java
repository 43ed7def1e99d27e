package com.honeywell.irmnano.commiss;

import com.honeywell.honbacnethelper.listener.HonPrivateTransferListener;
import com.honeywell.honbacnethelper.listener.IPrivateTransferClient;
import com.honeywell.irmnano.applicationfile.IrmApplicationFileDownloadInfo;
import com.honeywell.irmnano.config.BFirmwareDownloadConfig;
import com.honeywell.irmnano.enums.BBrandEnum;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.manager.BFirmwareDownloadJob;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BIrmBatchJobConfig;
import com.honeywell.irmnano.manager.BIrmBatchOperationJob;
import com.honeywell.irmnano.manager.BIrmProgram;
import com.honeywell.irmnano.manager.BIrmSetPasswordForEnum;
import com.honeywell.irmnano.manager.BIrmSwapOperationJob;
import com.honeywell.irmnano.manager.NanoError;
import com.honeywell.irmnano.manager.NanoJobContext;
import com.honeywell.irmnano.modelfeature.BModelFeaturesEnum;
import com.honeywell.irmnano.protocol.ip.BEthernetConfiguration;
import com.honeywell.irmnano.protocol.ip.BIPConfiguration;
import com.honeywell.irmnano.protocol.ip.BIPDeviceDataComponent;
import com.honeywell.irmnano.protocol.ip.BIPSettings;
import com.honeywell.irmnano.protocol.ip.BIPV4PortSettings;
import com.honeywell.irmnano.protocol.ip.BNetworkTimeServerConfiguration;
import com.honeywell.irmnano.protocol.ip.enums.BIPInterfaceTypeEnum;
import com.honeywell.irmnano.protocol.ip.enums.BWIFISecurityTypeEnum;
import com.honeywell.irmnano.util.AutoSwapOutHelper;
import com.honeywell.irmnano.util.BBLEPasscodeEnum;
import com.honeywell.irmnano.util.BGenerateBalancingReportArguments;
import com.honeywell.irmnano.util.BIrmConfigSetPasswordArgs;
import com.honeywell.irmnano.util.BIrmResetPasswordArgs;
import com.honeywell.irmnano.util.BMACAddressConfigurationArgs;
import com.honeywell.irmnano.util.BReportGenerationParameterEnum;
import com.honeywell.irmnano.util.BTeachParameterEnum;
import com.honeywell.irmnano.util.ComponentHelper;
import com.honeywell.irmnano.util.DeviceModelEnum;
import com.honeywell.irmnano.util.FirmwareDownloadHelper;
import com.honeywell.irmnano.util.LexiconUtil;
import com.honeywell.irmnano.util.TextArray;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.job.BDiscoveryDevice;
import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import com.tridium.bacnet.stack.IAmListener;
import com.tridium.sys.station.Station;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.bacnet.enums.BBacnetSegmentation;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperties({
        // Device id range bounds, each limited to 0-4194302. The free id list is built from
        // idRangeMin upward. Nothing keeps min at or below max, and an inverted range yields no
        // free ids.
        @NiagaraProperty(name = "idRangeMin", type = "baja:Integer", defaultValue = "BInteger.make(1000)",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "BInteger.make(0)"),
                        @Facet(name = "BFacets.MAX", value = "BInteger.make(4194302)")
                }
        ),
        @NiagaraProperty(name = "idRangeMax", type = "baja:Integer", defaultValue = "BInteger.make(9999)",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "BInteger.make(0)"),
                        @Facet(name = "BFacets.MAX", value = "BInteger.make(4194302)")
                }
        ),
        @NiagaraProperty(
                name = "teachModifiedController",
                type = "baja:Boolean",
                defaultValue = "BBoolean.FALSE",
                facets = {
                        @Facet(name = "BFacets.FALSE_TEXT", value = "BString.make(\"Deny\")"),
                        @Facet(name = "BFacets.TRUE_TEXT", value = "BString.make(\"Allow\")")
                }
        ),
        @NiagaraProperty(
                name = "inconsistentProgramCheck",
                type = "baja:Boolean",
                defaultValue = "BBoolean.TRUE"
        ),
        @NiagaraProperty(
                name = "lastSelectedTeachOption",
                type = "BTeachParameterEnum",
                defaultValue = "BTeachParameterEnum.DEFAULT"
        ),
        @NiagaraProperty(
                name = "MACAddressConfigurations",
                type = "BMACAddressConfigurationArgs",
                defaultValue = "new BMACAddressConfigurationArgs()",
                flags = Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "bLEConfigurationPortEnabled",
                type = "baja:Boolean",
                defaultValue = "BBoolean.TRUE",
                facets = {
                        @Facet(name = "BFacets.FALSE_TEXT", value = "BString.make(\"Disable\")"),
                        @Facet(name = "BFacets.TRUE_TEXT", value = "BString.make(\"Enable\")")
                },
                flags = Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "previousBLEGenerateNewPasscodeSelection",
                type = "BBLEPasscodeEnum",
                defaultValue = "BBLEPasscodeEnum.DEFAULT",
                flags = Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "bLEConfigurationPasscode",
                type = "String",
                defaultValue = "\"00000000\"",
                flags = Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "lastSelectedBalancingReportOption",
                type = "BReportGenerationParameterEnum",
                defaultValue = "BReportGenerationParameterEnum.DEFAULT",
                flags = Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "swapInHeapMemoryUsageLimit",
                type = "baja:Double",
                defaultValue = "BDouble.make(70)",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "BDouble.make(0)"),
                        @Facet(name = "BFacets.MAX", value = "BDouble.make(100)"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
                }
        ),
        @NiagaraProperty(
                name = "autoSwapEnable",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "ioMigrationEnabled",
                type = "boolean",
                defaultValue = "true"
        ),
        @NiagaraProperty(
                name = "jobIsRunning",
                type = "boolean",
                defaultValue = "false",
                flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "waitTime",
                type = "int",
                defaultValue = "120",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "BDouble.make(30)"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"second\")")
                }),
        @NiagaraProperty(
                name = "fwDownloadWaitTime",
                type = "int",
                defaultValue = "30",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "BDouble.make(30)"),
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"second\")")
                },
                flags = Flags.HIDDEN
        )
})
@NiagaraActions({
        @NiagaraAction(name = "addSerialNumber",
                parameterType = "honIrmConfig:ServicePinDevice",
                defaultValue = "BServicePinDevice.DEFAULT"),
        @NiagaraAction(name = "getSerialNumber", returnType = "baja:String",
                parameterType = "baja:Integer",
                defaultValue = "BInteger.make(-1)",
                flags = Flags.HIDDEN),
        @NiagaraAction(name = "getNextServicePin", returnType = "honIrmConfig:DiscoveryDeviceEx", flags = Flags.HIDDEN),
        @NiagaraAction(name = "getNextFreeInstanceId", returnType = "baja:Integer", flags = Flags.HIDDEN),
        @NiagaraAction(name = "cleanup", flags = Flags.HIDDEN),
        @NiagaraAction(name = "submitFirmwareDownloadJob", returnType = "baja:Ord", parameterType = "baja:FirmwareDownloadConfigVector",
                defaultValue = "new BFirmwareDownloadConfigVector()", flags = Flags.HIDDEN),
        @NiagaraAction(name = "copyBinaryString", returnType = "baja:String", parameterType = "baja:FirmwareDownloadConfig ",
                defaultValue = "BFirmwareDownloadConfig.make()", flags = Flags.HIDDEN),
        @NiagaraAction(name = "initiateFirmwareFileCopy", returnType = "baja:String", parameterType = "baja:String",
                defaultValue = "BString.DEFAULT", flags = Flags.HIDDEN),
        @NiagaraAction(name = "swapOut"),
        @NiagaraAction(name = "swapIn"),
        @NiagaraAction(name = "setControllerPassword",
                parameterType = "BIrmConfigSetPasswordArgs",
                defaultValue = "new BIrmConfigSetPasswordArgs()",
                flags = Flags.ASYNC),
        @NiagaraAction(name = "resetToolPassword",
                parameterType = "BIrmResetPasswordArgs",
                defaultValue = "new BIrmResetPasswordArgs()",
                flags = Flags.ASYNC),
        @NiagaraAction(name = "setDeviceManagerActive",
                parameterType = "BBoolean",
                defaultValue = "BBoolean.make(false)",
                flags = Flags.HIDDEN),
        @NiagaraAction(
                name = "updateMACAddressConfigurations",
                parameterType = "BMACAddressConfigurationArgs",
                defaultValue = "new BMACAddressConfigurationArgs()",
                flags = Flags.ASYNC),
        @NiagaraAction(
                name = "generateBalancingReport",
                parameterType = "BGenerateBalancingReportArguments",
                defaultValue = "new BGenerateBalancingReportArguments()",
                flags = Flags.ASYNC),
        @NiagaraAction(
                name = "updateIpBatchTableComponent",
                returnType = "BVector",
                parameterType = "BVector",
                defaultValue = "new BVector()",
                flags = Flags.HIDDEN),
        @NiagaraAction(
                name = "getDeviceRelativeOrdAndIPAddressOfNetworkIrmDevices",
                returnType = "BVector",
                flags = Flags.HIDDEN),
        @NiagaraAction(
                name = "updateFreeIdList",
                parameterType = "BVector",
                defaultValue = "new BVector()",
                flags = Flags.HIDDEN),
        @NiagaraAction(name = "deleteFirmwareFilesInStation",
                returnType = "BBoolean",
                flags = Flags.HIDDEN)
})

/**
 * Hon Irm Config
 */
public class BIrmConfig extends BComponent implements IPrivateTransferClient {

    //region Property "idRangeMin"

    /**
     * The minimum ID to look for.
     */
    public static final Property idRangeMin = newProperty(0, 1000,
            BFacets.make(BFacets.make("min", BInteger.make(0)), BFacets.make("max", BInteger.make(4194302))));

    /**
     * Get the {@code idRangeMin} property.
     *
     * @see BIrmConfig#idRangeMin
     */
    public int getIdRangeMin() {
        return getInt(idRangeMin);
    }

    /**
     * The minimum ID to look for.
     */
    public void setIdRangeMin(int v) {
        setInt(idRangeMin, v, null);
    }
    //endregion

    //region Property "idRangeMax"

    /**
     * The maximum ID to look for.
     */
    public static final Property idRangeMax = newProperty(0, 9999,
            BFacets.make(BFacets.make("min", BInteger.make(0)), BFacets.make("max", BInteger.make(4194302))));

    /**
     * Get the {@code idRangeMax} property.
     *
     * @see BIrmConfig#idRangeMax
     */
    public int getIdRangeMax() {
        return getInt(idRangeMax);
    }

    /**
     * The maximum ID to look for.
     */
    public void setIdRangeMax(int v) {
        setInt(idRangeMax, v, null);
    }
    //endregion

    //region Property "teachModifiedController"

    /**
     * Allow or deny a full teach to a modified controller.
     */
    public static final Property teachModifiedController = newProperty(0, false,
            BFacets.make(BFacets.make("falseText", BString.make("Deny")), BFacets.make("trueText", BString.make("Allow"))));

    /**
     * Get the {@code teachModifiedController} property.
     *
     * @see BIrmConfig#teachModifiedController
     */
    public boolean getTeachModifiedController() {
        return getBoolean(teachModifiedController);
    }

    /**
     * Allow or deny a full teach to a modified controller.
     */
    public void setTeachModifiedController(boolean v) {
        setBoolean(teachModifiedController, v, null);
    }
    //endregion

    //region Property "inconsistentProgramCheck"

    /**
     * The Program in device must be same as the Control Program in the program object of device.
     */
    public static final Property inconsistentProgramCheck = newProperty(0, true, null);

    /**
     * Get the {@code inconsistentProgramCheck} property.
     *
     * @see BIrmConfig#inconsistentProgramCheck
     */
    public boolean getInconsistentProgramCheck() {
        return getBoolean(inconsistentProgramCheck);
    }

    /**
     * The Program in device must be same as the Control Program in the program object of device.
     */
    public void setInconsistentProgramCheck(boolean v) {
        setBoolean(inconsistentProgramCheck, v, null);
    }
    //endregion

    //region Property "lastSelectedTeachOption"

    /**
     * Teach option selected last time.
     */
    public static final Property lastSelectedTeachOption = newProperty(0, BTeachParameterEnum.DEFAULT, null);

    /**
     * Get the {@code lastSelectedTeachOption} property.
     *
     * @see BIrmConfig#lastSelectedTeachOption
     */
    public BTeachParameterEnum getLastSelectedTeachOption() {
        return (BTeachParameterEnum) get(lastSelectedTeachOption);
    }

    /**
     * Set the {@code lastSelectedTeachOption} property.
     *
     * @see BIrmConfig#lastSelectedTeachOption
     */
    public void setLastSelectedTeachOption(BTeachParameterEnum v) {
        set(lastSelectedTeachOption, v, null);
    }
    //endregion

    //region Property "MACAddressConfigurations"

    /**
     * MAC address configuration and Max MAC.
     */
    public static final Property MACAddressConfigurations = newProperty(Flags.HIDDEN, new BMACAddressConfigurationArgs(), null);

    /**
     * Get the {@code MACAddressConfigurations} property.
     *
     * @see BIrmConfig#MACAddressConfigurations
     */
    public BMACAddressConfigurationArgs getMACAddressConfigurations() {
        return (BMACAddressConfigurationArgs) get(MACAddressConfigurations);
    }

    /**
     * MAC address configuration and Max MAC.
     */
    public void setMACAddressConfigurations(BMACAddressConfigurationArgs v) {
        set(MACAddressConfigurations, v, null);
    }
    //endregion

    //region Property "bLEConfigurationPortEnabled"

    /**
     * Controller BLE communication port.
     */
    public static final Property bLEConfigurationPortEnabled = newProperty(Flags.HIDDEN, true,
            BFacets.make(BFacets.make("falseText", BString.make("Disable")), BFacets.make("trueText", BString.make("Enable"))));

    /**
     * Get the {@code bLEConfigurationPortEnabled} property.
     *
     * @see BIrmConfig#bLEConfigurationPortEnabled
     */
    public boolean getBLEConfigurationPortEnabled() {
        return getBoolean(bLEConfigurationPortEnabled);
    }

    /**
     * Controller BLE communication port.
     */
    public void setBLEConfigurationPortEnabled(boolean v) {
        setBoolean(bLEConfigurationPortEnabled, v, null);
    }
    //endregion

    //region Property "previousBLEGenerateNewPasscodeSelection"

    /**
     * Passcode option selected last time.
     */
    public static final Property previousBLEGenerateNewPasscodeSelection = newProperty(Flags.HIDDEN, BBLEPasscodeEnum.DEFAULT, null);

    /**
     * Get the {@code previousBLEGenerateNewPasscodeSelection} property.
     *
     * @see BIrmConfig#previousBLEGenerateNewPasscodeSelection
     */
    public BBLEPasscodeEnum getPreviousBLEGenerateNewPasscodeSelection() {
        return (BBLEPasscodeEnum) get(previousBLEGenerateNewPasscodeSelection);
    }

    /**
     * Set the {@code previousBLEGenerateNewPasscodeSelection} property.
     *
     * @see BIrmConfig#previousBLEGenerateNewPasscodeSelection
     */
    public void setPreviousBLEGenerateNewPasscodeSelection(BBLEPasscodeEnum v) {
        set(previousBLEGenerateNewPasscodeSelection, v, null);
    }
    //endregion

    //region Property "bLEConfigurationPasscode"

    /**
     * Passcode.
     */
    public static final Property bLEConfigurationPasscode = newProperty(Flags.HIDDEN, "00000000", null);

    /**
     * Get the {@code bLEConfigurationPasscode} property.
     *
     * @see BIrmConfig#bLEConfigurationPasscode
     */
    public String getBLEConfigurationPasscode() {
        return getString(bLEConfigurationPasscode);
    }

    /**
     * Set the {@code bLEConfigurationPasscode} property.
     *
     * @see BIrmConfig#bLEConfigurationPasscode
     */
    public void setBLEConfigurationPasscode(String v) {
        setString(bLEConfigurationPasscode, v, null);
    }
    //endregion

    //region Property "lastSelectedBalancingReportOption"

    /**
     * Balancing report option selected last time.
     */
    public static final Property lastSelectedBalancingReportOption = newProperty(Flags.HIDDEN, BReportGenerationParameterEnum.DEFAULT, null);

    /**
     * Get the {@code lastSelectedBalancingReportOption} property.
     *
     * @see BIrmConfig#lastSelectedBalancingReportOption
     */
    public BReportGenerationParameterEnum getLastSelectedBalancingReportOption() {
        return (BReportGenerationParameterEnum) get(lastSelectedBalancingReportOption);
    }

    /**
     * Set the {@code lastSelectedBalancingReportOption} property.
     *
     * @see BIrmConfig#lastSelectedBalancingReportOption
     */
    public void setLastSelectedBalancingReportOption(BReportGenerationParameterEnum v) {
        set(lastSelectedBalancingReportOption, v, null);
    }
    //endregion

    //region Property "swapInHeapMemoryUsageLimit"

    /**
     * Allowed maximum heap memory usage ratio (percent) for the current station when swapping in.
     */
    public static final Property swapInHeapMemoryUsageLimit = newProperty(0, 70.0,
            BFacets.make(BFacets.make(BFacets.make("min", BDouble.make(0.0)),
                    BFacets.make("max", BDouble.make(100.0))),
                    BFacets.make("units", BUnit.getUnit("percent"))));

    /**
     * Get the {@code swapInHeapMemoryUsageLimit} property.
     *
     * @see BIrmConfig#swapInHeapMemoryUsageLimit
     */
    public double getSwapInHeapMemoryUsageLimit() {
        return getDouble(swapInHeapMemoryUsageLimit);
    }

    /**
     * Allowed maximum heap memory usage ratio (percent) for the current station when swapping in.
     */
    public void setSwapInHeapMemoryUsageLimit(double v) {
        setDouble(swapInHeapMemoryUsageLimit, v, null);
    }
    //endregion

    //region Property "autoSwapEnable"

    /**
     * Enable automatic swap out/in.
     */
    public static final Property autoSwapEnable = newProperty(0, false, null);

    /**
     * Get the {@code autoSwapEnable} property.
     *
     * @see BIrmConfig#autoSwapEnable
     */
    public boolean getAutoSwapEnable() {
        return getBoolean(autoSwapEnable);
    }

    /**
     * Enable automatic swap out/in.
     */
    public void setAutoSwapEnable(boolean v) {
        setBoolean(autoSwapEnable, v, null);
    }
    //endregion

    //region Property "ioMigrationEnabled"

    /**
     * Enable IO migration after swap out.
     */
    public static final Property ioMigrationEnabled = newProperty(0, true, null);

    /**
     * Get the {@code ioMigrationEnabled} property.
     *
     * @see BIrmConfig#ioMigrationEnabled
     */
    public boolean getIoMigrationEnabled() {
        return getBoolean(ioMigrationEnabled);
    }

    /**
     * Enable IO migration after swap out.
     */
    public void setIoMigrationEnabled(boolean v) {
        setBoolean(ioMigrationEnabled, v, null);
    }
    //endregion

    //region Property "jobIsRunning"

    /**
     * Is job running.
     */
    public static final Property jobIsRunning = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, false, null);

    /**
     * Get the {@code jobIsRunning} property.
     */
    public boolean getJobIsRunning() {
        // jobIsRunning is transient and read-only, so it is not saved and reads false after a
        // restart.
        return getBoolean(jobIsRunning);
    }

    /**
     * Is job running.
     */
    public void setJobIsRunning(boolean v) {
        setBoolean(jobIsRunning, v, null);
    }
    //endregion

    //region Property "waitTime"

    /**
     * Wait time.
     */
    public static final Property waitTime = newProperty(0, 120,
            BFacets.make(BFacets.make("min", BDouble.make((double) (30))), BFacets.make("units", BUnit.getUnit("second"))));

    /**
     * Get the {@code waitTime} property.
     */
    public int getWaitTime() {
        return getInt(waitTime);
    }

    /**
     * Wait time.
     */
    public void setWaitTime(int v) {
        setInt(waitTime, v, null);
    }
    //endregion

    //region Property "fwDownloadWaitTime"

    /**
     * Firmware download wait time.
     */
    public static final Property fwDownloadWaitTime = newProperty(Flags.HIDDEN, 30,
            BFacets.make(BFacets.make("min", BDouble.make((double) (30))), BFacets.make("units", BUnit.getUnit("second"))));

    /**
     * Get the {@code fwDownloadWaitTime} property.
     *
     * @see BIrmConfig#fwDownloadWaitTime
     */
    public int getFwDownloadWaitTime() {
        return getInt(fwDownloadWaitTime);
    }

    /**
     * Set the {@code fwDownloadWaitTime} property.
     *
     * @see BIrmConfig#fwDownloadWaitTime
     */
    public void setFwDownloadWaitTime(int v) {
        setInt(fwDownloadWaitTime, v, null);
    }
    //endregion

    //region Action "addSerialNumber"

    /**
     * Add the serial number of device to a list.
     */
    public static final Action addSerialNumber = newAction(0, BServicePinDevice.DEFAULT, null);

    /**
     * Invoke the {@code addSerialNumber} action.
     *
     * @see BIrmConfig#addSerialNumber
     */
    public void addSerialNumber(BServicePinDevice parameter) {
        invoke(addSerialNumber, parameter, null);
    }
    //endregion

    //region Action "getSerialNumber"

    /**
     * Get serial number for a device
     */
    public static final Action getSerialNumber = newAction(Flags.HIDDEN, BInteger.make(-1), null);

    /**
     * Invoke the {@code getSerialNumber} action.
     *
     * @see BIrmConfig#getSerialNumber
     */
    public BString getSerialNumber(BInteger parameter) {
        return (BString) invoke(getSerialNumber, parameter, null);
    }
    //endregion

    //region Action "getNextServicePin"

    public static final Action getNextServicePin = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code getNextServicePin} action.
     *
     * @see BIrmConfig#getNextServicePin
     */
    public BDiscoveryDeviceEx getNextServicePin() {
        return (BDiscoveryDeviceEx) invoke(getNextServicePin, null, null);
    }
    //endregion

    //region Action "getNextFreeInstanceId"

    /**
     * Get the next free device instance id.
     */
    public static final Action getNextFreeInstanceId = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code getNextFreeInstanceId} action.
     *
     * @see BIrmConfig#getNextFreeInstanceId
     */
    public BInteger getNextFreeInstanceId() {
        return (BInteger) invoke(getNextFreeInstanceId, null, null);
    }
    //endregion

    //region Action "cleanup"

    public static final Action cleanup = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code cleanup} action.
     *
     * @see BIrmConfig#cleanup
     */
    public void cleanup() {
        invoke(cleanup, null, null);
    }
    //endregion

    //region Action "submitFirmwareDownloadJob"

    /**
     * Submit a firmware download job.
     */
    public static final Action submitFirmwareDownloadJob = newAction(Flags.HIDDEN, new BFirmwareDownloadConfigVector(), null);

    /**
     * Invoke the {@code submitFirmwareDownloadJob} action.
     *
     * @see BIrmConfig#submitFirmwareDownloadJob
     */
    public BOrd submitFirmwareDownloadJob(BFirmwareDownloadConfigVector parameter) {
        return (BOrd) invoke(submitFirmwareDownloadJob, parameter, null);
    }
    //endregion

    //region Action "copyBinaryString"

    /**
     * Copies the binary content of each of the firmware files from MD toward system.
     */
    public static final Action copyBinaryString = newAction(Flags.HIDDEN, BFirmwareDownloadConfig.make(), null);

    /**
     * Invoke the {@code copyBinaryString} action.
     *
     * @see BIrmConfig#copyBinaryString
     */
    public BString copyBinaryString(BFirmwareDownloadConfig parameter) {
        return (BString) invoke(copyBinaryString, parameter, null);
    }
    //endregion

    //region Action "initiateFirmwareFileCopy"

    /**
     * Initiates the firmware file copy process from MD to system.
     */
    public static final Action initiateFirmwareFileCopy = newAction(Flags.HIDDEN, BString.DEFAULT, null);

    /**
     * Invoke the {@code initiateFirmwareFileCopy} action.
     *
     * @see BIrmConfig#initiateFirmwareFileCopy
     */
    public BString initiateFirmwareFileCopy(BString parameter) {
        return (BString) invoke(initiateFirmwareFileCopy, parameter, null);
    }
    //endregion

    //region Action "swapOut"

    /**
     * Swap out all controllers in the same network
     */
    public static final Action swapOut = newAction(0, null);

    /**
     * Invoke the {@code swapOut} action.
     *
     * @see BIrmConfig#swapOut
     */
    public void swapOut() {
        invoke(swapOut, null, null);
    }
    //endregion

    //region Action "swapIn"

    /**
     * Swap in all controllers in the same network
     */
    public static final Action swapIn = newAction(0, null);

    /**
     * Invoke the {@code swapIn} action.
     *
     * @see BIrmConfig#swapIn
     */
    public void swapIn() {
        invoke(swapIn, null, null);
    }
    //endregion

    //region Action "setControllerPassword"

    /**
     * Set or reset the password in controller.
     */
    public static final Action setControllerPassword = newAction(Flags.ASYNC, new BIrmConfigSetPasswordArgs(), null);

    /**
     * Invoke the {@code setControllerPassword} action.
     *
     * @see BIrmConfig#setControllerPassword
     */
    public void setControllerPassword(BIrmConfigSetPasswordArgs parameter) {
        invoke(setControllerPassword, parameter, null);
    }
    //endregion

    //region Action "resetToolPassword"

    /**
     * Reset the password in controller.
     */
    public static final Action resetToolPassword = newAction(Flags.ASYNC, new BIrmResetPasswordArgs(), null);

    /**
     * Invoke the {@code resetToolPassword} action.
     *
     * @see BIrmConfig#resetToolPassword
     */
    public void resetToolPassword(BIrmResetPasswordArgs parameter) {
        invoke(resetToolPassword, parameter, null);
    }
    //endregion

    //region Action "setDeviceManagerActive"

    /**
     * Start/Stop device manager active
     */
    public static final Action setDeviceManagerActive = newAction(Flags.HIDDEN, BBoolean.make(false), null);

    /**
     * Invoke the {@code setDeviceManagerActive} action.
     *
     * @see BIrmConfig#setDeviceManagerActive
     */
    public void setDeviceManagerActive(BBoolean parameter) {
        invoke(setDeviceManagerActive, parameter, null);
    }
    //endregion

    //region Action "updateMACAddressConfigurations"

    /**
     * Update MAC address configurations in all the devices.
     */
    public static final Action updateMACAddressConfigurations = newAction(Flags.ASYNC, new BMACAddressConfigurationArgs(), null);

    /**
     * Invoke the {@code updateMACAddressConfigurations} action.
     *
     * @see BIrmConfig#updateMACAddressConfigurations
     */
    public void updateMACAddressConfigurations(BMACAddressConfigurationArgs parameter) {
        invoke(updateMACAddressConfigurations, parameter, null);
    }
    //endregion

    //region Action "generateBalancingReport"

    /**
     * Generate a Balancing report.
     */
    public static final Action generateBalancingReport = newAction(Flags.ASYNC, new BGenerateBalancingReportArguments(), null);

    /**
     * Invoke the {@code generateBalancingReport} action.
     *
     * @see BIrmConfig#generateBalancingReport
     */
    public void generateBalancingReport(BGenerateBalancingReportArguments parameter) {
        invoke(generateBalancingReport, parameter, null);
    }
    //endregion

    //region Action "updateIpBatchTableComponent"

    /**
     * Method to update ip batch table component for Ip batch edit dialog table
     */
    public static final Action updateIpBatchTableComponent = newAction(Flags.HIDDEN, new BVector(), null);

    /**
     * Invoke the {@code updateIpBatchTableComponent} action.
     *
     * @see BIrmConfig#updateIpBatchTableComponent
     */
    public BVector updateIpBatchTableComponent(BVector parameter) {
        return (BVector) invoke(updateIpBatchTableComponent, parameter, null);
    }
    //endregion

    //region Action "getDeviceRelativeOrdAndIPAddressOfNetworkIrmDevices"

    /**
     * Method to fetch the Relative Ord and IP Address of all IP IRM devices present in the Network
     */
    public static final Action getDeviceRelativeOrdAndIPAddressOfNetworkIrmDevices = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code getDeviceRelativeOrdAndIPAddressOfNetworkIrmDevices} action.
     *
     * @see BIrmConfig#getDeviceRelativeOrdAndIPAddressOfNetworkIrmDevices
     */
    public BVector getDeviceRelativeOrdAndIPAddressOfNetworkIrmDevices() {
        return (BVector) invoke(getDeviceRelativeOrdAndIPAddressOfNetworkIrmDevices, null, null);
    }
    //endregion

    //region Action "updateFreeIdList"

    /**
     * Method to update free device instance id list
     */
    public static final Action updateFreeIdList = newAction(Flags.HIDDEN, new BVector(), null);

    /**
     * Invoke the {@code updateFreeIdList} action.
     *
     * @see BIrmConfig#updateFreeIdList
     */
    public void updateFreeIdList(BVector parameter) {
        invoke(updateFreeIdList, parameter, null);
    }
    //endregion

    //region Action "deleteFirmwareFilesInStation"

    /**
     * Method to delete firmware files in station
     */
    public static final Action deleteFirmwareFilesInStation = newAction(Flags.HIDDEN, null);

    /**
     * Invoke the {@code deleteFirmwareFilesInStation} action.
     *
     * @see BIrmConfig#deleteFirmwareFilesInStation
     */
    public BBoolean deleteFirmwareFilesInStation() {
        return (BBoolean) invoke(deleteFirmwareFilesInStation, null, null);
    }
    //endregion

    //region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BIrmConfig.class);
    private static final String VENDOR_NAME_HON = "Honeywell";
    private static final int VENDOR_ID_HON = 17;
    public static final String EXCEPTION_TITLE = "BIrmConfig.EXCEPTION_TITLE";
    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");
    private static final BIcon icon = BIcon.std("widgets/ellipse.png");
    private static final int SERVICE_ID_PRIVATE_TRANSFER = 0x1E; //30
    private static final int SERVICE_ID_IAM = 0x1A; //26
    private static final int SERVICE_ID_IRM_SERIAL = 0x82; //130
    private static final int SERVICE_ID_FOR_NOTIFICATION = 0xA1; // 161
    private static final int SERVICE_ID_IRM_YOUARE = 0x7C; //124
    private static final int BAC_PROP_ID_SERIALNO = 0x174; //372
    private static final int MAX_WHOIS_RANGE_PER_SEEK = 10;
    private static final int MIN_FREE_IDS = 3; //Minimum number of free ids that must be remaining in list
    private static final int WHOIS_TIMEOUT = 10000;
    public static final String SUCCESS = "SUCCESS";
    public static final String PERIPHERAL_FW_VALIDATION_FAILED = "VALIDATION FAILED";
    private static final int WAIT_BEFORE_SENDING_YOU_ARE_MS = 1000; // milliseconds.
    private static final int RADIX_HEX = 16;
    private static final int RADIX_BINARY = 2;

    // Bit positions into the 48-digit binary string built in addSerialOldFormat, as substring
    // start and end (end exclusive). The brand is 3 bits (values 0-7) and the model is 7 bits
    // (values 0-127).
    private static final int DEVICE_MODEL_BRAND_START_BIT_INDEX = 0;
    private static final int DEVICE_MODEL_BRAND_END_BIT_INDEX = 3;
    private static final int DEVICE_MODEL_START_BIT_INDEX = 3;
    private static final int DEVICE_MODEL_END_BIT_INDEX = 10;

    // The free id list is refilled once it drops below MIN_LIST_SIZE, and a rebuild collects about
    // MAX_LIST_SIZE ids.
    private static final int MAX_LIST_SIZE = 500;
    private static final int MIN_LIST_SIZE = 100;
    // Serial number related constants
    private static final int NEW_SERIALNO_SIZE = 16;
    // Lower bound for the two-digit year at the start of a new-format serial.
    private static final int YEAR = 22;
    private static final int START_WEEK_INDEX = 1;
    private static final int END_WEEK_INDEX = 52;
    private static final int START_SEQUENTIAL_NO = 0;

    // List of Factories
    private static final List<String> FACTORY_LIST =
            Arrays.asList("HS", "TJ", "GE", "GJ", "MX", "JZ", "MN", "QF", "MU", "RM", "YQ");
    // List of BRAND_MAPPING
    private static final List<String> BRANDS_LIST =
            Arrays.asList("A", "P", "W", "C", "S", "V", "T", "M", "U", "N", "F", "B", "H", "N", "G", "J", "K");

    @Override
    public BIcon getIcon() {
        return icon;
    }
    //endregion

    //region Fields
    private boolean isScanRunning = false;
    private IrmIAmListener iAmListener;
    // Kept between getNextServicePin calls and set to null once the end is reached.
    private SlotCursor<Property> servicePinCursor;
    private int servicePinRank = 0;
    private boolean deviceManagerActive = false;
    private BBacnetNetwork bacnetNetwork;
    // Guarded by its own monitor because serial reads write it from the network's async threads.
    private final Map<Integer, String> iAmDeviceSerialNumbers = new HashMap<>();
    // Guarded by its own monitor. Allocation, deletion and the rebuild thread all change it.
    private final List<Integer> freeIdsList = new ArrayList<>();
    // Ids handed out but not yet seen on an added device. Guarded by the freeIdsList monitor.
    private final List<Integer> allocatedIdsList = new ArrayList<>();
    private List<Integer> discoveredDeviceList = new ArrayList<>();
    private static final Lexicon lex = Lexicon.make(BIrmConfig.class);
    public static final int MAX_THREADS_ALLOWED = 5;
    // Shared by every BIrmConfig in the VM and replaced whole by getExecutor when a different size
    // is requested.
    private static ExecutorService executor = Executors.newFixedThreadPool(MAX_THREADS_ALLOWED);
    private boolean listening;
    private Object listenLock;
    private Object loadLock;

    //endregion

    //region Constructor

    public BIrmConfig() {
        listening = false;
        listenLock = new Object();
        loadLock = new Object();
    }

//endregion

    //region Life Cycle

    /**
     * Allowed under system folder and network.
     */
    @Override
    public boolean isParentLegal(BComponent parent) {

        // Outside a station every parent is accepted.
        if (!Sys.isStation()) {
            return true;
        }

        if (parent instanceof BBacnetNetwork) {
            return true;
        }

        // Inside a running station the parent must be the BACnet network. Any other parent is
        // refused with an exception rather than by returning false.
        throw new IrmProgramException(NanoError.WRONG_PARENT_FOR_IDMAKER);
    }

    /*
     * Hook into engine messages.
     */
    @Override
    public void started() throws Exception {
        // Only if under network
        if (!(getParent() instanceof BBacnetNetwork)) {
            return;
        }

        // Remove all service pin devices
        removeServicePinDevices();

        //Register On station save event
        listenToStationSave();

        // Register private transfer listener
        HonPrivateTransferListener.getInstance().registerListener(getNetwork(), this, SERVICE_ID_PRIVATE_TRANSFER);
        // Pins left over from an earlier run are removed before the listeners start. The free id
        // list is built last, once the network's devices can be read.
        iAmListener = new IrmIAmListener();
        getNetwork().getBacnetComm().registerBacnetListener(iAmListener, SERVICE_ID_IAM);

        // Null keeps the discovered id list held by this instance, which is empty on a new one.
        doUpdateFreeIdList(null);
    }

    /*
     * Stop hooking into engine messages
     */
    @Override
    public void stopped() throws Exception {
        // Only if under network
        if (!(getParent() instanceof BBacnetNetwork)) {
            return;
        }

        // Deregister On station save event
        revokeListeningSave();

        // Unregister private transfer listener
        HonPrivateTransferListener.getInstance().unregisterListener(this, SERVICE_ID_PRIVATE_TRANSFER);

        // stopped can run without a listener having been registered, and the IAm unregistration is
        // then skipped.
        if (iAmListener == null) {
            return;
        }

        // Unregister IAm
        getNetwork().getBacnetComm().unregisterBacnetListener(iAmListener, SERVICE_ID_IAM);
        iAmListener = null;
    }

    //region SaveListener
    /**
     * This will get triggered on station save event.
     * 1. Commits Nanoflash backup
     * 2. Logs a message
     */
    private Station.SaveListener listener = new Station.SaveListener() {
        @Override
        public void stationSave() throws Exception {
            try {
                // Serialises backups started by save events on this instance. Only programs whose
                // application type is valid are backed up.
                synchronized (loadLock) {

                    BIrmBacnetDevice[] bacnetDevicesFromNetwork = getAllIrmDevicesInNetwork();
                    for (BIrmBacnetDevice irmDevice : bacnetDevicesFromNetwork) {

                        BIrmProgram irmProgram = irmDevice.getIrmProgram();
                        if (null != irmProgram && irmProgram.getControlManager().isApplicationTypeValid()) {
                            irmDevice.backupNanoProgram(false, true);
                        }
                    }
                }
            } finally {
                // Logged in finally, so the completion message appears even when a backup throws.
                // The exception still propagates to the station save.
                LOG.log(Level.FINE, LexiconUtil.getLexicon().getText("save.to.flash.is.completed"));
            }
        }

        @Override
        public void stationSaveOk() throws Exception {
            LOG.log(Level.FINE, LexiconUtil.getLexicon().getText("irmProgram.successfully.saved"));
        }

        @Override
        public void stationSaveFail(String reason) throws Exception {
            LOG.log(Level.FINE, LexiconUtil.getLexicon().getText("irmProgram.failed.to.save"));
        }
    };
    //endregion

    /**
     * Wrapper method to add station save event listener
     */
    private void listenToStationSave() {
        synchronized (listenLock) {
            // The flag makes registration happen at most once, even if started runs again without
            // a matching stopped. revokeListeningSave only removes the listener when it was added.
            if (!listening) {
                Station.addSaveListener(listener);
                listening = true;
            }
        }
    }

    /**
     * Wrapper method to stop listening to station save event
     */
    private void revokeListeningSave() {
        synchronized (listenLock) {
            if (listening) {
                Station.removeSaveListener(listener);
                listening = false;
            }
        }
    }

    /**
     * Updates free ID list whenever range is changed
     */
    @Override
    public void changed(Property property, Context context) {
        // Changes applied while a saved station is decoded are ignored, as are changes made while
        // not under a network. Loading properties therefore starts no rebuild or flag updates.
        if (context == Context.decoding || !(getParent() instanceof BBacnetNetwork)) {
            return;
        }
        // Update entire free Id list whenever id range is changed
        if (property == idRangeMin || property == idRangeMax) {
            doUpdateFreeIdList(null);
        }
        // Update autoSwap flag of every MD irmProgram
        if (property == autoSwapEnable) {
            // Pushes the new autoSwapEnable value to the programs of every IRM device under the
            // network, including devices in device folders.
            AutoSwapOutHelper helper = new AutoSwapOutHelper();
            helper.updateAllTheIrmProgramFlags(getAllIrmDevicesInNetwork());
        }
    }
    //endregion

    //region Private Transfer Helpers

    /**
     * Called from HonPrivateTransferListener for confirmed private transfers.
     * <p>
     *
     * @param vendorId      the vendor id for the message
     * @param serviceId     the service id for the message
     * @param bytes         the data
     * @param bacnetAddress the source address
     * @return an empty byte array
     * @throws BacnetException general BACnet exception
     */
    @Override
    public byte[] handleConfirmedPrivateTransfer(long vendorId, long serviceId, byte[] bytes, BBacnetAddress bacnetAddress) throws BacnetException {
        return new byte[0];
    }

    /**
     * Called from HonPrivateTransferListener, when something comes from
     * DeviceLink,
     * and no reply is needed.
     * <p>
     *
     * @param vendorId  the vendor id for the message
     * @param serviceId the service id for the message
     * @param bytes     the data
     * @param address   the source address
     * @throws BacnetException general BACnet exception
     */
    @Override
    public void handleUnconfirmedPrivateTransfer(long vendorId, long serviceId, byte[] bytes, BBacnetAddress address)
            throws BacnetException {
        receiveUnconfirmedPrivateTransfer(vendorId, serviceId, bytes, address);
    }

    /**
     * Return the parent Bacnet Network of this component.
     * Return "null" if not parented.
     * Does not do a resolve.
     */
    private BBacnetNetwork getNetwork() {
        // Get my parent network if need be.
        if (bacnetNetwork == null) {
            // The lookup runs once and the result is cached for later calls.
            bacnetNetwork = ComponentHelper.findParent(this, BBacnetNetwork.class);
        }

        return bacnetNetwork;
    }

    /**
     * Remove all service pin devices under this irm config
     */
    private void removeServicePinDevices() {
        BServicePinDevice[] servicePinDevices = getChildren(BServicePinDevice.class);
        for (BServicePinDevice dev : servicePinDevices) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.finer(MessageFormat.format(
                        "{0}.removeServicePinDevices removing " + "service pin device for ''{1}''", TYPE.getTypeName(),
                        SlotPath.unescape(dev.getName())));
            }

            // getChildren returns an array, so removing entries inside the loop does not disturb
            // the iteration.
            remove(dev);
        }
    }

    /**
     * Process unconfirmed private transfer requests: service pin messages and device notifications.
     */
    private void receiveUnconfirmedPrivateTransfer(long vendorId, long serviceId, byte[] bytes, BBacnetAddress address) {
        if (vendorId == VENDOR_ID_HON && serviceId == SERVICE_ID_IRM_SERIAL) {
            /*
             * catch the unconfirmedPrivateTransfer sent by our controller in
             * order
             * to create the BServicePinDevice under the IrmConfig
             */
            NanoServicePinMessage spMsg = new NanoServicePinMessage(bytes);

            LOG.info(() -> "Service Pin received from device:" + spMsg.getDeviceId() + " = " + spMsg.getSerialNumber());

            // The slot name comes from the escaped serial, so repeated pins from one controller
            // map to one slot instead of piling up.
            String spPropName = SlotPath.escape(spMsg.getSerialNumber());
            Property sp = getProperty(spPropName);

            // create and set the data into the BServicePinDevice component
            BServicePinDevice spd = new BServicePinDevice();
            spd.setDeviceName(spMsg.getDeviceName());

            String modelName = spMsg.getModelName();
            spd.setModelName(modelName);

            // save serial number
            spd.setSerialNo(spMsg.getSerialNumber());

            spd.setDeviceId(spMsg.getDeviceId());
            spd.setAddress(address);

            // save the Service Pin identifier
            spd.setServicePinIdentifier(spMsg.getServicePinIdentifier());
            if (DeviceModelEnum.isIpDevice(modelName)) {
                spd.getAddress().setAddressType(2);
            }

            spd.setVendorId((int) vendorId);

            // A slot with the escaped serial as its name may already hold a pin for the same
            // device. The existing entry is replaced when the new identifier is 0, when the device
            // id changed, or when the existing identifier is 1. Otherwise the first entry is kept
            // and the new message is dropped.
            BServicePinDevice existingDevice = null;
            if (null != sp && (get(sp) instanceof BServicePinDevice)) {
                existingDevice = (BServicePinDevice) get(sp);
            }

            // Compare existing device with current incoming device
            if (null != existingDevice &&
                    (spd.getServicePinIdentifier() == 0 ||
                            existingDevice.getDeviceId() != spd.getDeviceId() ||
                            existingDevice.getServicePinIdentifier() == 1)) {
                remove(sp);
                add(spPropName, spd);
            } else {
                if (null == existingDevice) {
                    add(spPropName, spd);
                }
            }
        } else if (vendorId == VENDOR_ID_HON && serviceId == SERVICE_ID_FOR_NOTIFICATION) {
            LOG.fine(() -> "Notification bytes from controller: " + Arrays.toString(bytes));
            NanoNotificationMessage notificationMessage = new NanoNotificationMessage(bytes);
            int deviceId = notificationMessage.getDeviceId();
            BIrmBacnetDevice device = getDeviceWithId(deviceId);
            // Notifications from an instance not in this network are logged and dropped.
            if (null == device) {
                LOG.log(Level.WARNING,
                        LexiconUtil.getLexicon().getText("device.not.found.with.id", new Object[]{Integer.valueOf(deviceId)}));
                return;
            }
            int notificationType = notificationMessage.getNotificationType();
            // Type 0 is full-teach completion and type 1 is peripheral firmware status. Any other
            // type is ignored, and either kind is also ignored unless the online device reports
            // support for that feature.
            if (notificationType == 0) {
                IrmApplicationFileDownloadInfo applicationFileDownloadInfo = notificationMessage.readApplicationFileDownloadInfo();

                // Notification from nano device when full teach is done
                if (device.isFeatureSupportedForOnlineDevice(BModelFeaturesEnum.fullTeachCompletionNotification)) {
                    // The download info is stored before notifyAll so that threads woken on the
                    // shared lock read the new value. The wake-up goes to every waiter on that
                    // lock, whichever device it is waiting for.
                    device.setFileDownloadInfo(applicationFileDownloadInfo);
                    LOG.info(() -> "Full teach completion notification received from device:" + device.getName());
                    synchronized (BIrmBacnetDevice.lockObjForFullTeachNotification) {
                        BIrmBacnetDevice.lockObjForFullTeachNotification.notifyAll();
                    }
                }
            } else if (notificationType == 1) {
                // Peripheral FW download Notification from nano device
                if (device.isFeatureSupportedForOnlineDevice(BModelFeaturesEnum.peripheralFwDownload)) {
                    IrmPeripheralFirmwareDownloadInfo peripheralFirmwareDownloadInfo = notificationMessage.readPeripheralFirmwareDownloadInfo();
                    device.setPeripheralDownloadInfo(peripheralFirmwareDownloadInfo);
                    synchronized (BIrmBacnetDevice.lockObjForPeripheralFwStatusNotification) {
                        BIrmBacnetDevice.lockObjForPeripheralFwStatusNotification.notifyAll();
                    }
                }
            }

        }
    }

    /**
     * Get Irm Bacnet Device, from matching device id
     *
     * @param deviceId
     * @return IrmBacnetDevice
     */
    private BIrmBacnetDevice getDeviceWithId(int deviceId) {
        for (BIrmBacnetDevice device : getAllIrmDevicesInNetwork()) {
            // Returns the first device whose device object instance equals the id. Devices in
            // device folders are included.
            if (device.getConfig().getDeviceObject().getObjectId().getInstanceNumber() == deviceId) {
                return device;
            }
        }
        return null;
    }

    /**
     * Get the ServicePinDevice which serial number matches with given serial number
     *
     * @param deviceSerialNo
     * @return Matching BServicePinDevice or null
     */
    public BServicePinDevice getMatchingServicePinDevice(String deviceSerialNo) {
        SlotCursor<Property> props = getProperties();
        while (props.next(BServicePinDevice.class)) {
            // Matching is on the stored serial field, not on the slot name.
            String sn = ((BServicePinDevice) props.get()).getSerialNo();
            if (sn.equals(deviceSerialNo)) {
                return (BServicePinDevice) props.get();
            }
        }
        return null;
    }

    /**
     * Utility method to remove ServicePinDevice component slot from irmConfig
     * once device is added to the network
     *
     * @param serialNumber
     * @param irmConfig
     */
    public static void removeServicePinDeviceComponentUnderIrmConfig(String serialNumber,
                                                                     BIrmConfig irmConfig) {
        if (null == irmConfig) {
            return;
        }

        // Remove ServicePinDevice component if exists
        BServicePinDevice spDevice = irmConfig.getMatchingServicePinDevice(serialNumber);
        // A serial with no pin entry is ignored.
        if (null != spDevice) {
            irmConfig.remove(spDevice);
        }
    }
//endregion

    private class IrmIAmListener implements IAmListener {
        /**
         * IAms are acted on only while the device manager is active or a scan is running.
         * Otherwise no serial reads are made at all.
         */
        @Override
        public void receiveIAm(IAmRequest iAmRequest, BBacnetAddress bBacnetAddress) {
            // If we are caching serial number, let's try our luck to read it from device.
            if (deviceManagerActive || isScanRunning) {
                // Need to process this asynchronously so we don't block the receiver
                getNetwork().postAsync(new ReadSerialsWorker(iAmRequest, bBacnetAddress));
            }
        }
    }

    private class ReadSerialsWorker implements Runnable {
        private IAmRequest iAmRequest;
        private BBacnetAddress bBacnetAddress;

        ReadSerialsWorker(IAmRequest iAmRequest, BBacnetAddress bBacnetAddress) {
            this.iAmRequest = iAmRequest;
            this.bBacnetAddress = bBacnetAddress;
        }

        @Override
        public void run() {
            String serialNo = "";
            BBacnetObjectIdentifier objectId = iAmRequest.getObjectId();
            try {
                // Reads the serial number property from the device that sent the IAm. Standard
                // devices answer with an error, which the handler below treats as expected.
                byte[] bytes = getNetwork().getBacnetComm().readProperty(bBacnetAddress,
                        objectId, BAC_PROP_ID_SERIALNO);
                if (bytes != null) {
                    serialNo = AsnUtil.fromAsnCharacterString(bytes);
                    if (LOG.isLoggable(Level.INFO)) {
                        LOG.info("Serial Number for " + objectId.toString() + " = " + serialNo);
                    }
                }

            } catch (ErrorException e) {
                // this exception (UNKNOWN_PROPERTY) is expected for standard bacnet devices which
                // are responding to an iAm broadcast, so it is not logged.
                if (e.getErrorType().getErrorClass() == 2
                        && e.getErrorType().getErrorCode() == 32) {
                    // pass
                } else {
                    LOG.warning(MessageFormat.format("{0}.run exception: {1}",
                            getClass().getSimpleName(), e));
                }
            } catch (Exception e) {
                LOG.log(Level.WARNING, e.getMessage(), e);
            } finally {
                synchronized (iAmDeviceSerialNumbers) {
                    // This runs in finally, so a failed or rejected read still records an entry,
                    // with an empty serial. It replaces any serial cached earlier for the same
                    // instance.
                    iAmDeviceSerialNumbers.put(objectId.getInstanceNumber(), serialNo);
                }
            }
        }
    }

    /**
     * Returns whether this is an IRM, Honeywell device
     *
     * @param dis
     * @return true if it is an IRM device
     */
    public static boolean isIrmDevice(BDiscoveryDevice dis) {
        // Both the Honeywell vendor id and a known IRM model name are required.
        return (dis.getVendorId() == VENDOR_ID_HON
                && TextArray.KNOWN_MODEL_NAMES.getTexts().contains(dis.getModelName()));
    }

    /**
     * Static function return instance of BIrmConfig.
     */
    public static BIrmConfig getInstance(BBacnetNetwork network) {
        if (network == null) {
            return null;
        }
        BIrmConfig irmConfig = null;
        try {
            // Slots are loaded before the children are read, so an existing config is found rather
            // than a second one added. Any failure is logged, and the method returns what it has.
            network.getBacnetComm().loadSlots();
            BIrmConfig[] irmConfigs = network.getChildren(BIrmConfig.class);
            if (irmConfigs.length == 0) {
                BIrmConfig newIrmConfig = new BIrmConfig();
                // The slot name is the class name without its first letter, giving "IrmConfig".
                String slotName = BIrmConfig.class.getSimpleName().substring(1);
                Property add = network.add(SlotPath.escape(slotName), newIrmConfig);
                // If add returns null, the new slot is taken to be the last property, since added
                // dynamic slots are appended. The slot is then moved to the top of the network's
                // slot list.
                if (add == null) {
                    Property[] properties = network.getPropertiesArray();
                    add = properties[properties.length - 1];
                }
                network.reorderToTop(add);
                irmConfig = newIrmConfig;
            } else {
                irmConfig = irmConfigs[0];
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, e.toString(), e);
        }
        return irmConfig;
    }

    //region Action Callback Methods

    /**
     * Calls by 'addSerialNumber' action in BIrmConfig and add branded service
     * pin for a device
     *
     * @param spd - the BServicePinDevice created the action triggers
     */
    public void doAddSerialNumber(BServicePinDevice spd) {
        String serialNumber = spd.getSerialNo();
        boolean isSerialNumberInNewFormat = false;
        boolean isSerialNumberInOldFormat = false;
        // A null or empty serial skips the new-format check and goes straight to the old format.
        // There the empty text fails hex parsing.
        if (!(null == serialNumber || serialNumber.isEmpty())) {
            isSerialNumberInNewFormat = addSerialNewFormat(spd);
        }
        if (!isSerialNumberInNewFormat) {
            // Check added serial number against the old format. If it satisfies, add service pin
            // device to tree.
            isSerialNumberInOldFormat = addSerialOldFormat(spd);
        }
        if (!(isSerialNumberInNewFormat || isSerialNumberInOldFormat)) {
            // Show invalid serial number message
            BIrmProgram.messageBox(lex.getText(EXCEPTION_TITLE), lex.getText("BIrmConfig.EXCEPTION_MSG_NOT_SERIALNUM"));
        }
    }

    /**
     * Adds serial number in old format to cache
     *
     * @param spd Service Pin Device
     */
    public boolean addSerialOldFormat(BServicePinDevice spd) {
        String serialNumber = spd.getSerialNo();
        try {
            // Old-format serials are hexadecimal. The value is rendered in binary and left-padded
            // with zeros to 48 digits, then fields are cut by bit position from the most
            // significant end. Non-hex or empty text throws NumberFormatException, which is logged
            // and reported as false.
            BigInteger serialInBinary = new BigInteger(serialNumber, RADIX_HEX);
            String convertToBits = String.format("%48s", serialInBinary.toString(RADIX_BINARY)).replace(' ', '0');

            // Bits 0-2 give the brand id and bits 3-9 the model number. Example: "A00000000000"
            // becomes "1010000..." in binary, so the brand is "101" = 5 and the model is "0000000"
            // = 0. More than 12 hex digits give more than 48 bits, and the fields are then taken
            // from the top of that longer string.
            String modelName = DeviceModelEnum.getBrandModelName(getBrandEnum(
                    Integer.parseInt(convertToBits.substring(DEVICE_MODEL_BRAND_START_BIT_INDEX, DEVICE_MODEL_BRAND_END_BIT_INDEX), RADIX_BINARY)),
                    Integer.parseInt(convertToBits.substring(DEVICE_MODEL_START_BIT_INDEX, DEVICE_MODEL_END_BIT_INDEX), RADIX_BINARY)
            );

            // To verify if modelName is present in TextArrays
            if (null == modelName || modelName.isEmpty()) {
                return false;
            }
            // Set Vendor id.
            spd.setVendorId(VENDOR_ID_HON);
            // Set model name in generate Service Pin
            spd.setModelName(modelName);

            // The slot name is the escaped serial, the same name the service pin and cleanup code
            // look up.
            add(SlotPath.escape(serialNumber), spd);
            return true;
        } catch (NumberFormatException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Adds serial number in new format to cache
     *
     * @param spd Service Pin Device
     */
    public boolean addSerialNewFormat(BServicePinDevice spd) {
        String serialNumber = spd.getSerialNo();
        String modelName = validateAndGetModelNameFromSerialNumber(serialNumber);
        if (null == modelName || modelName.isEmpty()) {
            return false;
        }
        spd.setVendorId(VENDOR_ID_HON);
        // Set model name in generate Service Pin
        spd.setModelName(modelName);

        add(SlotPath.escape(serialNumber), spd);
        return true;
    }

    /**
     * Validate new serial number and get model name from serial number
     *
     * @param serialNumber Serial number
     */
    public String validateAndGetModelNameFromSerialNumber(String serialNumber) {
        String modelName = null;
        // Checks are chained with &&, and the length test comes first, so the substring calls
        // never run past a shorter string. Layout by character position: 0-1 year, at least YEAR;
        // 2-3 week, 1 to 52; 4-5 a FACTORY_LIST code; 6-9 the model code; 11 a BRANDS_LIST letter;
        // 12-15 a sequence that parses to zero or more. Character 10 is not checked.
        try {
            // Serial format validation.
            if (serialNumber.length() == NEW_SERIALNO_SIZE
                    // Year validation.
                    && (Integer.parseInt(serialNumber.substring(0, 2)) >= YEAR)
                    // Week validation.
                    && (Integer.parseInt(serialNumber.substring(2, 4)) >= START_WEEK_INDEX)
                    && (Integer.parseInt(serialNumber.substring(2, 4)) <= END_WEEK_INDEX)
                    // Factory validation.
                    && FACTORY_LIST.contains(serialNumber.substring(4, 6))
                    // Brand id validation.
                    && BRANDS_LIST.contains(serialNumber.substring(11, 12))
                    // Last four digits of serial number must be between 0000 to 9999
                    && (Integer.parseInt(serialNumber.substring(12, 16)) >= START_SEQUENTIAL_NO)
            ) {
                // Example: "2215HS" followed by four model characters, any character, "A" and
                // "0042" reaches this line. The result still depends on the model code being
                // known. A null or empty result is treated as "not new format" by the caller.
                modelName = DeviceModelEnum.getModelNameFromSerialNumString(serialNumber.substring(6, 10));
            }
        } catch (NumberFormatException e) {
            // A non-numeric year, week or sequence lands here. The serial is then simply not in
            // the new format, and null is returned.
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        return modelName;
    }

    /**
     * Convert brand id received in number to brand enum
     *
     * @param brandID brand id received in serial number
     * @return Brand Enum
     */
    private BBrandEnum getBrandEnum(int brandID) {
        try {
            // An id that BBrandEnum cannot make falls back to the default brand. getBrandModelName
            // then decides whether a model name exists.
            return BBrandEnum.make(brandID);
        } catch (Exception ex) {
            return BBrandEnum.DEFAULT;
        }
    }


    /**
     * Returns serial number mapped to a given device id
     *
     * @param deviceId given device id
     * @return Serial number mapped to device id
     */
    public BString doGetSerialNumber(BInteger deviceId) {
        String serial;
        synchronized (iAmDeviceSerialNumbers) {
            // An instance with no cached serial yields an empty string.
            serial = iAmDeviceSerialNumbers.getOrDefault(deviceId.getInt(), "");
        }
        return BString.make(serial);
    }

    /**
     * Set Device manager status for active.
     *
     * @param isActive
     */
    public void doSetDeviceManagerActive(BBoolean isActive) {
        // This flag, together with isScanRunning, decides whether incoming IAms trigger serial
        // reads.
        deviceManagerActive = isActive.getBoolean();
    }

    /**
     * Calls by 'Next' button event trigger in Add Device To Network dialog.
     * Method 'onSelect'.
     */
    public BDiscoveryDeviceEx doGetNextServicePin() {
        if (servicePinCursor == null) {
            servicePinCursor = getProperties();
        }

        // The cursor is kept between calls, so each call returns the next service pin device.
        // Entries with an empty serial are skipped.
        if (servicePinCursor.next(BServicePinDevice.class)) {
            BServicePinDevice spDevice = (BServicePinDevice) servicePinCursor.get();

            // Skip service pin devices with an empty serial number
            while (spDevice.getSerialNo().isEmpty()) {
                if (!servicePinCursor.next(BServicePinDevice.class)) {
                    servicePinCursor.close();
                    servicePinCursor = null;
                    servicePinRank = 0;
                    return null;
                } else {
                    spDevice = (BServicePinDevice) servicePinCursor.get();
                }
            }

            return getUpdatedDiscoveryDeviceExFromServicePinDevice(spDevice);
        }

        // At the end of the slots the cursor and rank are reset, so the next call starts again
        // from the first device.
        servicePinCursor.close();
        servicePinCursor = null;
        servicePinRank = 0;

        return null;
    }

    /**
     * Fetches DiscoveryDeviceEx properties from Service Pin Device to update
     * status, version, Address and discover Type
     *
     * @param spDevice
     */
    private BDiscoveryDeviceEx getUpdatedDiscoveryDeviceExFromServicePinDevice(BServicePinDevice spDevice) {
        BDiscoveryDeviceEx discoveryDeviceEx = new BDiscoveryDeviceEx();
        // Falls back to the unescaped slot name when the pin carries no device name.
        discoveryDeviceEx.setDeviceName(spDevice.getDeviceName().isEmpty()
                ? SlotPath.unescape(spDevice.getName())
                : spDevice.getDeviceName());
        discoveryDeviceEx.setSerialNo(spDevice.getSerialNo());

        // Rank devices with service pin identifier equal to 0
        if (spDevice.getServicePinIdentifier() == 0) {
            // Only devices with identifier 0 are ranked, numbered 1, 2, 3 in the order the cursor
            // meets them.
            ++servicePinRank;
            discoveryDeviceEx.setServicePinRank(Integer.toString(servicePinRank));
        }

        discoveryDeviceEx.setModelName(spDevice.getModelName());
        // Object type 8 is the BACnet device object, with the pin's device id as instance.
        discoveryDeviceEx.setObjectId(BBacnetObjectIdentifier.make(8, spDevice.getDeviceId()));

        discoveryDeviceEx.setVendorId(spDevice.getVendorId());
        discoveryDeviceEx.setVendorName(VENDOR_NAME_HON);
        // A copy is used so the discovery entry and the service pin device do not share one
        // address object.
        discoveryDeviceEx.setAddress((BBacnetAddress) spDevice.getAddress().newCopy());

        if (DeviceModelEnum.isIpDevice(spDevice.getModelName())) {
            discoveryDeviceEx.setMaxApduLengthAccepted(1476);
        } else {
            discoveryDeviceEx.setMaxApduLengthAccepted(480);
        }

        discoveryDeviceEx.setSegmentationSupported(BBacnetSegmentation.segmentedBoth);
        discoveryDeviceEx.setEncoding(BCharacterSetEncoding.iso10646_UTF8);
        return discoveryDeviceEx;
    }

    /**
     * Generates and returns a free ID within ID range.
     */
    public BInteger doGetNextFreeInstanceId() {
        Integer nextFree = null;
        synchronized (freeIdsList) {
            // Ids are handed out from the head of the list, so the lowest free id found by the
            // last scan goes first. Ids returned by updateFreeIdListOnDeviceDelete come after
            // them.
            if (!freeIdsList.isEmpty()) {
                // Allocate first free Id from freeIdsList
                nextFree = (freeIdsList.get(0));
                // Remove allocated Id from freeIdsList
                freeIdsList.remove(0);
                allocatedIdsList.add(nextFree);

                // Refill the free Id list if it goes below the minimum list size
                if (freeIdsList.size() < MIN_LIST_SIZE) {
                    // The refill runs on its own thread because a full scan walks every device in
                    // the network. Allocation returns straight away with the id already taken.
                    Thread freeIdThread = new Thread(() -> doUpdateFreeIdList(null));
                    freeIdThread.setName("doGetNextFreeInstanceId.doUpdateFreeIdList");
                    freeIdThread.start();
                }
                if (LOG.isLoggable(Level.INFO)) {
                    LOG.info("Allocating free BACnet id: " + nextFree);
                }
            }
        }

        if (null == nextFree && LOG.isLoggable(Level.INFO)) {
            LOG.info("All device instances between " + getIdRangeMin() + " & " +
                    getIdRangeMax() + " has been already allocated. Please increase the ID Range in IRM Config to allocate unique free id.");
        }

        // Null means every id in the range is in use, as far as the last scan found.
        return (nextFree != null ? BInteger.make(nextFree) : null);
    }

    /**
     * Update free device instance Id list based on free device added/changed
     *
     * @param instanceNo instance id removed from free id list
     */
    public void updateFreeIdListOnDeviceAddedChanged(int instanceNo) {
        synchronized (freeIdsList) {
            // Remove Device from freeIdsList
            if (freeIdsList.contains(instanceNo)) {
                // Integer.valueOf selects List.remove(Object), which removes by value. A bare int
                // would remove by position instead.
                freeIdsList.remove(Integer.valueOf(instanceNo));
            }
            allocatedIdsList.remove(Integer.valueOf(instanceNo));

            // Do updation of freeIdList once it is less than the Minimum
            if (freeIdsList.size() < MIN_LIST_SIZE) {
                Thread freeIdThread = new Thread(() -> doUpdateFreeIdList(null));
                freeIdThread.setName("updateFreeIdListOnDeviceAddedChanged.doUpdateFreeIdList");
                freeIdThread.start();
            }
        }
    }

    /**
     * Update free device instance Id list on device delete
     *
     * @param instanceNo instance id added to free id list
     */
    public void updateFreeIdListOnDeviceDelete(int instanceNo) {
        synchronized (freeIdsList) {
            // Add deleted device to free Id list
            if (!freeIdsList.contains(instanceNo)) {
                // A freed id is appended, not sorted in, so it is reused only after all ids
                // already queued ahead of it. The contains test keeps an id from being listed
                // twice.
                freeIdsList.add(Integer.valueOf(instanceNo));
            }
        }
    }

    /**
     * Remove ServicePinDevice components from IrmConfig file with corresponding
     * serial numbers
     */
    public void doCleanup() {
        BIrmBacnetDevice[] devices = getAllIrmDevicesInNetwork();
        for (BIrmBacnetDevice dev : devices) {
            String serialNo = dev.getSerialNo();
            if (!serialNo.isEmpty()) {
                // Service pin slots are named by escaped serial, so any device already in the
                // database has its pending pin entry removed.
                Property prop = getProperty(SlotPath.escape(serialNo));
                if (prop != null) {
                    remove(prop);
                }
            }
        }
    }

    /**
     * Broadcasts a "YouAre" message assigning a device instance and MAC address to a controller.
     *
     * @param modelName      model name
     * @param serialNumber   serial number
     * @param deviceInstance device instance to assign
     * @param macAddress     MAC address to assign
     * @param autoMacEnabled auto MAC assignment (0-False, 1-True)
     * @param isSendAsync    true to send the message on a separate thread
     */
    public void doYouAre(String modelName, String serialNumber, int deviceInstance, BBacnetOctetString macAddress,
                         int autoMacEnabled, boolean isSendAsync) {
        try {
            String format = "sending YouAre: Model=%s, SerialNum=%s, DevInst=%d, Mac=%s";
            String info = String
                    .format(format, modelName, serialNumber, Integer.valueOf(deviceInstance),
                            null == macAddress ? null : macAddress.encodeToString(),
                            Integer.valueOf(autoMacEnabled));
            LOG.info(info);
        } catch (IOException e) {
            LOG.log(Level.WARNING, e.toString(), e);
        }

        // Nothing is sent when the model or serial is blank, the instance is negative or the
        // unconfigured 4194303, or the MAC is missing or default.
        if (modelName.trim().isEmpty() || serialNumber.trim().isEmpty() || deviceInstance < 0 || 4194303 == deviceInstance ||
                null == macAddress || BBacnetOctetString.DEFAULT.equals(macAddress)) {
            LOG.info("\n\n\nNot received enough data for YouAre command, skipping YouAre\n\n\n");
            return;
        }

        IrmYouAreMessage message = new IrmYouAreMessage(modelName, serialNumber, deviceInstance, macAddress,
                autoMacEnabled);

        LOG.log(Level.FINEST, "BIrmConfig.doYouAre {0}", ByteArrayUtil.toHexString(message.encode()));

        // The one-second pause happens on the calling thread even when isSendAsync is true. Only
        // the broadcast itself moves to a new thread. An interrupt ends the pause early, restores
        // the interrupt flag and still sends.
        try {
            Thread.sleep(WAIT_BEFORE_SENDING_YOU_ARE_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        if (isSendAsync) {
            Thread t = new Thread(() -> sendUnconfirmedPrivateTransfer(message, isSendAsync));
            t.start();
        } else {
            sendUnconfirmedPrivateTransfer(message, isSendAsync);
        }
    }

    /**
     * Method to issue <code>unconfirmedPrivateTransfer</code>
     *
     * @param message
     * @param isSendAsync
     */
    private void sendUnconfirmedPrivateTransfer(IrmYouAreMessage message, boolean isSendAsync) {
        try {
            // Sent as a global broadcast, so every controller on the network receives it.
            getNetwork().getBacnetComm().unconfirmedPrivateTransfer(
                    BBacnetAddress.GLOBAL_BROADCAST_ADDRESS, VENDOR_ID_HON,
                    SERVICE_ID_IRM_YOUARE, message.encode());
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("BIrmConfig.doYouAre thread >" + ByteArrayUtil.toHexString(message.encode()) +
                        "< Called from thread " + Thread.currentThread().getName() + " with ID " + Thread.currentThread().getId() +
                        " Async value is " + isSendAsync);
            }
        } catch (BacnetException e) {
            LOG.log(Level.WARNING, "BIrmConfig.doYouAre: " + e.toString(), e);
        }
    }

    /**
     * Submit a batch job to download device firmware Files
     *
     * @param firmwareDownloadConfigVector
     * @param ctx
     */
    public BOrd doSubmitFirmwareDownloadJob(BFirmwareDownloadConfigVector firmwareDownloadConfigVector, Context ctx) {
        // Submit it as job
        return new BFirmwareDownloadJob(getNetwork(), firmwareDownloadConfigVector).submit(ctx);
    }

    /**
     * Creates a File in station firmware folder.
     *
     * @param pFileName File name along with binary extension to be downloaded on the device
     */
    public BString doInitiateFirmwareFileCopy(BString pFileName) {
        if (Sys.getStation() == null) {
            return BString.make(lex.getText("BIrmConfig.STATION_NOT_RUNNING"));
        }
        String fileName = pFileName.toString();
        LOG.log(Level.FINER, "InitiateFirmwareFileCopy started for {0}", fileName);
        String folderName = "";
        // The NORDIC_FW_ test wins over the peripheral tags, and anything else goes to firmware.
        // doCopyBinaryString repeats this choice and must stay in step with it.
        if (fileName.contains("NORDIC_FW_")) {
            folderName = "BLE Firmware";
        } else if (isPeripheralFWFileName(fileName)) {
            folderName = "Peripheral Firmware";
        } else {
            folderName = "firmware";
        }
        try {
            Path firmwarePath = Sys.getStationHome().toPath().resolve(folderName);
            if (!(Files.exists(firmwarePath))) {
                firmwarePath = Files.createDirectories(firmwarePath);
            }

            // Create version subfolder
            Path firmwarePathLatest = firmwarePath.resolve("latest");
            if (!(Files.exists(firmwarePathLatest))) {
                firmwarePathLatest = Files.createDirectories(firmwarePathLatest);
            }

            // Resolving an absolute name returns that name unchanged, and "../" segments climb out
            // of latest. Both fail the normalized prefix test below. For example "../x.bin"
            // normalizes to <folder>/x.bin, which does not start with <folder>/latest.
            Path firmwareFilePath = firmwarePathLatest.resolve(fileName);
            // The file must stay inside the latest folder
            if (!firmwareFilePath.normalize().startsWith(firmwarePathLatest.normalize())) {
                throw new IOException("Invalid firmware file name: " + fileName);
            }
            // Files.createFile throws FileAlreadyExistsException when the name is already in
            // latest, and the catch below turns that into the error text. A previous upload of the
            // same name must be deleted before a new one can start. This empty file is the one
            // doCopyBinaryString later appends to.
            Files.createFile(firmwareFilePath);
            LOG.log(Level.FINE, "New file is created inside station''s latest folder with name {0}", fileName);
        } catch (IOException e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
            return BString.make(lex.getText("BIrmConfig.EXCEPTION_MSG"));
        }
        Path firmwarePath = Sys.getStationHome().toPath().resolve(folderName);
        firmwarePath = firmwarePath.resolve("latest");
        File[] listOfFiles = firmwarePath.toFile().listFiles(tempFile -> tempFile.getName().endsWith(".bin"));
        // The .bin count is used only for the log.
        LOG.finer(() -> "doInitiateFirmwareFileCopy files in station " + listOfFiles.length);
        return BString.make(SUCCESS);
    }

    /**
     * Checks if the firmware file is a peripheral firmware file.
     *
     * @param fileName File name of the firmware file
     */
    public static boolean isPeripheralFWFileName(String fileName) {
        boolean isPeripheralFWFile = false;
        for (String peripharalDeviceTag : FirmwareDownloadHelper.PERIPHERAL_DEVICE_TAGS) {
            if (fileName.contains(peripharalDeviceTag)) {
                isPeripheralFWFile = true;
                break;
            }
        }
        return isPeripheralFWFile;
    }

    /**
     * Swap out all controllers in the network.
     */
    public void doSwapOut() {
        // Swap jobs are submitted only in a started station. Each one covers every IRM device
        // under the network, including devices in folders.
        if (!Sys.isStationStarted()) {
            return;
        }

        BIrmBacnetDevice[] allIrmDevices = getAllIrmDevicesInNetwork();
        BIrmSwapOperationJob job = new BIrmSwapOperationJob(allIrmDevices, BIrmSwapOperationJob.SwapOperation.SWAP_OUT);
        BJobService.getService().submit(job, null);
    }

    /**
     * Swap in all controllers in the network.
     */
    public void doSwapIn() {
        if (!Sys.isStationStarted()) {
            return;
        }

        BIrmBacnetDevice[] allIrmDevices = getAllIrmDevicesInNetwork();
        BIrmSwapOperationJob job = new BIrmSwapOperationJob(allIrmDevices, BIrmSwapOperationJob.SwapOperation.SWAP_IN);
        BJobService.getService().submit(job, null);
    }

    /**
     * Copies the binary content of each of the firmware files from MD toward
     * system
     *
     * @param config configuration object containing the binary string of each
     *               installable firmware file.
     */
    public BString doCopyBinaryString(BFirmwareDownloadConfig config) {
        if (Sys.getStation() == null) {
            return BString.make(lex.getText("BIrmConfig.STATION_NOT_RUNNING"));
        }
        LOG.finer(() -> "doCopyBinaryString filename " + config.getFileName());
        try {
            // Malformed Base64 text throws IllegalArgumentException. Only IOException is caught
            // below, so that error leaves the action instead of returning the error text.
            byte[] binaries = Base64.getDecoder().decode(config.getBinaryString());
            String fileName = config.getFileName();
            String folderName = "";
            // This folder choice must stay identical to the one in doInitiateFirmwareFileCopy, or
            // the append targets a folder where no file was created. The NORDIC_FW_ test comes
            // first, so a name that also contains a peripheral tag still goes to BLE Firmware.
            if (fileName.contains("NORDIC_FW_")) {
                folderName = "BLE Firmware";
            } else if (isPeripheralFWFileName(fileName)) {
                folderName = "Peripheral Firmware";
            } else {
                folderName = "firmware";
            }
            Path firmwarePath = Sys.getStationHome().toPath().resolve(folderName).resolve("latest");
            Path filePath = firmwarePath.resolve(fileName);
            // The file must stay inside the latest folder
            if (!filePath.normalize().startsWith(firmwarePath.normalize())) {
                throw new IOException("Invalid firmware file name: " + fileName);
            }
            // The target file must already exist. Only APPEND is given, without CREATE, so
            // Files.write throws NoSuchFileException unless doInitiateFirmwareFileCopy ran first
            // for the same name. Chunks are appended in call order, so callers must send them in
            // sequence, and a chunk sent twice is written twice.
            Files.write(filePath, binaries, StandardOpenOption.APPEND);
        } catch (IOException e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
            return BString.make(lex.getText("BIrmConfig.EXCEPTION_MSG"));
        }
        return BString.make(SUCCESS);
    }

    /**
     * Method to delete the firmware files in station
     */
    public BBoolean doDeleteFirmwareFilesInStation() {
        try {
            deleteFirmwareFiles();
        } catch (Exception e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
            return BBoolean.make(false);
        }
        return BBoolean.make(true);
    }

    /**
     * Method to delete the firmware files in station
     */
    public static void deleteFirmwareFiles() throws IOException {
        deleteFilesInFolder("firmware");
        deleteFilesInFolder("BLE Firmware");
        deleteFilesInFolder("Peripheral Firmware");
    }

    /**
     * Method to delete the files in station folder
     */
    private static void deleteFilesInFolder(String folderName) throws IOException {
        // Without a running station there is no station home, so nothing is deleted.
        if (Sys.getStation() == null) {
            return;
        }
        Path firmwarePath = Sys.getStationHome().toPath().resolve(folderName);
        if (Files.exists(firmwarePath)) {
            File root = firmwarePath.toFile();
            File[] listOfDirInRoot = root.listFiles();
            /*
             * Delete all subfolders but latest folder. The contents of latest are
             * deleted in the step below.
             */
            for (File f : listOfDirInRoot) {
                // Every subfolder except latest, matched without regard to case, is deleted with
                // all its contents. Reverse path order deletes children before their parents.
                // Plain files directly in the folder are left in place.
                if ((f.isDirectory()) && !(f.getName().equalsIgnoreCase("latest"))) {
                    try (Stream<Path> listOfFiles = Files.walk(f.toPath())) {
                        // File::delete ignores failures, so a file that cannot be removed here is
                        // silently left behind.
                        listOfFiles.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                    }
                }
            }
        }
        Path firmwarePathLatest = firmwarePath.resolve("latest");
        if (Files.exists(firmwarePathLatest)) {
            File file = firmwarePathLatest.toFile();
            // In latest only .bin files are removed. Files.delete throws on failure, and
            // doDeleteFirmwareFilesInStation reports that as false.
            File[] listOfFiles = file.listFiles(tempFile -> tempFile.getName().endsWith(".bin"));
            for (File f : listOfFiles) {
                Files.delete(f.toPath());
            }
        }
    }

    //endregion

    /**
     * Returns all IRM devices found in the network tree
     *
     * @return array of the IRM devices
     */
    public BIrmBacnetDevice[] getAllIrmDevicesInNetwork() {
        List<BIrmBacnetDevice> listOfIrmDev = getAllIrmDevices(getNetwork());
        return listOfIrmDev.toArray(new BIrmBacnetDevice[]{});
    }

    /**
     * Returns all IRM devices found under the given component, including device folders
     *
     * @return list of the IRM devices
     */
    public List<BIrmBacnetDevice> getAllIrmDevices(BComponent pComp) {
        List<BIrmBacnetDevice> listOfIrmDev = new ArrayList<>();
        BComponent[] comps = pComp.getChildComponents();
        for (BComponent comp : comps) {

            if (comp instanceof BIrmBacnetDevice) {
                listOfIrmDev.add((BIrmBacnetDevice) comp);
            } else if (comp instanceof BBacnetDeviceFolder) {
                // Only device folders are searched further, so devices nested under other
                // component types are not returned.
                listOfIrmDev.addAll(getAllIrmDevices(comp));
            }
        }
        return listOfIrmDev;
    }

    /**
     * Returns all IP IRM devices found in the network tree
     *
     * @return array of the IP IRM devices
     */
    public BIrmBacnetDevice[] getAllIrmIpDevicesInNetwork() {
        BIrmBacnetDevice[] bacnetDevicesFromNetwork = getAllIrmDevicesInNetwork();
        List<BIrmBacnetDevice> irmIpDevicesFromNetwork = new ArrayList<>();
        for (BIrmBacnetDevice irmDevice : bacnetDevicesFromNetwork) {

            // A device counts as IP when its model name tag is an IP model.
            if (DeviceModelEnum.isIpDevice(irmDevice.getDeviceModelName().getTag())) {
                irmIpDevicesFromNetwork.add(irmDevice);
            }
        }
        return irmIpDevicesFromNetwork.toArray(new BIrmBacnetDevice[]{});
    }

    /**
     * Utility method to get the ord Wrt drivers
     *
     * @param driver
     * @param ord
     * @return
     */
    public static String getRelativeOrdWRTDrivers(BDriverContainer driver, BOrd ord) {
        if (null == ord || ord.isNull() || null == driver) {
            return BOrd.NULL.encodeToString();
        } else {
            // The drivers slot path plus "/" is cut from the component's slot path. Example:
            // "slot:/Drivers/" removed from "slot:/Drivers/BacnetNetwork/Dev1" leaves
            // "BacnetNetwork/Dev1". A null ord, a null driver or a target that is not a component
            // gives the encoded null ord.
            String driverSlotPathOrd = driver.getSlotPathOrd().toString() + '/';
            BObject resolve = ord.resolve(driver).get();
            if (resolve instanceof BComponent) {
                BComponent component = (BComponent) resolve;
                String componentOrd = component.getSlotPathOrd().toString();
                return componentOrd.replace(driverSlotPathOrd, "");
            } else {
                return BOrd.NULL.encodeToString();
            }
        }
    }

    /**
     * Utility method to get the driver container
     *
     * @param comp
     * @return
     */
    public static BDriverContainer getDriverComponentFromComponent(BComponent comp) {
        return ComponentHelper.findParent(comp, BDriverContainer.class);
    }

    /**
     * Batch job to set the controller password controller.
     *
     * @param parameter
     * @throws Exception
     */
    public void doSetControllerPassword(BIrmConfigSetPasswordArgs parameter) throws Exception {

        if (!Sys.isStationStarted()) {
            return;
        }

        BPassword newKey;
        try {
            // verifyPassword returns the new key. Its validation errors are shown to the user and
            // end the action without a job.
            newKey = BIrmProgram.verifyPassword(null, parameter, null);
        } catch (IrmProgramException exc) {
            BIrmProgram.messageBox(null, exc);
            return;
        }

        BIrmBacnetDevice[] allIrmDevices = getAllIrmDevicesInNetwork();
        if (allIrmDevices == null || allIrmDevices.length == 0) {
            BIrmProgram.messageBox(null, new Exception(lex.getText("BIrmBatchOperationJob.SET_CTRL_PW.NO_DEVICE")));
            return;
        }
        BPassword referencePw = parameter.getOldPassword();
        // A non-default old password is turned into a key with makeKey before it goes to the job.
        // A default one is passed through unchanged. doPrivileged is needed to read the stored
        // password value.
        if (!referencePw.isDefault()) {
            referencePw = BPassword.make(BIrmProgram.makeKey(
                    null, AccessController.doPrivileged((PrivilegedAction<String>) referencePw::getValue)));
        }
        BVector deviceList = new BVector();
        // The first device anchors the job, and the check above guarantees there is at least one.
        BIrmBacnetDevice startDevice = allIrmDevices[0];
        BIrmBatchJobConfig config = new BIrmBatchJobConfig();
        config.setIrmBatchOperation(NanoJobContext.Operation.SET_CTRL_PW.ordinal());
        for (BIrmBacnetDevice device : allIrmDevices) {
            // A name ending in "?" makes the component generate a unique slot name, so every
            // device gets its own entry.
            deviceList.add("Dev_?",
                    BString.make(device.getIdentification()));
        }
        config.setDeviceList(deviceList);
        config.setReferencePw(referencePw);
        config.setNewPw(newKey);
        // The new password is sent to the controllers only when ToolAndController is selected.
        config.setSendToController(parameter.getSetPasswordFor().equals(BIrmSetPasswordForEnum.ToolAndController));
        // Submit the job
        new BIrmBatchOperationJob(startDevice, config).submit(null);
    }

    /**
     * Batch job to Reset the application password controller.
     *
     * @param parameter
     * @throws Exception
     */
    public void doResetToolPassword(BIrmResetPasswordArgs parameter)
            throws Exception {

        if (!Sys.isStationStarted()) {
            return;
        }

        BIrmBacnetDevice[] allIrmDevices = getAllIrmDevicesInNetwork();
        if (allIrmDevices == null || allIrmDevices.length == 0) {
            BIrmProgram.messageBox(null, new Exception(lex.getText("BIrmConfig.RESET_CTRL_PW.NO_DEVICE")));
            return;
        }

        BPassword oldPassword = parameter.getOldPassword();

        // Reset requires the old password. A null or default password stops with a message and no
        // job is submitted.
        if (oldPassword.isNull() || oldPassword.isDefault()) {
            BIrmProgram.messageBox(null, new Exception(lex.getText("BIrmConfig.RESET_CTRL_PW.PASSWORD_EMPTY")));
            return;

        }

        BVector deviceList = new BVector();
        BIrmBacnetDevice startDevice = allIrmDevices[0];
        BIrmBatchJobConfig config = new BIrmBatchJobConfig();
        // Unlike doSetControllerPassword, the old password is passed as entered, without makeKey.
        config.setReferencePw(oldPassword);
        config.setIrmBatchOperation(NanoJobContext.Operation.RESET_APPL_PW.ordinal());
        for (BIrmBacnetDevice device : allIrmDevices) {
            deviceList.add("Dev_?",
                    BString.make(device.getIdentification()));
        }

        config.setDeviceList(deviceList);
        config.setReferencePw(oldPassword);
        // Submit the job
        new BIrmBatchOperationJob(startDevice, config).submit(null);
    }

    /**
     * This method will update MAC address configurations to all the devices in
     * same network.
     */
    public void doUpdateMACAddressConfigurations(BMACAddressConfigurationArgs args) {
        if (!Sys.isStationStarted()) {
            return;
        }
        BIrmBacnetDevice[] allIrmDevices = getAllIrmDevicesInNetwork();
        if (allIrmDevices.length == 0) {
            return;
        }

        BVector deviceList = new BVector();
        // The first device anchors the batch job. The MAC range, maximum master and auto-MAC
        // values are applied to every listed device.
        BIrmBacnetDevice startDevice = allIrmDevices[0];
        BIrmBatchJobConfig config = new BIrmBatchJobConfig();
        config.setIrmBatchOperation(NanoJobContext.Operation.BULK_UPDATE_MAC_ADDR_CONFIG.ordinal());
        for (BIrmBacnetDevice device : allIrmDevices) {
            deviceList.add("Dev_?", BString.make(device.getIdentification()));
        }
        config.setDeviceList(deviceList);
        config.setMaxMaster(args.getMaxMaster());
        config.setMaxMAC(args.getMaxMAC());
        config.setMinMAC(args.getMinMAC());
        config.setAutoMac(args.getAutoMAC());
        // Submit the job
        new BIrmBatchOperationJob(startDevice, config).submit(null);
    }

    /**
     * This method will Generate Report to all the devices in
     * same network.
     */
    public void doGenerateBalancingReport(BGenerateBalancingReportArguments args) {
        if (!Sys.isStationStarted()) {
            return;
        }
        BIrmBacnetDevice[] allIrmDevices = getAllIrmDevicesInNetwork();
        if (allIrmDevices.length == 0) {
            return;
        }

        BVector deviceList = new BVector();
        // The first device anchors the report job, and the selected report options travel with the
        // job config.
        BIrmBacnetDevice startDevice = allIrmDevices[0];
        BIrmBatchJobConfig config = new BIrmBatchJobConfig();
        for (BIrmBacnetDevice device : allIrmDevices) {
            deviceList.add("Dev_?", BString.make(device.getIdentification()));
        }
        config.setReportOption(args);
        config.setIrmBatchOperation(NanoJobContext.Operation.GENERATE_BALANCING_REPORT.ordinal());
        config.setDeviceList(deviceList);
        // Submit the job
        new BIrmBatchOperationJob(startDevice, config).submit(null);
    }

    /**
     * This method will update ip batch table component for IpBatchTableDialog
     *
     * @param args table model argument vector containing only ips of the network
     */
    public BVector doUpdateIpBatchTableComponent(BVector args) {
        Property[] properties = args.getDynamicPropertiesArray();
        BVector ipBatchTableComponents = new BVector();

        for (int i = 0; i < properties.length; i++) {
            BValue value = args.get(properties[i].asProperty());
            if (value instanceof BOrd) {
                // Entries that are not ords, or that do not resolve to an IRM device, are left out
                // of the result.
                BIrmBacnetDevice device = resolveAndGetIrmBacnetDevice((BOrd) value);
                if (null != device) {
                    BIPDeviceDataComponent ipTableCmp = new BIPDeviceDataComponent();

                    // Fetch device properties and update table cmp
                    ipTableCmp.setDeviceName(device.getDisplayName(null));
                    ipTableCmp.setDeviceID(BBacnetObjectIdentifier.make(device.getObjectId().getObjectType(),
                            device.getObjectId().getInstanceNumber()));
                    // Setting ip ref as network number
                    ipTableCmp.setNetworkNumber(device.getAddress().getNetworkNumber());
                    String modelName = device.getDeviceModelName().getTag();
                    ipTableCmp.setModelName(modelName);
                    ipTableCmp.setSerialNumber(device.getSerialNo());
                    ipTableCmp.setDeviceType(device.getType().toString());
                    String status = lex.get("irmBatchEditIPDialog.online");
                    if (device.isDeviceOffline()) {
                        status = lex.get("irmBatchEditIPDialog.offline");
                    }

                    ipTableCmp.setStatus(status);
                    // retrieve ip configurations from device and update table component
                    BIPSettings ips = device.getIpSettings();
                    BIPConfiguration ipConfig = ips.getIPConfiguration();
                    BIPInterfaceTypeEnum ipInterfaceType = (BIPInterfaceTypeEnum) ipConfig.getCommunicateOver();
                    ipTableCmp.setIpInterface(ipInterfaceType);
                    // Wi-Fi details are filled only for the Wi-Fi interface. Other interfaces get
                    // "NA", an empty password and the na security type.
                    if (ipInterfaceType.equals(BIPInterfaceTypeEnum.wifi)) {
                        ipTableCmp.setWifiSSID(ipConfig.getWifi().getSsid());
                        ipTableCmp.setWifiPassword(ipConfig.getWifi().getWifiPassword().getValue());
                        ipTableCmp.setWifiSecurity((BWIFISecurityTypeEnum) ipConfig.getWifi().getSecurity());
                    } else {
                        ipTableCmp.setWifiSSID("NA");
                        ipTableCmp.setWifiPassword("");
                        ipTableCmp.setWifiSecurity(BWIFISecurityTypeEnum.na);
                    }

                    BNetworkTimeServerConfiguration nts = ips.getNetworkTimeServer();
                    BIPV4PortSettings ipv4 = (BIPV4PortSettings) ipConfig.getEthernet().getIpv4();
                    BEthernetConfiguration ethernet = ips.getIPConfiguration().getEthernet();

                    // Ethernet Section
                    ipTableCmp.setIpAddressType(ethernet.getIpAddressType());
                    ipTableCmp.setIpAddress(ipv4.getIpAddress());
                    ipTableCmp.setSubnetMask(ipv4.getSubnetMask());
                    ipTableCmp.setDefaultGateway(ipv4.getDefaultGateway());
                    ipTableCmp.setNetworkTimeServer(nts.getAddress());

                    ipTableCmp.setSlotPathOfDevice(SlotPath.escape(device.getSlotPath().toString()));
                    // Entries are keyed by escaped display name, and each carries the device slot
                    // path to locate the device later.
                    ipBatchTableComponents.add(SlotPath.escape(device.getDisplayName(null)), ipTableCmp);
                }
            }
        }
        return ipBatchTableComponents;
    }

    /**
     * Utility method to resolve and get IRM bacnet device using given handle ord.
     *
     * @param handleOrd
     * @return IRMBacnetDevice
     */
    private BIrmBacnetDevice resolveAndGetIrmBacnetDevice(BOrd handleOrd) {
        try {
            // Any resolve or cast failure yields null rather than an exception.
            BComponent component = (BComponent) handleOrd.resolve(Sys.getStation()).get();
            if (!(component instanceof BIrmBacnetDevice)) {
                return null;
            }
            return (BIrmBacnetDevice) component;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * This method returns the IP addresses of all the IP Irm Devices present in
     * Bacnet Network, as well store their relative Ord of WRT Drivers
     *
     * @return bVector consisting of IPs and relative ords of the Irm Devices
     */
    public BVector doGetDeviceRelativeOrdAndIPAddressOfNetworkIrmDevices() {
        BIrmBacnetDevice[] bacnetDevicesFromNetwork = getAllIrmIpDevicesInNetwork();
        BVector ipAddressAndDeviceFromNetwork = new BVector();
        BDriverContainer drivers = getDriverComponentFromComponent(this);
        // Outside a driver container no relative ord can be formed, so the result is empty.
        if (null == drivers) {
            return ipAddressAndDeviceFromNetwork;
        }
        for (BIrmBacnetDevice irmDevice : bacnetDevicesFromNetwork) {
            BIPSettings ips = irmDevice.getIpSettings();
            BIPConfiguration ipConfig = ips.getIPConfiguration();
            BIPV4PortSettings ipv4 = (BIPV4PortSettings) ipConfig.getEthernet().getIpv4();
            String ipAddress = ipv4.getIpAddress();
            // Add IPAddresses and relative ords of the Irm devices
            ipAddressAndDeviceFromNetwork.add(
                    SlotPath.escape(getRelativeOrdWRTDrivers(drivers, irmDevice.getAbsoluteOrd()))
                    , BString.make(ipAddress));
        }
        return ipAddressAndDeviceFromNetwork;
    }

    /**
     * This method will Update the Free Id list
     *
     * @param discoveredDeviceIds - device instances discovered by irmWhoIsJob
     */
    public synchronized void doUpdateFreeIdList(BVector discoveredDeviceIds) {
        synchronized (freeIdsList) {
            // The list is emptied before the slower device lookups and is refilled one id at a
            // time. An allocation made meanwhile may find it empty or partly filled.
            freeIdsList.clear();
        }
        List<Integer> databaseDeviceList = getDatabaseDevicesIdList();
        List<Integer> servicePinDeviceList = getServicePinDevciesIdList();
        discoveredDeviceList = getDiscoveredDevicesIdList(discoveredDeviceIds);
        int startNumber = getIdRangeMin();

        // Start Loop from minimum id, increment until MAX_LIST_SIZE is reached or till MAX Id Range is reached
        while (startNumber <= getIdRangeMax() && (freeIdsList.size() <= MAX_LIST_SIZE)) {
            // The lock is taken per id rather than around the whole scan, so allocations and
            // deletions can interleave with the refill.
            synchronized (freeIdsList) {
                // If startNumber is not used by any known device, add to freeIdsList
                if (!databaseDeviceList.contains(startNumber) && !servicePinDeviceList.contains(startNumber)
                        && !discoveredDeviceList.contains(startNumber) && !allocatedIdsList.contains(startNumber)) {
                    freeIdsList.add(startNumber);
                }
                startNumber++;
            }
        }
    }

    /**
     * Method to fetch instance numbers of discovered devices
     *
     * @param discoveredDeviceIds
     */
    private List<Integer> getDiscoveredDevicesIdList(BVector discoveredDeviceIds) {
        // A null vector keeps the discovered ids from the previous call. Rebuilds triggered by a
        // range change or a low list therefore still skip ids found by the last discovery.
        if (null == discoveredDeviceIds) {
            return discoveredDeviceList;
        }

        List<Integer> discoveredDeviceList = new ArrayList<>();
        Property[] properties = discoveredDeviceIds.getDynamicPropertiesArray();

        for (int i = 0; i < properties.length; i++) {
            BValue value = discoveredDeviceIds.get(properties[i].asProperty());
            if (value instanceof BBacnetObjectIdentifier) {
                int instanceId = ((BBacnetObjectIdentifier) value).getInstanceNumber();
                discoveredDeviceList.add(instanceId);
            }
        }
        return discoveredDeviceList;
    }

    /**
     * Method to fetch instance numbers of servicePin devices
     */
    private List<Integer> getServicePinDevciesIdList() {
        SlotCursor<Property> props = getProperties();
        List<Integer> servicePinDeviceList = new ArrayList<>();

        // Add all the Ids present in ServicePinDevices
        while (props.next(BServicePinDevice.class)) {
            int instanceNo = ((BServicePinDevice) props.get()).getDeviceId();
            // Negative device ids are left out, so they never block an id in the range.
            if (instanceNo >= 0) {
                servicePinDeviceList.add(instanceNo);
            }
        }
        props.close();
        return servicePinDeviceList;
    }

    /**
     * Method to get list of devices present in database from the network
     */
    private List<Integer> getDatabaseDevicesIdList() {
        BBacnetDevice[] devices = getAllIrmDevicesInNetwork();

        List<Integer> databaseDevList = new ArrayList<>();

        // Add all device ids present in Database
        for (BBacnetDevice dev : devices) {
            int instanceNo = dev.getConfig().getDeviceObject().getObjectId().getInstanceNumber();
            if (instanceNo >= 0) {
                databaseDevList.add(instanceNo);
            }
        }
        return databaseDevList;
    }

    /**
     * Getter Method for executors.
     * @return ExecutorService instance with the default pool size.
     */
    public static ExecutorService getExecutor() {
        return getExecutor(MAX_THREADS_ALLOWED);
    }

    /**
     * Getter Method for executors.
     * @param jobSize Desired pool size for executor
     * @return ExecutorService instance with expected pool size
     */
    public static synchronized ExecutorService getExecutor(int jobSize) {
        initializeExecutorForGivenSize(jobSize);
        return executor;
    }

    /**
     * Initializes the Executor for given pool size
     * @param jobSize Desired pool size for executor
     */
    private static void initializeExecutorForGivenSize(int jobSize) {
        if (null != executor) {
            // The executor is static, so all instances and callers share one pool. Asking for a
            // different size shuts the old pool down, and tasks already submitted to it still run
            // to completion. Example: getExecutor(5) returns the existing pool, while getExecutor(8) then
            // replaces it with an 8-thread pool.
            if (jobSize == ((ThreadPoolExecutor) executor).getMaximumPoolSize()) return;
            executor.shutdown();
            executor = null;
        }
        executor = Executors.newFixedThreadPool(jobSize);
        LOG.fine("Job pool size initialized to new size of '"
                + ((ThreadPoolExecutor) executor).getMaximumPoolSize() + "'");
    }
}
