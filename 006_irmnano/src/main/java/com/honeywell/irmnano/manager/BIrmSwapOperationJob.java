package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.applicationfile.IrmApplicationFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Swaps the programs of the given controllers out of the station or back in. A program swapped out
 * is backed up in the station's files (irmBackup/&lt;device&gt;.prog) and a program proxy with its
 * counts stands in its place; swapping in restores it from the backup.
 */
@NiagaraType
public class BIrmSwapOperationJob extends BSimpleJob
{
    public enum SwapOperation { SWAP_OUT, SWAP_IN }

    private BIrmBacnetDevice[] devices;
    private SwapOperation operation;

    public BIrmSwapOperationJob() {}

    public BIrmSwapOperationJob(BIrmBacnetDevice[] devices, SwapOperation operation)
    {
        this.devices = devices;
        this.operation = operation;
    }

    @Override
    public void run(Context cx) throws Exception
    {
        List<String> failures = new ArrayList<>();
        for (BIrmBacnetDevice device : devices)
        {
            try
            {
                if (operation == SwapOperation.SWAP_OUT) swapOut(device); else swapIn(device);
                log().success(device.getDeviceName() + ": " + operation);
            }
            catch (Exception e)
            {
                log().failed(device.getDeviceName() + ": " + e.getMessage(), e);
                failures.add(device.getDeviceName());
            }
        }
        if (!failures.isEmpty())
        {
            throw new Exception(operation + " failed on " + String.join(", ", failures));
        }
    }

    private static File backupFile(BIrmBacnetDevice device)
    {
        return new File(new File(Sys.getStationHome(), "irmBackup"), SlotPath.escape(device.getSlotPath().getBody()) + ".prog");
    }

    /** Backs the program up in the station's files and leaves its counts in a program proxy; a device swapped out already is left. */
    public static void swapOut(BIrmBacnetDevice device) throws Exception
    {
        if (device.getIsSwappedOut())
        {
            return;
        }
        BIrmProgram program = device.getIrmProgram();
        backup(device);
        BNanoProgramProxy proxy = new BNanoProgramProxy();
        int links = 0;
        for (IIrmFolder folder : program.getIRMSupportedFolders())
        {
            for (BComponent c : ((BComponent)folder).getChildComponents())
            {
                links += c.getLinks().length;
            }
        }
        proxy.add(SlotPath.escape(AutomaticProperties.NUMBER_OF_FOLDERS.getText()), javax.baja.sys.BInteger.make(program.getIRMSupportedFolders().size()));
        proxy.add(SlotPath.escape(AutomaticProperties.NUMBER_OF_FUNCTIONBLOCKS.getText()), javax.baja.sys.BInteger.make(program.getControlManager().getNumberOfFunctionBlocks()));
        proxy.add(SlotPath.escape(AutomaticProperties.NUMBER_OF_LINKS.getText()), javax.baja.sys.BInteger.make(links));
        mount(program, new byte[0]);
        device.add("nanoProgramProxy", proxy);
        device.setIsSwappedOut(true);
    }

    /** Writes the program to its backup file. */
    public static void backup(BIrmBacnetDevice device) throws Exception
    {
        File file = backupFile(device);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), device.getIrmProgram().encodeProgram());
    }

    /** The encoded program that the device's controller is to hold: a swapped-out device's is its backup. */
    public static byte[] programOf(BIrmBacnetDevice device) throws Exception
    {
        return device.getIsSwappedOut() ? Files.readAllBytes(backupFile(device).toPath()) : device.getIrmProgram().encodeProgram();
    }

    /**
     * The application file of the program that the device's controller is to hold. A swapped-out
     * device's backup is mounted in its program while the file is made (its links need the station).
     */
    public static IrmApplicationFile applicationFileOf(BIrmBacnetDevice device) throws Exception
    {
        BIrmProgram program = device.getIrmProgram();
        if (!device.getIsSwappedOut())
        {
            return program.makeApplicationFile();
        }
        mount(program, programOf(device));
        IrmApplicationFile file = program.makeApplicationFile();
        mount(program, new byte[0]);
        return file;
    }

    /** Replaces the program's folders by the encoded ones; the changes counted stay (a swap changes no program). */
    private static void mount(BIrmProgram program, byte[] bytes) throws Exception
    {
        int changes = program.getControlManager().getChangeCount();
        program.decodeProgram(bytes, BIrmControlManager.tempMountContext);
        program.getControlManager().setInt(BIrmControlManager.changeCount, changes, null);
    }

    /** Restores the program from its backup, with the changes not taught when it was swapped out (none after a teach of the backup). */
    public static void swapIn(BIrmBacnetDevice device) throws Exception
    {
        if (!device.getIsSwappedOut())
        {
            return;
        }
        File file = backupFile(device);
        mount(device.getIrmProgram(), Files.readAllBytes(file.toPath()));
        for (BNanoProgramProxy proxy : device.getChildren(BNanoProgramProxy.class))
        {
            device.remove(proxy);
        }
        device.setIsSwappedOut(false);
        Files.delete(file.toPath());
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIrmSwapOperationJob.class);
}
