/*
 * Workbench field editor for a float slot that packs an auto-synchronization mode and an interval
 * time into one number. doLoadValue builds the widgets and has BFloating split the stored float
 * into a BAutoSyncIntervalEnum and a time. It then selects the mode's display tag in the drop-down
 * and loads the time into a nested float editor. A widget subscriber marks the editor modified
 * and, when the mode changes, hides or shows the time row and reloads it. doSaveValue checks the
 * entered time against the selected mode and has BFloating pack mode and time back into a float;
 * if the check fails, the incoming value is saved unchanged.
 */
package com.honeywell.irmnano.ui.floating;

import com.honeywell.irm.outputs.BAutoSyncIntervalEnum;
import com.honeywell.irm.outputs.BFloating;
import com.honeywell.irm.outputs.FloatingAutoSynchIntevalFieldsObject;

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
public class BFloatingAutoSynchIntervalAxFE extends BWbFieldEditor {
    
    @Override
    public Type getType() { return TYPE; }
    
    public static final Type TYPE = Sys.loadType(BFloatingAutoSynchIntervalAxFE.class);
    
    /**
     * Assigned this on every load. The subscriber calls setModified on it and error dialogs use it
     * as their owner, so a load must run before any widget event or save.
     */
    private BFloatingAutoSynchIntervalAxFE viewFE = null;
    
    /**
     * Checked by doLoadValue; while false, each load builds the widgets and subscriber anew.
     */
    private boolean init;
    
    /*** Auto synchronization interval enumerator ***/
    private BListDropDown timeBasedRptDropDown;
    
    /*** Auto synchronization interval value **/
    private BWbFieldEditor autoSyncInterval;
    
    private static final int COLS_MEM_DETAILS = 1;
    
    /*** Auto Synchronization Interval unit ***/
    private BLabel autoSynchTimeUnitLbl;
    
    /*** Auto Synchronization Interval Name ***/
    private BLabel autoSyncIntervalNameLbl;
    
    private static final Lexicon lexicon = Lexicon.make(BFloatingAutoSynchIntervalAxFE.class);
    
    /**
     * Both validation failures log at FINER only, after an isLoggable check.
     */
    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");
    private static final String AUTO_SYNCH_INTEVAL_ERROR = "Auto Synch Interval not valid";
    
    @Override
    protected void doLoadValue(BObject value, Context context) throws Exception {        

        // The superclass load runs first, and initializeEditor must follow before any widget below
        // is touched, since the drop-down and nested editor are created there.
        super.doLoadValue(value, context);
        
        if(!init) {
            initializeEditor(value);
        }
        viewFE = this;
        
        /*** Retrieve the Floating Auto Sync Interval Fields Object ***/
        FloatingAutoSynchIntevalFieldsObject autoSynchIntervalObj = 
                getFloatingAutoSynchIntevalFieldsObject(value);
        // The mode's display tag with a null context is the same text initializeEditor put into
        // the list, so setSelectedItem can match it; getAutoSyncIntervalEnum reverses this lookup.
        String autoSynchIntevalTxt = autoSynchIntervalObj.
                       getAutoSynchIntevalEnum().getDisplayTag(null);
        timeBasedRptDropDown.setSelectedItem(autoSynchIntevalTxt);
        
        // Only the decoded time goes into the nested editor, not the raw packed float.
        autoSyncInterval.loadValue(BFloat.make(autoSynchIntervalObj.getAutoSynchIntevalTime()),context);
        
    }
    
    /**
     * Initial load of widgets
     *
     * @param value Value
     */
    private void initializeEditor(BObject value) {
        /*** Populate time based repeat synchronization drop down ***/
        timeBasedRptDropDown = new BListDropDown();
        BList timeBasedOptionList = timeBasedRptDropDown.getList();
        // Items are added in getOrdinals order, using the same null-context display tags that
        // getAutoSyncIntervalEnum compares against.
        BEnumRange enumRange = BAutoSyncIntervalEnum.DEFAULT.getRange();
        for (int ordinal : enumRange.getOrdinals()) {
            timeBasedOptionList.addItem(enumRange.getDisplayTag(ordinal, null));
        }
        /*** Load Auto synchronization interval widget ***/
        autoSyncInterval = BWbFieldEditor.makeFor(value);
        
        // A one-column main pane stacks a two-column row (mode label, drop-down) over a
        // three-column row (interval name, time editor, unit label).
        BGridPane autoSyncIntervalPane = new BGridPane(2);
        BGridPane autoSyncIntervalMainPane = new BGridPane(1);
        BGridPane autoSyncIntervalUnitPane = new BGridPane(3);
        autoSyncIntervalPane.add(null,
                new BLabel(lexicon.get("autoSynchIntervalAxFE.timebasedrepeatedsynch"), 
                        BHalign.left));
        autoSyncIntervalPane.add(null, timeBasedRptDropDown);
        
        autoSynchTimeUnitLbl = new BLabel(lexicon.get("autoSynchIntervalAxFE.autosynchintervalunit"), 
                        BHalign.left);
        
        // Trailing spaces pad the name label's text within its grid cell.
        autoSyncIntervalNameLbl = new BLabel(lexicon.get("autoSynchIntervalAxFE.autosynchinterval") +
                            "                   ",
                        BHalign.left);

        autoSyncIntervalUnitPane.add(null,autoSyncIntervalNameLbl);
        autoSyncIntervalUnitPane.add(null,autoSyncInterval);
        autoSyncIntervalUnitPane.add(null,autoSynchTimeUnitLbl);
        
        autoSyncIntervalMainPane.add(null, autoSyncIntervalPane);
        autoSyncIntervalMainPane.add(null,autoSyncIntervalUnitPane);
        setContent(autoSyncIntervalMainPane);
        /*** Register Listener ***/
        FloatingPtAutoSynchIntervalWidgetSubscriber subscriber =
                new FloatingPtAutoSynchIntervalWidgetSubscriber();
        // Both widgets report to one subscriber, which tells them apart by identity in modified.
        subscriber.subscribe(timeBasedRptDropDown);
        subscriber.subscribe(autoSyncInterval);
    }
    
    /**
     * Get Floating Auto Sync Interval Fields Object
     *
     * @param value Value
     */
    public FloatingAutoSynchIntevalFieldsObject getFloatingAutoSynchIntevalFieldsObject(BObject value) {
        // A non-BFloat value yields a freshly constructed fields object; only a BFloat is decoded
        // by BFloating.
        FloatingAutoSynchIntevalFieldsObject autoSynchIntervalObj =
                new FloatingAutoSynchIntevalFieldsObject();
        if (value instanceof BFloat) {
           autoSynchIntervalObj = BFloating.getFloatAutoSyncIntervalObject((BFloat) value);
        }
        return autoSynchIntervalObj;
    }
    
    /**
     * Save Auto Sync Interval value
     *
     * @param value Value
     * @param cx    Context
     */
    @Override
    protected BObject doSaveValue(BObject value, Context cx) throws Exception {
        // Starts as the incoming value, so any path that skips repacking saves it unchanged.
        BObject userSavedValue = value;
        BObject userEnteredValue = autoSyncInterval.saveValue();
        if (userEnteredValue instanceof BFloat) {
            int autoSynchIntevalTimeVal =
                    validateAutoSynchIntervalTimeValueIsValid((BFloat) userEnteredValue);
            // -1 means validation failed and the user has already seen an error dialog; the
            // original value is then saved.
            if(autoSynchIntevalTimeVal == -1) {
                return super.doSaveValue(userSavedValue, cx);
            }
            FloatingAutoSynchIntevalFieldsObject autoSynchIntervalObj = 
                                     new FloatingAutoSynchIntevalFieldsObject();
            autoSynchIntervalObj.setAutoSynchIntevalEnum(getAutoSyncIntervalEnum());
            // Validation has already rejected fractional input such as 2.5, so getInt here carries
            // the whole entered number.
            autoSynchIntervalObj.setAutoSynchIntevalTime(((BFloat) userEnteredValue).getInt());
            // BFloating packs mode and time into a single int, which is stored back as a BFloat.
            int autoSynchIntervalVal =
                    BFloating.getAutoSyncIntervalValueAccordingoAutoSynchIntervalEnum
                                                 (autoSynchIntervalObj);
            userSavedValue = BFloat.make(autoSynchIntervalVal);
        }

        return super.doSaveValue(userSavedValue, cx);
    }
    
    
    /**
     * Auto Synch Interval widget Subscriber.
     */
    private class FloatingPtAutoSynchIntervalWidgetSubscriber extends WidgetSubscriber {
        /**
         * Marks the editor modified and updates field visibility on changes.
         */
        public void modified(BWidgetEvent event) {
            BWidget objSource = event.getWidget();
            /* Event from Auto Synch Interval list drop down. */
            if (objSource == timeBasedRptDropDown) {
                // A drop-down change marks the editor modified and also resets the time row; a
                // time edit only marks it modified.
                viewFE.setModified();
                setAutoSyncVisibility();
            }
            else if (objSource == autoSyncInterval){
                viewFE.setModified();
            }
        }
        
        private void setAutoSyncVisibility() {
            BAutoSyncIntervalEnum autoSynchIntervalEnum = getAutoSyncIntervalEnum();
            // These three modes carry no user-set time, so the row is hidden and loaded with the
            // mode's ordinal. That ordinal is later saved as the time without a range check, since
            // these modes fall outside it. Every other mode shows the row and loads 255, the top
            // of the validated range, replacing any typed value.
            if (BAutoSyncIntervalEnum.NoTimeBasedRepeatedSynchronization
                   .equals(autoSynchIntervalEnum) || 
                BAutoSyncIntervalEnum.ToClosedAfter24hRandomly.
                                equals(autoSynchIntervalEnum) || 
                BAutoSyncIntervalEnum.ToOpenAfter24hRandomly.
                                equals(autoSynchIntervalEnum)) {
                autoSyncInterval.setVisible(false);
                autoSynchTimeUnitLbl.setVisible(false);
                autoSyncInterval.loadValue(BFloat.make(autoSynchIntervalEnum.getOrdinal()));
                autoSyncIntervalNameLbl.setVisible(false);
            } else {
                autoSyncInterval.setVisible(true);
                autoSynchTimeUnitLbl.setVisible(true);
                autoSyncInterval.loadValue(BFloat.make(255.0F));
                autoSyncIntervalNameLbl.setVisible(true);
            }
        }

    }
    
    /**
     * Maps the drop-down's selected text back to an enum by comparing it with each ordinal's
     * null-context display tag; with no match the result stays DEFAULT. For example, text equal to
     * the tag of ordinal 3 returns make(3).
     */
    private BAutoSyncIntervalEnum getAutoSyncIntervalEnum() {
        BEnumRange enumRange = BAutoSyncIntervalEnum.DEFAULT.getRange();
        BAutoSyncIntervalEnum autoSynchIntervalEnum = BAutoSyncIntervalEnum.DEFAULT;
        for (int ordinal : enumRange.getOrdinals()) {
            if (enumRange.getDisplayTag(ordinal, null).equals
                    (timeBasedRptDropDown.getList().getSelectedItem().toString())) {
                autoSynchIntervalEnum = BAutoSyncIntervalEnum.make(ordinal);
                break;
            }
        }
        return autoSynchIntervalEnum;
    }
    
    
    /**
     * Returns the entered time as an int, or -1 after showing an error dialog. A fractional value
     * such as 2.5 fails the getFloat/getInt comparison. A whole value outside 1..255 fails only
     * under the three modes named below: 300 under ToClosedIndependentOfSynchOperation gives -1,
     * while 300 under any other mode is returned as 300.
     */
    private int validateAutoSynchIntervalTimeValueIsValid(BFloat userEnteredValue) {
        int autoSynchIntervalVal = -1;
        try {
            // Throwing here sends the fractional case through the same catch block that handles
            // any failure of the conversions.
            if (userEnteredValue.getFloat() != userEnteredValue.getInt()) {
                throw new NumberFormatException();
            }
            autoSynchIntervalVal = userEnteredValue.getInt();
        } catch(Exception ex) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.finer(AUTO_SYNCH_INTEVAL_ERROR);
            }
            BDialog.error(
                    viewFE,
                    lexicon.get("autoSynchIntervalAxFE.auto.synch.interval.dialog.title"),
                    lexicon.get("autoSynchIntervalAxFE.dialog.autosynch.integer"));
            return autoSynchIntervalVal;
        }
        /*** Need to validate the auto synch interval value only for 
         * ToClosedOrOpenDependingOnSynchOperation,
         * ToClosedIndependentOfSynchOperation, ToOpenIndependentOfSynchOperation
         * ***/
        BAutoSyncIntervalEnum autoSynchIntervalEnum = getAutoSyncIntervalEnum();
        // The range is inclusive 1 to 255, and the dialog text takes those bounds as its two
        // arguments.
        if ((autoSynchIntervalEnum.equals(
                BAutoSyncIntervalEnum.ToClosedOrOpenDependingOnSynchOperation) ||
           autoSynchIntervalEnum.equals(
                BAutoSyncIntervalEnum.ToClosedIndependentOfSynchOperation) ||
           autoSynchIntervalEnum.equals
           (BAutoSyncIntervalEnum.ToOpenIndependentOfSynchOperation)) &&
           (autoSynchIntervalVal > 255 ||
                                           autoSynchIntervalVal < 1)) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.finer(AUTO_SYNCH_INTEVAL_ERROR);
            }
            BDialog.error(
                    viewFE,
                    lexicon.get("autoSynchIntervalAxFE.auto.synch.interval.dialog.title"),
                    lexicon.getText("autoSynchIntervalAxFE.dialog.autosynch.integer.range",new Object[] {
                        Integer.toString(1), 
                        Integer.toString(255)}));
            autoSynchIntervalVal = -1;
        }
        return autoSynchIntervalVal;
    }

}
