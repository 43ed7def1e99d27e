/*
 * Wiresheet view, preferred for IRM folders and subfolders, that shows a device status banner
 * above the normal sheet. On load it gets the control manager from the folder, or from the folder
 * returned by a subfolder. It subscribes to that manager's device, draws its sync status, and then
 * wraps the original content in a fixed vertical split with the banner on top. Component events on
 * the device's sync status or status slots redraw the banner, and deactivation drops every
 * subscription. getWireSheetPane digs the sheet pane back out of the wrapped layout.
 */
package com.honeywell.irmnano.ui;

import com.honeywell.irmnano.composite.BIrmSubFolder;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.manager.BIrmFolder;
import com.tridium.wiresheet.BWireSheetPane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.wiresheet.BWireSheet;

/**
 * Class: BIrmWiresheet This class is used to provide wiresheet UI for IRM.
 *
 */

@NiagaraType(agent = @AgentOn(types = { "honIrmConfig:IrmFolder","honIrmConfig:IrmSubFolder" },defaultAgent=AgentOn.Preference.PREFERRED))
public class BIrmWiresheet extends BWireSheet {
    /* (non-Javadoc)
     * @see javax.baja.sys.BValue#getType()
     */
    public Type getType() { return TYPE; }

    /**
     * Returns the BIrmWiresheet type.
     */
    public static final Type TYPE = Sys.loadType(BIrmWiresheet.class);
    
    /** The title pane. */
    private BEdgePane titlePane = new BEdgePane();

    /** Lexicon instance used to obtain diplayable text. */
    private final static Lexicon lex = Lexicon.make(BIrmWiresheet.class);
    
    /** Displays this label when the device is down. */
    private final static String DEVICE_DOWN = lex.getText("wiresheet.sync.status.device.down");
    
    /* Sets the project synch status divider position. */
    private final static int DIVIDER_POSITION = 3;

    // super.doLoadValue runs first so that getContent returns the sheet's built content before it
    // is wrapped.
    @Override
    public void doLoadValue(BObject value, Context cx)
    {
        super.doLoadValue(value, cx);
        BIrmControlManager ctrlManager = null;
        if (value instanceof BIrmFolder) {
            ctrlManager = ((BIrmFolder)value).nx().getControlManager();
        }
        else if(value instanceof BIrmSubFolder) {
            BIrmFolder irmFolder = ((BIrmSubFolder)value).getIrmFolder();
            ctrlManager = irmFolder.nx().getControlManager();
        }
        else {
            // Values of other types keep the plain wiresheet layout without a banner.
            return;
        }
        BIrmBacnetDevice device = ctrlManager.getIrmBacnetDevice();
        // With no device there is no subscription and the banner stays empty, but the layout is
        // still wrapped below.
        if(null != device) {
            // Depth 0 subscribes to the device itself, which is enough for the slot-change events
            // handled in handleComponentEvent.
            registerForComponentEvents(device, 0);
            updateProjectStatus(device);
        }
        
        // Place the status title pane above the original content.
        BWidget content = getContent();
        setContent(new BNullWidget());
        BSplitPane viewContentPane = new BSplitPane();
        viewContentPane.setWidget1(titlePane);
        viewContentPane.setWidget2(new BBorderPane(content, BBorder.none, BInsets.make(0, 0, 0, 0)));
        viewContentPane.setOrientation(BOrientation.vertical);
        // The divider is placed at position 3 and cannot be moved.
        viewContentPane.setDividerPosition(DIVIDER_POSITION);
        viewContentPane.setMoveableDivider(false);
        setContent(viewContentPane);
    }

    @Override
    public BWireSheetPane getWireSheetPane()
    {
        BWidget content = getContent();
        // Before doLoadValue wraps the content, or for values it did not wrap, the content is not
        // a split pane, so the base lookup is used. The cast chain assumes the wrapped content was
        // a title pane holding the sheet pane.
        if (content instanceof BSplitPane) {
           BSplitPane splitPane = (BSplitPane)getContent();
           BBorderPane borderPane = (BBorderPane)splitPane.getWidget2();
           BTitlePane pane = (BTitlePane)borderPane.getContent();
           return (BWireSheetPane)pane.getContent();
        }
        else {
            return super.getWireSheetPane();
        }
    }

    @Override
    public void deactivated()
    {
        super.deactivated();
        // Dropping every subscription after deactivation stops device events from updating a view
        // that is no longer shown.
        unregisterForAllComponentEvents();
    }
    
    /**
     * Displays the synch status when device is not down otherwise displays the device is down when needed.
     */
    private void updateProjectStatus(final BIrmBacnetDevice device)
    {
        BLabel lblDeviceStatus = null;
        // A down device takes priority, so its sync text is not shown at all.
        if(!device.getStatus().isDown())
        {
            String projectStatus = device.getIrmSynchStatus();
            // "In Sync", ignoring case, is shown in green. Any other sync text is shown in red
            // with the attention icon.
            if("In Sync".equalsIgnoreCase(projectStatus))
            {
                lblDeviceStatus = new BLabel(projectStatus);
                lblDeviceStatus.setForeground(BBrush.makeSolid(BColor.green));
            }
            else
            {
                BImage attn = BImage.make(BIcon.make("module://honIrmConfig/res/attention.png"));
                lblDeviceStatus = new BLabel(attn, projectStatus);
                lblDeviceStatus.setForeground(BBrush.makeSolid(BColor.red));
            }
        }
        else
        {   BImage attn = BImage.make(BIcon.make("module://honIrmConfig/res/attention.png"));
            lblDeviceStatus = new BLabel(attn, DEVICE_DOWN);
            lblDeviceStatus.setForeground(BBrush.makeSolid(BColor.red));
        }
     
        // A new label replaces the left side of the banner on each call, so only the latest status
        // is displayed.
        lblDeviceStatus.setFont(BFont.make("bold 14pt"));
        titlePane.setLeft(lblDeviceStatus);
    }
    
    @Override
    public void handleComponentEvent(BComponentEvent event) {
        super.handleComponentEvent(event);
        // Only changes to the device's irmSynchStatus or status slots trigger a redraw; other slot
        // changes are handled by the base class alone.
        if (null != event && event.getSourceComponent() instanceof BIrmBacnetDevice
                && (event.getSlotName().equals(BIrmBacnetDevice.irmSynchStatus.getName()) || event.getSlotName()
                        .equals(BIrmBacnetDevice.status.getName()))) {
            BIrmBacnetDevice device = (BIrmBacnetDevice) event.getSourceComponent();
            updateProjectStatus(device);
        }
    }
}
