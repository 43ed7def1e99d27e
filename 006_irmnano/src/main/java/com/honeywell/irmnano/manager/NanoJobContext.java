/*
 * Records the state and outcome of one job run by NanoJobManager: its operation, device name,
 * start time, running flag, error and detail message. A context starts out running with its timer
 * set, and logStart can restart the timer. Either failed or success then clears the running flag,
 * stores the result, tells the manager through setJobComplete and logs. The logging and manager
 * calls are each skipped when that reference is null.
 */
package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.util.LexiconUtil;

import java.util.EnumSet;
import java.util.Optional;
import java.util.logging.Logger;

import javax.baja.sys.BasicContext;

/**
 * Context class for jobs handled by NanoJobManager.
 */
public class NanoJobContext extends BasicContext
{
    public enum Operation
    {
        STARTUP, PING, LEARN, CHECK, TEACH, CLEAR_CTRL, CLEAR_PRJ, BACKUP, RESTORE, MASTERSYNC, BULKCREATE, CLONEAPPLIC, RESET_CTRL, SET_CTRL_PW, RESET_APPL_PW, BULK_UPDATE_MAC_ADDR_CONFIG,FULL_APPLICATION_TEACH,
        GENERATE_APPLICATION_FILE, SYNC_BACNET_PARAMS_FROM_DEVICE_TO_APPLICATION, EXPORT_BALANCING_OBJECTS, IMPORT_BALANCING_OBJECTS,BLE_CONFIG, GENERATE_BALANCING_REPORT, NETWORK_SERVER_TIME,IP_CONFIG_READ,BATCH_IP_WRITE,
        ONBOARD_IO_MIGRATION, RESET_OVERRIDES,RENAME_BACNET_OBJECTS,
        TERMINAL_VIEW_SAVE;

        // Unknown ordinals fall back to STARTUP.
        public static Operation make(int ordinal)
        {
           // This is a linear search by position, so make(2) returns LEARN. Reordering or
           // inserting constants changes what every stored int means.
           EnumSet<Operation> set =  EnumSet.allOf(Operation.class);
           Optional<Operation> match = set.stream().filter( e -> e.ordinal() == ordinal ).findFirst();
           if( match.isPresent() ) return match.get();
           return NanoJobContext.Operation.STARTUP;
        }
    };

    /**
     * The job counts as running from construction, and the timer starts here.
     */
    public NanoJobContext(NanoJobManager mgr, Operation op, boolean enforceSingle, Logger log, String devName)
    {
        super();
        manager = mgr;
        startMillis = System.currentTimeMillis();
        this.operation = op;
        this.running = true;
        this.log = log;
        this.deviceName = devName;
    }

    public void logStart()
    {
        // Moves the start time so getDuration measures from this call instead of from
        // construction.
        startMillis = System.currentTimeMillis();
    }

    public void signOn()
    {
        if (log != null)
            log.info(() -> deviceName + ": Starting Operation " + getOperationText() );
    }

    public boolean isRunning()
    {
        return running;
    }

    public void failed(Exception ex)
    {
        // The outcome is stored and running is cleared before the manager is notified, so the
        // manager already sees a finished job.
        error = ex;
        running = false;

        if (manager != null)
            manager.setJobComplete(this);

        if (log != null)
            log.warning(() -> deviceName + ": " + getOperationText() + " failed: " + ex.toString());
    }

    public void success(String detail)
    {
        detailMsg = detail;
        running = false;

        if (manager != null)
            manager.setJobComplete(this);

        if (log != null)
            log.info(() -> deviceName + ": " + getOperationText() + " completed in " + getDuration() + " ms");
    }

    public Logger getLogger()
    {
        return log;
    }

    public Exception getError() {
        return error;
    }

    public Operation getOperation() {
        return operation;
    }

    public String getDetailMsg() {
        // Returns "" when no detail was set, for example after failed, so callers never see null.
        return detailMsg != null ? detailMsg : "";
    }

    public final String getOperationText() {
        return LexiconUtil.getDisplayText(operation );
    }

    public static String getOperationText(int op)
    {
        // The int goes through Operation.make, so an out-of-range value shows the STARTUP text.
        return LexiconUtil.getDisplayText(Operation.make(op ));
    }

    public long getDuration() {
        // No end time is stored, so calling this after success or failed keeps growing with
        // wall-clock time.
        return System.currentTimeMillis() - startMillis;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public void setDeviceName(String devname)
    {
        deviceName = devname;
    }

   private NanoJobManager manager;
   private boolean running;
   private Operation operation;
   private Logger log;
   private Exception error;
   private String detailMsg;
   private long startMillis;
   private String deviceName;
}
