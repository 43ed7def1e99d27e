/*
 * Reacts to IRM refresh notifications in Workbench by refreshing whichever view is active. handle
 * ignores other notification types and calls made with no active view. It invokes the shell's
 * refresh command when the optional UxView flag is true. It then decides by view type: a property
 * sheet, or a wiresheet showing an IRM folder or subfolder, gets the refresh command. An IRM
 * BACnet device manager goes to refreshDeviceManagerDatabase, which leases the named device and
 * repaints the table. The flag check and the view-type check are independent, so both can fire for
 * one notification.
 */
package com.honeywell.irmnano.ui;

import com.honeywell.irmnano.composite.BIrmSubFolder;
import com.honeywell.irmnano.fbfactory.BIrmRefreshNotification;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BIrmFolder;
import com.tridium.workbench.propsheet.BPropertySheet;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;
import javax.baja.wiresheet.BWireSheet;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotificationHandler;
import javax.baja.workbench.view.BWbView;

/**
 * Notification Handler for IRM Refresh Notification.
 */
@SuppressWarnings("deprecation")
@NiagaraType(agent = @AgentOn(types = { "honIrmConfig:IrmRefreshNotification" }, requiredPermissions = "ri"))
public class BIrmRefreshNotificationHandler extends BNotificationHandler {
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BIrmRefreshNotificationHandler.class);
    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");

    /**
     * Handles the IRM Refresh Notification.
     * <p>
     * Invokes the Refresh command when the notification is flagged as coming from a Ux view, when the active view is
     * a Property Sheet, or when it is a WireSheet on an IRM folder. Refreshes the IRM Bacnet Device Manager when that
     * is the active view.
     */
    public void handle(BWbShell shell, BNotification notify, Context cx) {
        // Builds a log prefix of the form "<type name>.handle" for the FINER messages below.
        final String LOG_MSG_PREFIX = TYPE.getTypeName() + ".handle";
        if (!(notify instanceof BIrmRefreshNotification)) {
            return;
        }
        BWbView activeView = shell.getActiveView();
        if (activeView == null) {
            return;
        }
        BObject currentValue = activeView.getCurrentValue();
        // The UxView property is optional; when it is absent, only the type of the active view
        // decides what is refreshed.
        Property prop = notify.getProperty("UxView");
        if (prop != null) {
            boolean isUxView = notify.getBoolean(prop);
            if (isUxView) {
                LOG.log(Level.FINER, "{0} refreshCmd PropertySheet currentValue type[{1}]", new Object[] {
                    LOG_MSG_PREFIX, currentValue.getType().getTypeName() });
                shell.getRefreshCommand().invoke();
            }
        }
        // Always refresh Property Sheet
        if (activeView instanceof BPropertySheet) {
            LOG.log(Level.FINER, "{0} refreshCmd PropertySheet currentValue type[{1}]", new Object[] {
                LOG_MSG_PREFIX, currentValue.getType().getTypeName() });
            shell.getRefreshCommand().invoke();
        } else if (activeView instanceof BWireSheet && (currentValue instanceof BIrmFolder || currentValue instanceof BIrmSubFolder)) {
            BComponent folder = (BComponent) currentValue;
            LOG.log(Level.FINER, "{0} refreshCmd WireSheet currentValue type[{1}] name[{2}]]", new Object[] {
                    LOG_MSG_PREFIX, folder.getType().getTypeName(), folder.getName() });
            shell.getRefreshCommand().invoke();
        } else if (activeView instanceof BIrmBacnetDeviceManager) {
            refreshDeviceManagerDatabase(notify, activeView, currentValue);
        }
    }

    private void refreshDeviceManagerDatabase(BNotification notify, BWbView activeView, BObject currentValue) {
        final String LOG_MSG_PREFIX = TYPE.getTypeName() + ".refreshDeviceManagerDatabase";
        // Refresh IRM Bacnet Device Manager database if that is current Active view
        if (LOG.isLoggable(Level.FINER)) {
            LOG.finer(MessageFormat.format("{0} refreshCmd IRM Bacnet Device Manager currentValue type[{1}]",
                LOG_MSG_PREFIX, currentValue.getType().getTypeName()));
        }

        // The device lookup only runs when the manager is showing a BACnet network. The DeviceName
        // string is used as the name of the network's child slot.
        if (currentValue instanceof BBacnetNetwork) {
            Property prop = notify.getProperty("DeviceName");
            if (prop != null) {
                String deviceName = notify.getString(prop);
                BValue device = ((BBacnetNetwork) currentValue).get(deviceName);
                // A device of any other type, or a missing slot, is skipped without error, and the
                // table is still repainted below.
                if (device instanceof BIrmBacnetDevice) {
                    ((BIrmBacnetDevice) device).leaseDeviceObject(1);
                }
            }
        }
        // This cast holds because handle calls this method only when the active view is a device
        // manager.
        BIrmBacnetDeviceManager devMgr = (BIrmBacnetDeviceManager) activeView;
        devMgr.getModel().getTable().repaint();
    }
}
