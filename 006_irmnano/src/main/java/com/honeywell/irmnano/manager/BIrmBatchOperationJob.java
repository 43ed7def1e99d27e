/*
 * Runs one batch operation, chosen by the config, over a set of IRM devices as a Niagara simple
 * job. run works out the devices first. These are the config's list, or the network's master sync
 * targets, or the list without the start device when cloning. Then, for each device, it opens a
 * NanoJobContext, marks the device busy and calls runOn. runOn switches on the operation to the
 * teach, learn, copy, swap, password, MAC, BACnet, rename, balancing and IP/BLE helpers below.
 * Errors from each device are collected, not rethrown at once, and the busy mark and sync state
 * are reset after each device. The balancing report runs outside that loop: it writes one CSV file
 * under the station home and returns.
 */
package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.applicationfile.ApplicationFileDownloadHandler;
import com.honeywell.irmnano.applicationfile.IrmApplicationFile;
import com.honeywell.irmnano.commiss.BIrmConfig;
import com.honeywell.irmnano.exception.IrmProgramException;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.util.BReportGenerationParameterEnum;
import com.honeywell.irmnano.util.BTeachToControllerArguments;
import com.honeywell.irmnano.util.ComponentHelper;
import com.honeywell.irmnano.util.Radix32;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Runs a batch operation (its config names the operation, the devices by identification and the
 * operation's arguments) from a start device, on each listed device in turn. A device that fails
 * does not stop the others; the job fails naming each failed device and its cause.
 */
@NiagaraType
public class BIrmBatchOperationJob extends BSimpleJob
{
    /**
     * Passed to each device's NanoJobContext, so that per-device job messages go to this logger.
     */
    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");

    /**
     * Source program for master sync and cloning, and the device whose network gives the master
     * sync targets and the report's allDevices set. run needs both fields set by the two-argument
     * constructor.
     */
    private BIrmBacnetDevice startDevice;
    private BIrmBatchJobConfig config;

    public BIrmBatchOperationJob() {}

    public BIrmBatchOperationJob(BIrmBacnetDevice startDevice, BIrmBatchJobConfig config)
    {
        this.startDevice = startDevice;
        this.config = config;
    }

    @Override
    public void run(Context cx) throws Exception
    {
        // The stored ordinal is turned back into the operation constant that both the device
        // selection and runOn switch on.
        NanoJobContext.Operation op = NanoJobContext.Operation.make(config.getIrmBatchOperation());
        List<BIrmBacnetDevice> devices = listedDevices();
        if (op == NanoJobContext.Operation.MASTERSYNC)
        {
            devices = masterSyncTargets();
        }
        else if (op == NanoJobContext.Operation.CLONEAPPLIC)
        {
            // The source is taken off the list so it is not cloned onto itself. If it was not
            // listed, remove changes nothing.
            devices.remove(startDevice);
        }
        else if (op == NanoJobContext.Operation.GENERATE_BALANCING_REPORT)
        {
            // The report writes a single file for all the devices, so no per-device job context,
            // busy mark or sync update is made.
            log().success(generateBalancingReport(devices).getPath());
            return;
        }
        List<String> failures = new ArrayList<>();
        for (BIrmBacnetDevice device : devices)
        {
            // Each device gets its own job context on its own job manager, labelled with the
            // device name, so that success or failure is recorded per device.
            NanoJobContext job = new NanoJobContext(device.getNanoJobManager(), op, true, LOG, device.getDeviceName());
            job.signOn();
            device.setCurrentJobRunning(op.name());
            // The status shows the operation text with a leading "*" while the operation runs on
            // this device.
            device.setIrmSynchStatus("*" + job.getOperationText());
            try
            {
                // The detail is added after the operation text only when it is not empty. For
                // example, a learn that finds 12 blocks logs "Dev1: <operation text> 12 function
                // blocks".
                String detail = runOn(op, device);
                job.success(detail);
                log().success(device.getDeviceName() + ": " + job.getOperationText() + (detail.isEmpty() ? "" : " " + detail));
            }
            catch (Exception e)
            {
                job.failed(e);
                log().failed(device.getDeviceName() + ": " + e.getMessage(), e);
                // The failure is recorded as "name (message)" and the loop goes on to the next
                // device.
                failures.add(device.getDeviceName() + " (" + e.getMessage() + ")");
            }
            finally
            {
                // This runs after both success and failure, so the device is never left marked
                // busy. Passing false refreshes the sync state without recomputing the CRC, and
                // updateSyncState catches its own errors.
                device.setCurrentJobRunning("");
                updateSyncState(device, false);
            }
        }
        if (!failures.isEmpty())
        {
            // Thrown once, after every device has been tried. For example, failures on A and B
            // give "<operation text> failed on A (x), B (y)".
            throw new Exception(NanoJobContext.getOperationText(op.ordinal()) + " failed on " + String.join(", ", failures));
        }
    }

    /** The operation on one device; returns what the job's log tells of it. */
    private String runOn(NanoJobContext.Operation op, BIrmBacnetDevice device) throws Exception
    {
        // Fetched once at the start for the cases that work on the device's program. MASTERSYNC
        // and CLONEAPPLIC use it as the target of the copy.
        BIrmProgram program = device.getIrmProgram();
        switch (op)
        {
            case TEACH:
            case FULL_APPLICATION_TEACH:
                teach(device);
                // A fresh random application type is given only when the device has none, so a
                // type the device already shares with others is kept.
                if (device.getIrmApplicationType().isEmpty())
                {
                    // The application taught is a new one; split off and clone give it to other devices.
                    device.setIrmApplicationType(Radix32.generateRandom());
                }
                return "";
            case LEARN:
                learn(device);
                // The count is taken after the learn, so it is the number of function blocks
                // decoded from the controller.
                return program.getFunctionBlocks().size() + " function blocks";
            case CLEAR_CTRL:
                device.sendProgramCommand(BIrmBacnetDevice.CMD_CLEAR, new byte[0]);
                return "";
            case CLEAR_PRJ:
                // An empty byte array is decoded into the device's program, and no command goes to
                // the controller.
                program.decodeProgram(new byte[0], null);
                return "";
            case MASTERSYNC:
            case CLONEAPPLIC:
                // a swapped-out target is swapped in for it and out again: its backup is then the source's program
                boolean swappedOut = device.getIsSwappedOut();
                BIrmSwapOperationJob.swapIn(device);
                if (op == NanoJobContext.Operation.MASTERSYNC)
                {
                    // The start device's program is pushed onto this device's program, with an
                    // empty map passed along.
                    startDevice.getIrmProgram().synchronizeToTarget(program, new HashMap<>());
                }
                else
                {
                    // The clone decodes the source's program bytes into the target and copies its
                    // application type, so both carry the same application type.
                    program.decodeProgram(BIrmSwapOperationJob.programOf(startDevice), null);
                    device.setIrmApplicationType(startDevice.getIrmApplicationType());
                }
                if (swappedOut)
                {
                    BIrmSwapOperationJob.swapOut(device);
                }
                return "from " + startDevice.getDeviceName();
            case BACKUP:
                BIrmSwapOperationJob.swapOut(device);
                return "";
            case RESTORE:
                BIrmSwapOperationJob.swapIn(device);
                return "";
            case SET_CTRL_PW:
                return setPassword(device);
            case RESET_APPL_PW:
                // The stored tool password is compared with the key made from the reference
                // password. A mismatch fails this device before anything is reset.
                if (!device.getToolPassword().getValue().equals(BIrmProgram.makeKey(null, config.getReferencePw().getValue())))
                {
                    throw new IrmProgramException(NanoError.SET_PASSWORD_FAILED, "wrong current password");
                }
                device.setToolPassword(BPassword.DEFAULT);
                return "";
            case BULK_UPDATE_MAC_ADDR_CONFIG:
                device.sendProgramCommand(BIrmBacnetDevice.CMD_SET_MAC, new byte[] {(byte)config.getMinMAC(), (byte)config.getMaxMAC(),
                    (byte)config.getMaxMaster(), (byte)(config.getAutoMac() ? 1 : 0)});
                // Stored in the device only after the command returns, so a command that throws
                // leaves the device's stored MAC settings as they were.
                device.setMacSettings(config.getAutoMac(), config.getMaxMaster(), config.getMinMAC(), config.getMaxMAC());
                return "";
            case SYNC_BACNET_PARAMS_FROM_DEVICE_TO_APPLICATION:
                return updateBacnetObjects(device);
            case RENAME_BACNET_OBJECTS:
                return rename(device);
            case EXPORT_BALANCING_OBJECTS:
                return exportBalancingObjects(device);
            case IMPORT_BALANCING_OBJECTS:
                return importBalancingObjects(device);
            case BATCH_IP_WRITE:
            case BLE_CONFIG:
                device.runIpBleOperation(config);
                return "";
            default:
                // Any other operation reaches this, so each of its devices fails with this message
                // and the job then fails listing them all.
                throw new UnsupportedOperationException(op.name() + " is not a batch operation");
        }
    }

    /** The devices of the config's list; an entry that names no IRM device is skipped. */
    private List<BIrmBacnetDevice> listedDevices()
    {
        List<BIrmBacnetDevice> devices = new ArrayList<>();
        for (Property p : config.getDeviceList().getDynamicPropertiesArray())
        {
            String id = config.getDeviceList().get(p).toString();
            BValue device;
            try
            {
                // Ids are accepted with or without the "slot:" scheme. For example,
                // "/Drivers/Net/Dev1" becomes "station:|slot:/Drivers/Net/Dev1". Only
                // UnresolvedException is skipped; any other exception from get leaves run.
                device = (BValue)BOrd.make("station:|" + (id.startsWith("slot:") ? id : "slot:" + id)).get();
            }
            catch (UnresolvedException e)
            {
                continue;
            }
            // contains keeps a device that is listed twice from being run twice.
            if (device instanceof BIrmBacnetDevice && !devices.contains(device))
            {
                devices.add((BIrmBacnetDevice)device);
            }
        }
        return devices;
    }

    /** The devices of the start device's network whose master sync role is target. */
    private List<BIrmBacnetDevice> masterSyncTargets()
    {
        List<BIrmBacnetDevice> targets = new ArrayList<>();
        for (BIrmBacnetDevice device : networkDevices())
        {
            if (device.getIrmMasterSync() == BMasterSyncEnum.target)
            {
                targets.add(device);
            }
        }
        return targets;
    }

    /** The IRM devices of the start device's network, in its device folders too. */
    private List<BIrmBacnetDevice> networkDevices()
    {
        // The lookup also covers devices in the network's device folders, and it serves both the
        // master sync targets and the allDevices report.
        return new BIrmConfig().getAllIrmDevices(startDevice.getNetwork());
    }

    /**
     * Writes the program (a swapped-out device's backup) to the controller as its application file and
     * waits for the controller to take it (a failure throws with its cause); then the CRCs the controller
     * reports are the program's.
     */
    private void teach(BIrmBacnetDevice device) throws Exception
    {
        // For a swapped-out device this is its backup rather than its live program.
        IrmApplicationFile file = BIrmSwapOperationJob.applicationFileOf(device);
        ApplicationFileDownloadHandler handler = new ApplicationFileDownloadHandler(device, this);
        BTeachToControllerArguments options = config.getTeachOption();
        handler.writeApplicationFile(file, options.getBoolean(BTeachToControllerArguments.fileToBeCompressed),
            options.getBoolean(BTeachToControllerArguments.fileToBeEncrypted));
        // The response is polled up to TEACH_STATUS_POLLS times, and a failure reported by the
        // controller throws with its cause.
        handler.readAndParseResponse(file, TEACH_STATUS_POLLS, false, this);
        // The CRCs are read only after the controller has taken the file, so they are the CRCs of
        // the new program.
        inStep(device);
    }

    /** How often the teach asks the controller for the application file's state. */
    private static final int TEACH_STATUS_POLLS = 10;

    /** Reads the controller's program into the device's program. */
    private static void learn(BIrmBacnetDevice device) throws Exception
    {
        // CMD_READ with an empty payload returns the controller's program bytes, which are decoded
        // in the learn context.
        byte[] bytes = device.sendProgramCommand(BIrmBacnetDevice.CMD_READ, new byte[0]);
        device.getIrmProgram().decodeProgram(bytes, BIrmControlManager.learnFromControllerContext);
        inStep(device);
    }

    private static void inStep(BIrmBacnetDevice device) throws Exception
    {
        // runGetChildren fills this list, and the first entry's CRCs are taken. An empty reply
        // makes get(0) throw, which fails that device's operation.
        List<com.honeywell.irmnano.protocol.NanoChildDescriptor> root = new ArrayList<>();
        BIrmControlManager.runGetChildren(device, device.getDeviceName(), null, root);
        int controlCrc = root.get(0).getControlCrc(), uiCrc = root.get(0).getUiCrc();
        device.getIrmProgram().setInStep(controlCrc, uiCrc);
        // The two CRCs are combined into the master CRC and marked as set, and then the sync state
        // is refreshed with the CRC recomputed.
        device.setMasterCrc(NanoExtension.combineControlCrcUiCrc(controlCrc, uiCrc));
        device.setMasterCrcIsInit(true);
        updateSyncState(device, true);
    }

    /** The sync monitor checks the device now (it logs and shows what fails). */
    private static void updateSyncState(BIrmBacnetDevice device, boolean doUpdateCrc)
    {
        try
        {
            // Any exception sets the state to UNKNOWN instead of passing up, so a monitor error
            // never turns a device's success into a failure.
            device.getIrmSyncStateMonitor().runUpdateSyncState(doUpdateCrc, 1);
        }
        catch (Exception e)
        {
            device.getIrmSyncStateMonitor().setSynchronizationInfo(NanoSyncState.UNKNOWN);
        }
    }

    /**
     * The reference password (the key of the current one) must be the tool's; the new key is sent
     * to the controller when asked, and becomes the tool's.
     */
    private String setPassword(BIrmBacnetDevice device) throws Exception
    {
        // The raw password values are compared. A mismatch throws before anything is sent or
        // stored.
        if (!config.getReferencePw().getValue().equals(device.getToolPassword().getValue()))
        {
            throw new IrmProgramException(NanoError.SET_PASSWORD_FAILED, "wrong current password");
        }
        if (config.getSendToController())
        {
            // The controller is sent the new password before the tool's copy changes, so a send
            // that throws leaves the tool password as it was.
            device.sendProgramCommand(BIrmBacnetDevice.CMD_SET_PASSWORD, config.getNewPw().getValue().getBytes(StandardCharsets.UTF_8));
        }
        device.setToolPassword(config.getNewPw());
        return config.getSendToController() ? "tool and controller" : "tool";
    }

    /** The BACnet objects take the values they have in the controller's program. */
    private static String updateBacnetObjects(BIrmBacnetDevice device) throws Exception
    {
        // The controller's program is decoded into a separate program, and its blocks are matched
        // to the device's blocks by their path below the program.
        BIrmProgram controllerProgram = new BIrmProgram();
        controllerProgram.decodeProgram(device.sendProgramCommand(BIrmBacnetDevice.CMD_READ, new byte[0]), null);
        int count = 0;
        for (BNanoFunctionBlock fb : device.getIrmProgram().getFunctionBlocks())
        {
            BValue there = controllerProgram.at(relativePath(fb));
            if (isBacnetObject(fb) && there instanceof BNanoFunctionBlock)
            {
                for (Property p : fb.getPropertiesArray())
                {
                    BValue v = ((BNanoFunctionBlock)there).get(p.getName());
                    // Only simple, non-transient values that differ are copied. The count is of
                    // BACnet objects matched in both programs, not of values changed.
                    if (v instanceof BSimple && !Flags.isTransient(fb, p) && !v.equivalent(fb.get(p)))
                    {
                        fb.set(p, v, BIrmControlManager.learnFromControllerContext);
                    }
                }
                count++;
            }
        }
        return count + " BACnet objects";
    }

    /** Stores the rename settings in the device and, when enabled, puts the prefix and suffix around each BACnet object's name. */
    private String rename(BIrmBacnetDevice device)
    {
        BRenameBacnetObjects settings = device.getRenameBacnetObjects();
        settings.setEnabled(config.getRenameBacnetObjectsEnabled());
        settings.setPrefixPattern(config.getRenameBacnetObjectsPrefix());
        settings.setSuffixPattern(config.getRenameBacnetObjectsSuffix());
        // The settings are flagged as modified whether or not renaming is enabled.
        settings.setIsModified(true);
        int count = 0;
        if (settings.getEnabled())
        {
            for (BNanoFunctionBlock fb : device.getIrmProgram().getFunctionBlocks())
            {
                if (isBacnetObject(fb))
                {
                    // The name is unescaped before the prefix and suffix are added, and the result
                    // is escaped again. For example, prefix "F1_" and slot name "Zone$20Temp" give
                    // "F1_Zone Temp", stored as "F1_Zone$20Temp".
                    String name = SlotPath.unescape(fb.getName());
                    fb.getParent().rename(fb.getPropertyInParent(), SlotPath.escape(settings.getPrefixPattern() + name + settings.getSuffixPattern()));
                    count++;
                }
            }
        }
        return count + " renamed";
    }

    private static boolean isBacnetObject(BNanoFunctionBlock fb)
    {
        return ComponentHelper.isBacnetObject(fb.nx().getNanoFBType().getTypeId());
    }

    private static List<BNanoFunctionBlock> balancingObjects(BIrmBacnetDevice device)
    {
        List<BNanoFunctionBlock> fbs = new ArrayList<>();
        for (BNanoFunctionBlock fb : device.getIrmProgram().getFunctionBlocks())
        {
            // Only function block types that ComponentHelper accepts as balancing objects are
            // kept, so these are the blocks that export, import and the report cover.
            if (ComponentHelper.isBacnetObjectValidForBalancingObject(fb.nx().getNanoFBType().getTypeId()))
            {
                fbs.add(fb);
            }
        }
        return fbs;
    }

    /** The balancing objects' file of a device in the station: a line "path,value" per object. */
    private static File balancingFile(String name)
    {
        // Files live in a "balancing" folder under the station home, named by the caller.
        return new File(new File(Sys.getStationHome(), "balancing"), name);
    }

    private static String exportBalancingObjects(BIrmBacnetDevice device) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        for (BNanoFunctionBlock fb : balancingObjects(device))
        {
            // For example, a block "Fb1" in folder "Zone" gives the line "Zone/Fb1,<encoded out
            // value>". The out slot is read as a BSimple.
            sb.append(relativePath(fb)).append(',').append(((BSimple)fb.get("out")).encodeToString()).append('\n');
        }
        File file = balancingFile(device.getName() + ".csv");
        // mkdirs creates the folder on the first export, and Files.write replaces any earlier file
        // of the same name.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private static String importBalancingObjects(BIrmBacnetDevice device) throws Exception
    {
        File file = balancingFile(device.getName() + ".csv");
        int count = 0;
        // A missing file makes readAllLines throw, which fails this device.
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
        {
            // The limit of 2 splits only at the first comma, so an encoded value that contains
            // commas stays whole.
            String[] f = line.split(",", 2);
            BValue fb = device.getIrmProgram().at(f[0]);
            // Lines whose path does not resolve, or names a block that is not a balancing object,
            // are skipped and not counted.
            if (fb instanceof BNanoFunctionBlock && balancingObjects(device).contains(fb))
            {
                BSimple out = (BSimple)((BNanoFunctionBlock)fb).get("out");
                ((BNanoFunctionBlock)fb).set("out", (BValue)out.decodeFromString(f[1]));
                count++;
            }
        }
        return count + " balancing objects from " + file.getPath();
    }

    /** The report: a line "device,object,value" per balancing object of all the network's devices or of the listed ones. */
    private File generateBalancingReport(List<BIrmBacnetDevice> listed) throws Exception
    {
        // allDevices reports on the whole network; any other choice reports only the devices
        // resolved from the config's list.
        List<BIrmBacnetDevice> devices = config.getReportOption().getReportOption() == BReportGenerationParameterEnum.allDevices
            ? networkDevices() : listed;
        StringBuilder sb = new StringBuilder("device,object,value\n");
        for (BIrmBacnetDevice device : devices)
        {
            for (BNanoFunctionBlock fb : balancingObjects(device))
            {
                // The path is unescaped in the report, while the export files keep escaped paths
                // so that they can be resolved on import.
                sb.append(device.getDeviceName()).append(',').append(SlotPath.unescape(relativePath(fb))).append(',')
                  .append(((BSimple)fb.get("out")).encodeToString()).append('\n');
            }
        }
        // A fixed file name, so each report replaces the one before.
        File file = balancingFile("BalancingReport.csv");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The block's slot path below its program, as BIrmProgram.get resolves it one name at a time. */
    private static String relativePath(BNanoFunctionBlock fb)
    {
        // Escaped names are joined upward until the program is reached. For example, block "Fb1"
        // in folder "Zone" gives "Zone/Fb1".
        String path = fb.getName();
        for (javax.baja.sys.BComplex c = fb.getParent(); c != null && !(c instanceof BIrmProgram); c = c.getParent())
        {
            path = c.getName() + "/" + path;
        }
        return path;
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIrmBatchOperationJob.class);
}
