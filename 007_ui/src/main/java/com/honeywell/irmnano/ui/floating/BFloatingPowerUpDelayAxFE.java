/*
 * Workbench field editor for a float slot that packs a power-up behaviour and a delay time into
 * one number. doLoadValue builds the widgets and has BFloating split the stored float into a
 * BPowerUPDelayEnum and a time. It then selects the behaviour's display tag in the drop-down and
 * loads the time into a nested float editor. A widget subscriber marks the editor modified and, on
 * behaviour changes, shows the time row only for WaitAccordingToTheSelectedPowerUpDelay.
 * doSaveValue checks the entered time and has BFloating pack behaviour and time back into a float,
 * saving the incoming value unchanged if the check fails.
 */
package com.honeywell.irmnano.ui.floating;

import com.honeywell.irm.outputs.BFloating;
import com.honeywell.irm.outputs.BPowerUPDelayEnum;
import com.honeywell.irm.outputs.FloatingPowerUpDelayFieldsObject;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFloat;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
public class BFloatingPowerUpDelayAxFE extends BWbFieldEditor {
    
    @Override
    public Type getType() { return TYPE; }
    
    public static final Type TYPE = Sys.loadType(BFloatingPowerUpDelayAxFE.class);
    
    private static final int COLS_MEM_DETAILS = 1;
    
    /*** Power Up Delay behaviour drop down ***/
    private BListDropDown powerUpBehaviourDropDown;
    
    /*** Power Up Delay time ***/
    private BWbFieldEditor powerUpDelayTime;
    
    /*** Power UP Delay Unit ***/
    private BLabel powerUpDelayTimeUnitLbl;
    
    /**** Power Delay Name label ***/
    private BLabel powerUpDelayTimeNameLbl;
    
    private static final Lexicon lexicon = Lexicon.make(BFloatingPowerUpDelayAxFE.class);
    
    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");
    private static final String POWER_UP_DELAY_ERROR = "power up delay time not valid";
    
    /**
     * Checked by doLoadValue; while false, each load builds the widgets and subscriber anew.
     */
    private boolean init ;
    
    public BFloatingPowerUpDelayAxFE() {
        init = false;
    }
    
    /**
     * Set to this on each load; the subscriber calls setModified on it and error dialogs use it as
     * their owner.
     */
    BFloatingPowerUpDelayAxFE viewFE = null;
    
    @Override
    protected void doLoadValue(BObject value, Context cx) throws Exception {
        // The superclass load runs first, then widget creation, which must come before the
        // drop-down selection and time load below.
        super.doLoadValue(value, cx);
        if (!init) {
            initializeEditor(value);
        }
        viewFE = this;
        FloatingPowerUpDelayFieldsObject powerUpDelayObj = 
                getFloatingPowerUpDelayFieldsObject(value);
        // The null-context display tag matches the list items added in initializeEditor, so
        // setSelectedItem can find it.
        String powerUpDelayTimeTxt = powerUpDelayObj.getFloatingPowerUpDelayBehaviorEnum().
                                getDisplayTag(null);
        powerUpBehaviourDropDown.setSelectedItem(powerUpDelayTimeTxt);
        powerUpDelayTime.loadValue(BFloat.make(powerUpDelayObj.getPowerupDelayTime()),cx);
    }
    
    @Override
    protected BObject doSaveValue(BObject value, Context cx) throws Exception {
        // Stays the incoming value unless the entered time passes validation and is repacked.
        BObject userSavedValue = value;
        BObject userEnteredValue = powerUpDelayTime.saveValue();
        if(userEnteredValue instanceof BFloat) {
            int powerUpDelayTimeVal = 
                               validatePowerUpDelayTimeValueIsValid((BFloat) userEnteredValue);
            // -1 signals a rejected time whose error dialog was already shown, so the original
            // value is saved.
            if(powerUpDelayTimeVal == -1) {
                return super.doSaveValue(userSavedValue, cx);
            }
            FloatingPowerUpDelayFieldsObject powerUpDelayObj = 
                                         new FloatingPowerUpDelayFieldsObject();
            powerUpDelayObj.setFloatingPowerUpDelayBehaviorEnum(getPowerUpDelayEnum());
            powerUpDelayObj.setPowerupDelayTime(((BFloat) userEnteredValue).getInt());
            // BFloating packs the drop-down's behaviour and the entered integer time into one int,
            // stored back as a BFloat.
            int autoSynchIntervalVal =
                    BFloating.getPowerUpDelayValueAccordingoPowerUpEnum(powerUpDelayObj);
            userSavedValue = BFloat.make(autoSynchIntervalVal);
        }
        return super.doSaveValue(userSavedValue, cx);
    }
    
    /**
     * Get Floating Power Up Delay Fields object
     *
     * @param value Value
     */
    public FloatingPowerUpDelayFieldsObject getFloatingPowerUpDelayFieldsObject(BObject value) {
        FloatingPowerUpDelayFieldsObject powerUpDelayObj =
                new FloatingPowerUpDelayFieldsObject();
        // A non-BFloat value gets a newly constructed fields object rather than a decoded one.
        if (value instanceof BFloat) {
           powerUpDelayObj = BFloating.getFloatingPowerUpDelayFieldsObject((BFloat) value);
        }
        return powerUpDelayObj;
    }
    
    /**
     * Initial load of widgets
     *
     * @param value Value
     */
    private void initializeEditor(BObject value) {
        /*** Populate Power Up Delay drop down ***/
        powerUpBehaviourDropDown = new BListDropDown();
        BList powerUpBehavOptionList = powerUpBehaviourDropDown.getList();
        BEnumRange enumRange = BPowerUPDelayEnum.DEFAULT.getRange();
        // Items follow getOrdinals order and use the same null-context tags that
        // getPowerUpDelayEnum compares against.
        for (int ordinal : enumRange.getOrdinals()) {
            powerUpBehavOptionList.addItem(enumRange.getDisplayTag(ordinal, null));
        }
        /*** Load Power UP Delay time widget ***/
        powerUpDelayTime = BWbFieldEditor.makeFor(value);
        
        // A one-column main pane stacks a two-column row (behaviour label, drop-down) over a
        // three-column row (time name, time editor, unit label).
        BGridPane powerUpDelayPane = new BGridPane(2);
        BGridPane powerUpDelayMainPane = new BGridPane(1);
        BGridPane
        powerUpDelayUnitPane = new BGridPane(3);
        // Trailing spaces pad the behaviour label's text within its grid cell.
        powerUpDelayPane.add(null, 
                new BLabel(lexicon.get("powerupdelayAxFE.powerupbehavior") + "     ", BHalign.left));
        powerUpDelayPane.add(null,powerUpBehaviourDropDown);
        powerUpDelayTimeUnitLbl = 
                 new BLabel(lexicon.get("powerupdelayAxFE.powerupdelaytimeunit"), BHalign.left);
        powerUpDelayTimeNameLbl = 
                 new BLabel(lexicon.get("powerupdelayAxFE.powerupdelaytime"), BHalign.left);
        powerUpDelayUnitPane.add(null, powerUpDelayTimeNameLbl);   
        powerUpDelayUnitPane.add(null, powerUpDelayTime);
        powerUpDelayUnitPane.add(null, powerUpDelayTimeUnitLbl);
        
        powerUpDelayMainPane.add(null,powerUpDelayPane);
        powerUpDelayMainPane.add(null,powerUpDelayUnitPane);
        setContent(powerUpDelayMainPane);
        /*** Register Listener ***/
        FloatingPtPowerDelayWidgetSubscriber subscriber =
                new FloatingPtPowerDelayWidgetSubscriber();
        // One subscriber serves both widgets and tells them apart by identity.
        subscriber.subscribe(powerUpBehaviourDropDown);
        subscriber.subscribe(powerUpDelayTime);
    }
    
    
    /**
     * Power Up Delay widget Subscriber.
     */
    private class FloatingPtPowerDelayWidgetSubscriber extends WidgetSubscriber {
        /**
         * Marks the editor modified and updates field visibility on changes.
         */
        public void modified(BWidgetEvent event) {
            BWidget objSource = event.getWidget();
            /* Event from Power Up behaviour list drop down. */
            if (objSource == powerUpBehaviourDropDown) {
                viewFE.setModified();
                setPowerUpDelayFieldVisibility();
            }
            if (objSource == powerUpDelayTime){
                viewFE.setModified();
            }
        }
        
        private void setPowerUpDelayFieldVisibility() {
            BPowerUPDelayEnum powerUPDelayEnum = getPowerUpDelayEnum();
            // Only WaitAccordingToTheSelectedPowerUpDelay shows the time row, preloaded with 4095,
            // the upper bound checked on save, which replaces any typed value. Other behaviours
            // hide the row and load the behaviour's ordinal, which is then saved as the time
            // without a range check.
            if (BPowerUPDelayEnum.WaitAccordingToTheSelectedPowerUpDelay.
                                           equals(powerUPDelayEnum)) {
                powerUpDelayTime.setVisible(true);
                powerUpDelayTime.loadValue(BFloat.make(
                          4095.0F));
                powerUpDelayTimeUnitLbl.setVisible(true);
                powerUpDelayTimeNameLbl.setVisible(true);
            } else {
                powerUpDelayTime.setVisible(false);
                powerUpDelayTimeUnitLbl.setVisible(false);
                powerUpDelayTime.loadValue(BFloat.make(powerUPDelayEnum.getOrdinal()));
                powerUpDelayTimeNameLbl.setVisible(false);
            }
        }

    }
    
    /**
     * Returns the entered time as an int, or -1 after an error dialog. The try guards only the
     * getInt call. The 1..4095 range applies only under WaitAccordingToTheSelectedPowerUpDelay:
     * 5000 or 0 there gives -1, while 5000 under another behaviour is returned as is.
     */
    private int validatePowerUpDelayTimeValueIsValid(BFloat userEnteredValue) {
        int powerUpDelayTimeVal = -1;
        try {
            powerUpDelayTimeVal = userEnteredValue.getInt();
        } catch(Exception ex) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.finer(POWER_UP_DELAY_ERROR);
            }
            BDialog.error(
                    viewFE,
                    lexicon.get("powerupdelayAxFE.dialog.title"),
                    lexicon.get("powerupdelayAxFE.dialog.powerupdelaytime.integer"));
            return powerUpDelayTimeVal;
        }
        /*** Need to validate the Power up delay time only if 
         *   power up behavior is set to
         *  WaitAccordingToTheSelectedPowerUpDelay. ***/
        BPowerUPDelayEnum powerUpDelayEnum = getPowerUpDelayEnum();
        if (powerUpDelayEnum.equals(
            BPowerUPDelayEnum.WaitAccordingToTheSelectedPowerUpDelay)  &&
           (powerUpDelayTimeVal > 4095 ||
                                            powerUpDelayTimeVal < 1)) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.finer(POWER_UP_DELAY_ERROR);
            }
            // Bounds 1 and 4095 are passed as the dialog text's two arguments, matching the
            // inclusive check above.
            BDialog.error(
                    viewFE,
                    lexicon.get("powerupdelayAxFE.dialog.title"),
                    lexicon.getText("powerupdelayAxFE.dialog.powerupdelaytime.integer.range",
                               new Object[] {
                        Integer.toString(1), 
                        Integer.toString(4095)}));
            powerUpDelayTimeVal = -1;
        }
        return powerUpDelayTimeVal;
    }
    
    /**
     * Maps the selected drop-down text back to an enum by matching each ordinal's null-context
     * display tag; with no match, DEFAULT is returned. For example, text equal to the tag of
     * ordinal 2 yields make(2).
     */
    private BPowerUPDelayEnum getPowerUpDelayEnum() {
        BEnumRange enumRange = BPowerUPDelayEnum.DEFAULT.getRange();
        BPowerUPDelayEnum powerUpDelayEnum = BPowerUPDelayEnum.DEFAULT;
        for (int ordinal : enumRange.getOrdinals()) {
            if (enumRange.getDisplayTag(ordinal, null).equals(
                    powerUpBehaviourDropDown.getList().getSelectedItem().toString())) {
                powerUpDelayEnum = BPowerUPDelayEnum.make(ordinal);
                break;
            }
        }
        return powerUpDelayEnum;
    }
    
}
