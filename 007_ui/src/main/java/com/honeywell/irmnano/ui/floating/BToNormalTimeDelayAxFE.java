/*
 * Edits a float time-delay value with a drop-down of BToNormalTimeDelayEnum options and a text
 * field. Each load rebuilds the widgets, picks the option from whether the value equals
 * Float.MAX_VALUE, and attaches a subscriber that marks the editor modified. Choosing the enable
 * option shows the value row and restores the last typed number kept in latestValue; any other
 * choice hides the row and writes Float.MAX_VALUE into the field. Saving parses the field and
 * checks it against 0..86400 unless the UseTimeDelay option is selected. On failure it restores
 * and saves the value passed in to doSaveValue.
 */
package com.honeywell.irmnano.ui.floating;

import com.honeywell.irm.bacnetobjects.BToNormalTimeDelayEnum;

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
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
public class BToNormalTimeDelayAxFE extends BWbFieldEditor {

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BToNormalTimeDelayAxFE.class);

    private static final Lexicon lexicon = Lexicon.make(BToNormalTimeDelayAxFE.class);
    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");

    private static final String TONORMAL_TIMEDELAY_AX_FE_DIALOG_TITLE = "tonormalTimedelayAxFE.dialog.title";

    /**
     * Upper bound of the inclusive accepted range. Both bounds are also formatted into the range
     * error text, as "0.0" and "86400.0".
     */
    private static final float TO_NORMAL_TIME_DELAY_MAX_VALUE = 86400f;

    private static final float TO_NORMAL_TIME_DELAY_MIN_VALUE = 0f;
    private BListDropDown timeDelayDropDown;
    /**
     * Replaced by a new field on every load in initializeEditor, so the subscriber and doSaveValue
     * always work on the field currently shown.
     */
    private BTextField toNormalTimeDelay = new BTextField();
    /**
     * Last number loaded or parsed from the field. It keeps the previous good value when typing
     * leaves unparseable text, and it is what the value row shows again when the enable option is
     * chosen.
     */
    private BFloat latestValue;
    /**
     * Set to this on each load. It is the owner of the error dialogs and the target of setModified
     * from the inner subscriber.
     */
    private BToNormalTimeDelayAxFE viewFE;
    private BGridPane toNormalTimeDelayValuePane;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doLoadValue(BObject value, Context cx) throws Exception {
        super.doLoadValue(value, cx);
        // The widgets must be rebuilt before the selection below is applied, because the drop-down
        // is created in initializeEditor.
        initializeEditor(value);
        viewFE = this;
        if (value instanceof BFloat) {
            // latestValue is set before the drop-down index, so the visibility handler that reads
            // it has this load's value if it runs.
            latestValue = (BFloat) value;
            // Exactly Float.MAX_VALUE selects the second option of the enum range as added in
            // initializeEditor and makes the field read-only. The value row's visibility is only
            // changed by the subscriber when the drop-down changes.
            if (Float.compare(((BFloat) value).getFloat(), Float.MAX_VALUE) == 0) {
                timeDelayDropDown.setSelectedIndex(1);
                toNormalTimeDelay.setEditable(false);
            } else {
                timeDelayDropDown.setSelectedIndex(0);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BObject doSaveValue(BObject value, Context cx) throws Exception {
        String userEnteredText = toNormalTimeDelay.getText();
        try {
            // An empty or non-numeric field throws NumberFormatException here. That shows the
            // range error and falls through to the restore below.
            Float floatValue = Float.parseFloat(userEnteredText);
            BFloat userEnteredValue = BFloat.make(floatValue);
            // Options are matched by display text. With UseTimeDelay selected, the parsed number
            // is saved with no range check; for example, text 3.4028235E38 is stored unchanged.
            if (timeDelayDropDown.getList().getSelectedItem().toString()
                    .equals(BToNormalTimeDelayEnum.UseTimeDelay.getDisplayTag(null))) {
                return super.doSaveValue(userEnteredValue, cx);
            } else if (isToNormalTimeDelayValueValid(userEnteredValue)) {
                // The field shows the value that gets saved.
                toNormalTimeDelay.setText(userEnteredValue.toString());
                return super.doSaveValue(userEnteredValue, cx);
            }
        } catch (NumberFormatException e) {
            BDialog.error(viewFE, lexicon.get(TONORMAL_TIMEDELAY_AX_FE_DIALOG_TITLE),
                    lexicon.getText("tonormaltimedelayAxFE.dialog.tonormaltimedelay.integer.range",
                            new Object[] { Float.toString(TO_NORMAL_TIME_DELAY_MIN_VALUE),
                                    Float.toString(TO_NORMAL_TIME_DELAY_MAX_VALUE) }));
        }
        // Reached after a parse failure or a failed range check, both of which already showed a
        // dialog. The field is reset to the incoming value's text and that value is saved, so
        // typing 90000 keeps the old value.
        toNormalTimeDelay.setText(value.toString());
        return super.doSaveValue(value, cx);
    }

    /**
     * This method performs boundary checks on to normal delay and shows an error dialog if invalid.
     * @param userEnteredValue
     * @return true if value is valid.
     */
    private boolean isToNormalTimeDelayValueValid(BFloat userEnteredValue) {
        final String TO_NORMAL_TIME_DELAY_ERROR = "to normal time delay not valid";
        float toNoramlTimeDelayVal = -1;
        try {
            toNoramlTimeDelayVal = userEnteredValue.getFloat();
        } catch (Exception ex) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.log(Level.FINER, TO_NORMAL_TIME_DELAY_ERROR, ex);
            }
            BDialog.error(viewFE, lexicon.get(TONORMAL_TIMEDELAY_AX_FE_DIALOG_TITLE),
                    lexicon.get("tonormaltimedelayAxFE.dialog.tonormaltimedelaytime.integer"));
            return false;
        }
        if (toNoramlTimeDelayVal > TO_NORMAL_TIME_DELAY_MAX_VALUE || toNoramlTimeDelayVal < TO_NORMAL_TIME_DELAY_MIN_VALUE) {
            if (LOG.isLoggable(Level.FINER)) {
                LOG.finer(TO_NORMAL_TIME_DELAY_ERROR);
            }
            BDialog.error(viewFE, lexicon.get(TONORMAL_TIMEDELAY_AX_FE_DIALOG_TITLE),
                    lexicon.getText("tonormaltimedelayAxFE.dialog.tonormaltimedelay.integer.range",
                            new Object[] { Float.toString(TO_NORMAL_TIME_DELAY_MIN_VALUE),
                                    Float.toString(TO_NORMAL_TIME_DELAY_MAX_VALUE) }));
            return false;
        }
        return true;
    }

    /**
     * Builds fresh widgets on every call. A one-column pane stacks a row holding a label and the
     * option drop-down over a row holding a label, the text field and a unit label. A new listener
     * is then subscribed to the drop-down and the field.
     */
    private void initializeEditor(BObject value) {
        final int PANE_1 = 1;
        final int PANE_2 = 2;
        final int PANE_3 = 3;
        timeDelayDropDown = new BListDropDown();
        BList toNormalDelayTimeOptionList = timeDelayDropDown.getList();
        BEnumRange enumRange = BToNormalTimeDelayEnum.DEFAULT.getRange();
        // Items are added in ordinal order, so indexes 0 and 1 in doLoadValue refer to the first
        // two ordinals of the enum range.
        for (int ordinal : enumRange.getOrdinals()) {
            toNormalDelayTimeOptionList.addItem(enumRange.getDisplayTag(ordinal, null));
        }

        // The field starts with the loaded value's text; doLoadValue only changes whether it is
        // editable.
        toNormalTimeDelay = new BTextField(value.toString());
        BGridPane toNormalTimeDelayMainPane = new BGridPane(PANE_1);
        BGridPane toNormalTimeDelayEnablePane = new BGridPane(PANE_2);
        toNormalTimeDelayValuePane = new BGridPane(PANE_3);

        toNormalTimeDelayEnablePane.add(null,
                new BLabel(lexicon.get("tonormalTimedelayAxFE.selection"), BHalign.left));
        toNormalTimeDelayEnablePane.add(null, timeDelayDropDown);

        // Trailing spaces pad the name label to widen its column for alignment.
        final String SPACE_FOR_AXFE_ALIGNMENT = "                    ";
        BLabel toNormalTimeDelayNameLbl = new BLabel(
                lexicon.get("tonormalTimedelayAxFE.toNormalTimeDelay") + SPACE_FOR_AXFE_ALIGNMENT, BHalign.left);
        toNormalTimeDelayValuePane.add(null, toNormalTimeDelayNameLbl);
        BLabel toNormalTimeDelayUnitLbl = new BLabel(
                lexicon.get("tonormalTimedelayAxFE.toNormalTimeDelayunit"), BHalign.left);
        // The unit label is created first but added after the field, so the row reads name, field,
        // unit.
        toNormalTimeDelayValuePane.add(null, toNormalTimeDelay);
        toNormalTimeDelayValuePane.add(null, toNormalTimeDelayUnitLbl);
        toNormalTimeDelayMainPane.add(null, toNormalTimeDelayEnablePane);
        toNormalTimeDelayMainPane.add(null, toNormalTimeDelayValuePane);
        setContent(toNormalTimeDelayMainPane);
        ToNormalTimeDelayWidgetSubscriber subscriber = new ToNormalTimeDelayWidgetSubscriber();
        subscriber.subscribe(timeDelayDropDown);
        subscriber.subscribe(toNormalTimeDelay);
    }

    private class ToNormalTimeDelayWidgetSubscriber extends WidgetSubscriber {

        /** {@inheritDoc} */
        @Override
        public void modified(BWidgetEvent event) {
            BWidget objSource = event.getWidget();
            // Only a drop-down change updates the value row; changes in either widget mark the
            // editor modified.
            if (objSource == timeDelayDropDown) {
                viewFE.setModified();
                setToNormalTimeDelayFieldVisibility();
            }
            if (objSource == toNormalTimeDelay) {
                viewFE.setModified();
            }
        }

        /** {@inheritDoc} */
        @Override
        public void keyTyped(BKeyEvent event) {
            BWidget objSource = event.getWidget();
            if (objSource == toNormalTimeDelay) {
                try {
                    // Keeps latestValue in step with typing so the enable option can restore it.
                    // Unparseable text such as "12a" is logged at WARNING and leaves latestValue
                    // at the last good number, yet the editor is still marked modified.
                    Float floatValue = Float.parseFloat(toNormalTimeDelay.getText());
                    latestValue = BFloat.make(floatValue);
                } catch (NumberFormatException e) {
                    LOG.log(Level.WARNING, e.toString());
                }
                viewFE.setModified();

            }
        }

        /**
         * With the enable option selected, the row is shown and editable and the field is refilled
         * from latestValue, after a stored Float.MAX_VALUE is turned into 0.0. Any other option
         * hides the row and writes 3.4028235E38 into the field, which doSaveValue then parses.
         * latestValue is left as it is, so switching back shows the number typed before.
         */
        private void setToNormalTimeDelayFieldVisibility() {
            if (timeDelayDropDown.getList().getSelectedItem().toString()
                    .equals(BToNormalTimeDelayEnum.EnableToNormalDelay.getDisplayTag(null))) {
                toNormalTimeDelayValuePane.setVisible(true);
                toNormalTimeDelay.setEditable(true);

                if (Float.compare(latestValue.getFloat(), Float.MAX_VALUE) == 0) {
                    latestValue = BFloat.make(0.0f); // Resetting the value to default value, if set to max value
                }
                toNormalTimeDelay.setText(latestValue.toString());
            } else {
                toNormalTimeDelayValuePane.setVisible(false);
                toNormalTimeDelay.setText(Float.toString(Float.MAX_VALUE));
            }
        }
    }
}
