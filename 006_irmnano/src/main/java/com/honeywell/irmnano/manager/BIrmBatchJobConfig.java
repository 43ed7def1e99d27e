/*
 * A Niagara struct that carries the settings of one batch run, which BIrmBatchOperationJob reads
 * when it runs. The operation ordinal decides which of the other values matter. The device list is
 * read for most operations. The passwords, MAC range, rename pattern, report and teach options are
 * each read only by their own operation. The whole struct goes to the device for the IP and BLE
 * operations.
 */
package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.util.BGenerateBalancingReportArguments;
import com.honeywell.irmnano.util.BTeachToControllerArguments;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStruct;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a batch operation runs: the operation (an ordinal of NanoJobContext.Operation), the devices ("Dev_?" entries of identifications) and the operation's arguments.
 */
@NiagaraType
public class BIrmBatchJobConfig extends BStruct
{
    /**
     * Defaults to 0. The job turns this into the operation with NanoJobContext.Operation.make, and
     * the switch in runOn then picks the work done on each device.
     */
    public static final Property irmBatchOperation = newProperty(0, 0, null);
    public int getIrmBatchOperation() { return getInt(irmBatchOperation); }
    public void setIrmBatchOperation(int v) { setInt(irmBatchOperation, v, null); }

    /**
     * Each dynamic property's value is read as a device identification string, with "slot:" added
     * unless it is already there. The job skips any entry that does not resolve, any value that is
     * not an IRM device, and any repeat of a device. An empty vector means no listed devices.
     */
    public static final Property deviceList = newProperty(0, new BVector(), null);
    public BVector getDeviceList() { return (BVector)get(deviceList); }
    public void setDeviceList(BVector v) { set(deviceList, v, null); }

    /**
     * For SET_CTRL_PW this value must equal the tool password's value. For RESET_APPL_PW the tool
     * password must instead equal BIrmProgram.makeKey(null, this value).
     */
    public static final Property referencePw = newProperty(0, BPassword.DEFAULT, null);
    public BPassword getReferencePw() { return (BPassword)get(referencePw); }
    public void setReferencePw(BPassword v) { set(referencePw, v, null); }

    /**
     * Only SET_CTRL_PW reads this. When sendToController is set, the UTF-8 bytes of its value go
     * to the controller, and the BPassword itself then becomes the device's tool password.
     */
    public static final Property newPw = newProperty(0, BPassword.DEFAULT, null);
    public BPassword getNewPw() { return (BPassword)get(newPw); }
    public void setNewPw(BPassword v) { set(newPw, v, null); }

    /**
     * When false, SET_CTRL_PW changes only the tool password, and the job's log detail reads
     * "tool" instead of "tool and controller".
     */
    public static final Property sendToController = newProperty(0, false, null);
    public boolean getSendToController() { return getBoolean(sendToController); }
    public void setSendToController(boolean v) { setBoolean(sendToController, v, null); }

    /**
     * The MAC update sends four single bytes in the order minMAC, maxMAC, maxMaster, autoMac. The
     * cast to byte keeps only the low 8 bits, so 256 would go out as 0. The defaults 0, 127 and
     * 127 fit.
     */
    public static final Property minMAC = newProperty(0, 0, null);
    public int getMinMAC() { return getInt(minMAC); }
    public void setMinMAC(int v) { setInt(minMAC, v, null); }

    public static final Property maxMAC = newProperty(0, 127, null);
    public int getMaxMAC() { return getInt(maxMAC); }
    public void setMaxMAC(int v) { setInt(maxMAC, v, null); }

    public static final Property maxMaster = newProperty(0, 127, null);
    public int getMaxMaster() { return getInt(maxMaster); }
    public void setMaxMaster(int v) { setInt(maxMaster, v, null); }

    /**
     * Sent as the fourth byte of the MAC command, 1 when true and 0 when false, and then stored in
     * the device with the other three values.
     */
    public static final Property autoMac = newProperty(0, false, null);
    public boolean getAutoMac() { return getBoolean(autoMac); }
    public void setAutoMac(boolean v) { setBoolean(autoMac, v, null); }

    /**
     * If its reportOption is allDevices, the balancing report covers every IRM device of the start
     * device's network; otherwise it covers only the listed devices.
     */
    public static final Property reportOption = newProperty(0, new BGenerateBalancingReportArguments(), null);
    public BGenerateBalancingReportArguments getReportOption() { return (BGenerateBalancingReportArguments)get(reportOption); }
    public void setReportOption(BGenerateBalancingReportArguments v) { set(reportOption, v, null); }

    /**
     * The fileToBeCompressed and fileToBeEncrypted flags of these arguments are passed to the
     * application file download when teaching.
     */
    public static final Property teachOption = newProperty(0, new BTeachToControllerArguments(), null);
    public BTeachToControllerArguments getTeachOption() { return (BTeachToControllerArguments)get(teachOption); }
    public void setTeachOption(BTeachToControllerArguments v) { set(teachOption, v, null); }

    /**
     * Copied into the device's rename settings even when false. A false value stores the settings
     * but renames no object, so the result reads "0 renamed".
     */
    public static final Property renameBacnetObjectsEnabled = newProperty(0, false, null);
    public boolean getRenameBacnetObjectsEnabled() { return getBoolean(renameBacnetObjectsEnabled); }
    public void setRenameBacnetObjectsEnabled(boolean v) { setBoolean(renameBacnetObjectsEnabled, v, null); }

    /**
     * Put before each BACnet object's unescaped name, as the suffix is put after it. For example,
     * prefix "A_", name "Temp" and suffix "_1" give "A_Temp_1". Empty strings leave the name as it
     * is.
     */
    public static final Property renameBacnetObjectsPrefix = newProperty(0, "", null);
    public String getRenameBacnetObjectsPrefix() { return getString(renameBacnetObjectsPrefix); }
    public void setRenameBacnetObjectsPrefix(String v) { setString(renameBacnetObjectsPrefix, v, null); }

    public static final Property renameBacnetObjectsSuffix = newProperty(0, "", null);
    public String getRenameBacnetObjectsSuffix() { return getString(renameBacnetObjectsSuffix); }
    public void setRenameBacnetObjectsSuffix(String v) { setString(renameBacnetObjectsSuffix, v, null); }

    /** The rows of the batch IP dialog (BIPDeviceDataComponent, by escaped device name). */
    public static final Property batchIpConfigViewDevice = newProperty(0, new BComponent(), null);
    public BComponent getBatchIpConfigViewDevice() { return (BComponent)get(batchIpConfigViewDevice); }
    public void setBatchIpConfigViewDevice(BComponent v) { set(batchIpConfigViewDevice, v, null); }

    /** The BLE port settings written: enabled, passcode and its validity. */
    public static final Property blePortConfig = newProperty(0, true, null);
    public boolean getBlePortConfig() { return getBoolean(blePortConfig); }
    public void setBlePortConfig(boolean v) { setBoolean(blePortConfig, v, null); }

    public static final Property blePortPasscode = newProperty(0, "", null);
    public String getBlePortPasscode() { return getString(blePortPasscode); }
    public void setBlePortPasscode(String v) { setString(blePortPasscode, v, null); }

    public static final Property blePortStartDate = newProperty(0, BAbsTime.NULL, null);
    public BAbsTime getBlePortStartDate() { return (BAbsTime)get(blePortStartDate); }
    public void setBlePortStartDate(BAbsTime v) { set(blePortStartDate, v, null); }

    public static final Property blePortEndDate = newProperty(0, BAbsTime.NULL, null);
    public BAbsTime getBlePortEndDate() { return (BAbsTime)get(blePortEndDate); }
    public void setBlePortEndDate(BAbsTime v) { set(blePortEndDate, v, null); }

    /**
     * Sys.loadType registers the class as a Niagara type, and getType returns it so the framework
     * can find the struct's slots.
     */
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIrmBatchJobConfig.class);
}
