/*
 * Supplies the Workbench menu for IRM program components and is registered as the preferred menu
 * agent for that type. doMakeMenu builds the default component menu and then edits the first
 * submenu under "actions". It wraps selected items in local command classes and enables the two
 * password items only when the program reports password support. It also swaps the delete item for
 * a program-specific delete command. handleTeachOptionInDialog prefills a teach option from the
 * network's config, shows it in an editable dialog, and writes the chosen option back to the
 * config.
 */
package com.honeywell.irmnano.ui;

import com.honeywell.irmnano.commiss.BIrmConfig;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.manager.BIrmProgram;
import com.honeywell.irmnano.util.BTeachParameterEnum;
import com.honeywell.irmnano.util.BTeachToControllerArguments;
import com.honeywell.irmnano.util.ComponentHelper;
import com.honeywell.irmnano.util.DeviceModelEnum;
import com.tridium.workbench.nav.BComponentMenuAgent;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * The Class BIrmProgramMenuAgent.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "honIrmConfig:IrmProgram" },defaultAgent=AgentOn.Preference.PREFERRED))
 
public class BIrmProgramMenuAgent extends BComponentMenuAgent{      
    
    /** Module's INSTANCE. */
    public static final BIrmProgramMenuAgent INSTANCE = new BIrmProgramMenuAgent();

    /* (non-Javadoc)
     * @see javax.baja.sys.BValue#getType()
     */
    public Type getType() { return TYPE; }  
    
    /** The Constant TYPE. */
    public static final Type TYPE = Sys.loadType(BIrmProgramMenuAgent.class);
    
    /** The Constant STR_ACTIONS. */
    private static final String STR_ACTIONS = "actions";
    
    
    /** The Constant lexicon. */
    public static final UiLexicon lexicon = new UiLexicon(BIrmProgramMenuAgent.class);
    
    /** The Constant ONE. */
    private static final int ONE = 1;

    /**
     * Handle teach option in dialog.
     *
     * @param title the title
     * @param irmProgram the irm program
     * @param owner the owner
     * @param isFullTeach the is full teach
     * @return the b teach to controller arguments
     * @throws Exception the exception
     */
    protected BTeachToControllerArguments handleTeachOptionInDialog(String title, BIrmProgram irmProgram,
        BWidget owner, boolean isFullTeach) throws Exception {

        // Returned unchanged, with its default teach option, when there is no device, no network or
        // no config. Null is returned only when the dialog is cancelled.
        BTeachToControllerArguments teachToControllerArgs = new BTeachToControllerArguments();

        BIrmBacnetDevice irmDevice = irmProgram.getIrmDevice();
        if (null == irmDevice) {
            return teachToControllerArgs;
        }

        BComponent parent = irmDevice.getNetwork();
        if (null == parent) {
            return teachToControllerArgs;
        }

        // Only the first config child of the device's network is used. With none, no dialog is
        // shown and the default arguments are returned.
        BIrmConfig[] irmConfigs = parent.getChildren(BIrmConfig.class);
        if (irmConfigs.length >= ONE) {
            BIrmConfig irmConfig = irmConfigs[0];
            // Leasing the config to depth 1 brings its proxy properties up to date in Workbench
            // before the last selected teach option is read from it.
            irmConfig.lease(ONE);
            BTeachParameterEnum teachParamEnum = irmConfig.getLastSelectedTeachOption();
            // The option is rebuilt from its ordinal, so the dialog opens on the option chosen
            // last time.
            teachToControllerArgs.setTeachOption(BTeachParameterEnum.make(teachParamEnum.getOrdinal()));
            
            // Encryption and compression options are unhidden only for a full teach, and only when
            // the device's model name, after slot-path unescaping, is an SMB model.
            if (isFullTeach && DeviceModelEnum.isSMBDevice(SlotPath.unescape(irmDevice.getDeviceModelName().getTag()))) {
                ComponentHelper.unhideEncryptionCompressionOptionsInTeachToControllerArgumentsComponent(teachToControllerArgs);
            }
           
            // The dialog edits the arguments object in place and returns null when the user
            // cancels.
            BObject buttonOkCancel = BWbFieldEditor.dialog(owner, title, teachToControllerArgs);
            if (null == buttonOkCancel) {
                return null;
            }
            // The option is stored only after OK, so a cancelled dialog leaves the remembered
            // option unchanged.
            irmConfig.setLastSelectedTeachOption(BTeachParameterEnum.make(teachToControllerArgs.getTeachOption()
                .getOrdinal()));
        }
        return teachToControllerArgs;
    }

    /**
     * Do make menu.
     *
     * @param owner the owner
     * @param target the target
     * @param context the context
     * @return the b menu
     */
    @Override 
    protected BMenu doMakeMenu(BWidget owner, BObject target, Context context) {
        // The default component menu comes first; this method only rewires or disables items that
        // the default menu already contains.
        BMenu menu = super.doMakeMenu(owner, target, context);
        
        if(null != menu.get(STR_ACTIONS)){
            BMenuItem actions= (BMenuItem)menu.get(STR_ACTIONS);
            // Only the first submenu found under the "actions" item is processed.
            BMenu []actionMenu =actions.getChildren(BMenu.class);
            if (actionMenu.length > 0) {
                boolean usingEncryption = false;
                BComponent comp;
                // When the menu is opened on a component space, its root component stands in as
                // the target.
                if (target instanceof BComponentSpace) {
                    comp = (BComponent) ((BComponentSpace) target).getRootComponent();
                } else {
                    comp = (BComponent) target;
                }
                if (comp instanceof BIrmProgram) {
                    BIrmProgram irmProgram = (BIrmProgram) comp;
                    BIrmBacnetDevice irmDevice = irmProgram.getIrmDevice();
                    if (irmDevice != null) {
                        // The device object and, when its model name tag still equals the dynamic
                        // enum default, the control manager are leased before password support is
                        // queried.
                        irmDevice.leaseDeviceObject(0);
                        if (irmProgram.getControlManager().getDeviceModelName().getTag().equals(BDynamicEnum.DEFAULT.getTag())) {
                            irmProgram.getControlManager().lease(ONE);
                        }
                        // usingEncryption stays false when the target is not a program or has no
                        // device, so the password items end up disabled.
                        usingEncryption = irmProgram.isPasswordSupportedVersion();
                    }
                }
                BMenuItem [] actionMenuItems = actionMenu[0].getMenuItems();                
                for(BMenuItem item: actionMenuItems) {
                    // Items are matched by display text, ignoring case. Each replacement receives
                    // the item's current command so the wrapper can pass it on.
                    if("Clear Project".equalsIgnoreCase(item.getText()) || "Clear Controller".equalsIgnoreCase(item.getText())) {
                        item.setCommand(new ClearCommand(owner, item.getText(), item.getCommand()));
                     }
                    else if("Check Hw Compatibility".equalsIgnoreCase(item.getText())) {
                        item.setCommand(new CheckHwCompatibilityCommand(owner, item.getText(), target,
                            item.getCommand()));}
                    else if("Check Application Compatibility".equalsIgnoreCase(item.getText())) {
                        // The application compatibility item uses the same command class as the
                        // hardware compatibility item.
                        item.setCommand(new CheckHwCompatibilityCommand(owner, item.getText(), target,
                            item.getCommand()));
                    }
                    else if("Teach To Controller".equalsIgnoreCase(item.getText())) {
                        item.setCommand(new TeachCommand(owner, item.getText(), target, item.getCommand()));
                    }
                    else if("Teach Full Application To Controller".equalsIgnoreCase(item.getText())) {
                       
                        item.setCommand(new ApplicationFileDownloadCommand(owner, item.getText(), target,
                                item.getCommand()));
                    }

                    else if (BIrmProgram.setControllerPassword.getDefaultDisplayName(null).equals(item.getText())
                        || BIrmProgram.resetToolPassword.getDefaultDisplayName(null).equals(item.getText())) {
                        // The password items are compared case-sensitively against the default
                        // display names of the two program actions.
                        item.setEnabled(usingEncryption);
                    }
                }
            }
        }       

        
        // Replace the delete command for IRM programs.
        BComponent comp;
        // The target is resolved again because the actions block above is skipped when there is no
        // actions submenu.
        if (target instanceof BComponentSpace) {
            comp = (BComponent) ((BComponentSpace) target).getRootComponent();
        } else {
            comp = (BComponent) target;
        }
        // Targets that are not IRM programs keep the default delete command.
        if (!(comp instanceof BIrmProgram)) {
            return menu;
        }
        
        
        BMenuItem menuList[] = menu.getMenuItems();
        for(int i=0; i < menuList.length; i++)
        {
            // Only the first item named "delete" is replaced, and only when the owner is a
            // transfer widget, because the new command is built from that widget.
            if("delete".equalsIgnoreCase(menuList[i].getName()) && owner instanceof BTransferWidget)
            {
                menuList[i].setCommand(new ProgramDeleteCommand((BTransferWidget)owner));
                break;
            }
        }
        return menu;
    }
  
   
}
