/*
 * Edits a type/characteristic parameter with three labelled drop-downs in a two-column grid:
 * master sync true/false, input type and input characteristic. Loading fills the type and
 * characteristic lists from each enum's range, or from the slot's range facet when that range is
 * null. It then selects the current tag and disables any drop-down whose property is read-only.
 * Changing the type asks the parent terminal and the parameter for a new characteristic range and
 * refills that list. Saving writes master sync, then applies the type and characteristic only if
 * the parameter accepts the new configuration.
 */
package com.honeywell.irmnano.ui.physicalpoints;

import com.honeywell.irm.parameter.BTypeCharacteristicPar;
import com.honeywell.irm.physicalpoints.BUioTerminal;
import com.tridium.ui.theme.Theme;

import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
        agent = @AgentOn(
                types = "honIrmControl:TypeCharacteristicPar"
        )
)
public class BTypeCharacteristicAxFE extends BWbFieldEditor {

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BTypeCharacteristicAxFE.class);

    private static final Logger LOG = Logger.getLogger("honIrmConfig.manager");

    private static final String LOG_CLASS_PREFIX = BTypeCharacteristicAxFE.class.getSimpleName();

    private static final Lexicon LEX = Lexicon.make(BTypeCharacteristicAxFE.class);

    /**
     * Set by the first load. Later loads replace editorsComponent, refill the drop-downs from it
     * and give them a new subscriber on the new value.
     */
    private boolean isInitialized = false;
    /**
     * Listener of the latest load, kept so that a reload can unsubscribe it before a new one is
     * attached.
     */
    private TypeCharacteristicWidgetSubscriber subscriber;

    /**
     * These drop-downs and the labels below are created once and reused by every load. That is why
     * a reload empties their lists and detaches them from the old pane.
     */
    protected BListDropDown lddMasterSyncEnabled = new BListDropDown();
    protected BListDropDown lddInTypePar = new BListDropDown();
    protected BListDropDown lddInCharacteristicPar = new BListDropDown();
    /**
     * Parameter of the latest load, read by the subscriber for the type range and the parent
     * terminal. It is left unchanged when a load passes a value of another type.
     */
    protected BTypeCharacteristicPar editorsComponent = null;

    private BLabel lblMasterSyncEnabled = new BLabel(LEX.get("typecharacteristicPar.fe.label.masterSyncEnabled", "Master Sync Enabled"), Theme.label().getTextFont(), BHalign.left);
    private BLabel lblInTypePar = new BLabel(LEX.get("typecharacteristicPar.fe.label.typePar", "In Type Par"), Theme.label().getTextFont(), BHalign.left);
    private BLabel lblInCharacteristicPar = new BLabel(LEX.get("typecharacteristicPar.fe.label.characteristicPar", "In Characteristic Par"), Theme.label().getTextFont(), BHalign.left);

    @Override
    protected void doLoadValue(BObject value, Context context) throws Exception {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".doLoadValue():";
        if (value instanceof BTypeCharacteristicPar) {
            editorsComponent = (BTypeCharacteristicPar) value;
        }
        LOG.finer(() -> MessageFormat.format("{0} load FieldEditor", LOG_MSG_PREFIX));
        if (!this.isInitialized) {
            initializeEditor(value);
            this.isInitialized = true;
        } else {
            LOG.finer(() -> MessageFormat.format("{0} Editor already initialized!", LOG_MSG_PREFIX));
            // The old subscriber is removed so it no longer reacts to these widgets. The lists are
            // emptied because the init methods only append items, and the old pane is cleared so
            // the reused widgets can join the new grid, since a Niagara component has only one
            // parent.
            this.subscriber.unsubscribeAll();
            this.lddMasterSyncEnabled.getList().removeAllItems();
            this.lddInTypePar.getList().removeAllItems();
            this.lddInCharacteristicPar.getList().removeAllItems();
            if (null != getContent()) {
                getContent().removeAll();
            }
            initializeEditor(value);
        }
    }

    @Override
    protected BObject doSaveValue(BObject value, Context cx) throws Exception {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".doSaveValue():";
        if (value instanceof BTypeCharacteristicPar) {
            BTypeCharacteristicPar parValue = (BTypeCharacteristicPar) value;
            LOG.finer(() -> MessageFormat.format("{0} save to component", LOG_MSG_PREFIX));
            // Index 0 is the "true" item, so any other selection saves false.
            boolean masterSyncEnabled = this.lddMasterSyncEnabled.getSelectedIndex() == 0;
            // Display tags are slot-escaped, so "a b" becomes "a$20b". The type reaches both the
            // check and updateParameter escaped; the characteristic reaches the check unescaped
            // again but updateParameter escaped.
            String selectedType = SlotPath.escape((String) lddInTypePar.getSelectedItem());
            String selectedCharacteristic = SlotPath.escape((String) lddInCharacteristicPar.getSelectedItem());
            // Master sync is written whether or not the check below passes.
            parValue.setMasterSyncEnabled(masterSyncEnabled);
            // Validate the new configuration before applying it
            BComponent configDetails = new BComponent();
            configDetails.add("inType", BString.make(selectedType));
            configDetails.add("inChar", BString.make(SlotPath.unescape(selectedCharacteristic)));
            // When the check fails, the type and characteristic stay as they were, yet the
            // parameter is still saved with the new master sync flag.
            if (parValue.checkNewConfigAllowed(configDetails).getBoolean()) {
                parValue.updateParameter(selectedType, selectedCharacteristic);
            }
            return super.doSaveValue(parValue, cx);
        }
        // Any other value type ends the save with a CannotSaveException naming that type.
        throw new CannotSaveException(MessageFormat.format(
                "Given value is not of type BTypeCharacteristicPar but of {0} instead",
                value.getType().getTypeName()));
    }

    private void initializeEditor(BObject value) {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".initializeEditor():";
        if (value instanceof BTypeCharacteristicPar) {
            BTypeCharacteristicPar typeCharacteristicPar = (BTypeCharacteristicPar) value;
            // Each field adds a label and then its drop-down, so with two columns every pair forms
            // one row.
            BGridPane gpMain = new BGridPane(2);

            boolean masterSyncEnabled = typeCharacteristicPar.getMasterSyncEnabled();
            initializeMasterSyncEnabledDropDown(masterSyncEnabled, gpMain, typeCharacteristicPar);

            BDynamicEnum inTypePar = typeCharacteristicPar.getInTypePar();
            BEnumRange inTypeParRange = inTypePar.getRange();
            // A null range falls back to the slot's range facet. If that facet is missing or not a
            // BEnumRange, only a warning is logged and the null range is kept.
            if (inTypeParRange.isNull()) {
                LOG.finer(() -> MessageFormat.format("{0} no range available yet use facets instead!", LOG_MSG_PREFIX));
                BFacets inTypeParFacets = typeCharacteristicPar.getSlotFacets(BTypeCharacteristicPar.inTypePar);
                BObject rangeFacet = inTypeParFacets.get("range");
                if (rangeFacet instanceof BEnumRange) {
                    inTypeParRange = (BEnumRange) rangeFacet;
                } else {
                    LOG.warning(() -> MessageFormat.format("{0} range facet is no BEnumRange but {1}", LOG_MSG_PREFIX, (rangeFacet == null ? "null" : rangeFacet.getType().getTypeName())));
                }
            }
            initializeInTypeParDropDown(inTypePar, inTypeParRange, gpMain, typeCharacteristicPar);

            BDynamicEnum inCharacteristicPar = typeCharacteristicPar.getInCharacteristicPar();
            BEnumRange inCharacteristicParRange = inCharacteristicPar.getRange();
            // Same fallback for the characteristic, with no warning when the facet is unusable.
            if (inCharacteristicParRange.isNull()) {
                LOG.finer(() -> MessageFormat.format("{0} no range available yet use facets instead!", LOG_MSG_PREFIX));
                BFacets inCharacteristicParFacets = typeCharacteristicPar.getSlotFacets(BTypeCharacteristicPar.inCharacteristicPar);
                BObject rangeFacet = inCharacteristicParFacets.get("range");
                if (rangeFacet instanceof BEnumRange) {
                    inCharacteristicParRange = (BEnumRange) rangeFacet;
                }
            }
            initializeInCharacteristicParDropDown(inCharacteristicPar, inCharacteristicParRange, gpMain, typeCharacteristicPar);
            setContent(gpMain);
            // The subscriber is attached once the drop-downs are filled, and keeps the parameter
            // of this load.
            subscriber = new TypeCharacteristicWidgetSubscriber(this, typeCharacteristicPar);
            subscriber.subscribe(this.lddMasterSyncEnabled);
            subscriber.subscribe(this.lddInTypePar);
            subscriber.subscribe(this.lddInCharacteristicPar);
        } else {
            // For a value of another type, no new content is built or set.
            LOG.finer(() -> MessageFormat.format("{0} value was not of expected type " + 
                    "BTypeCharacteristicPar", LOG_MSG_PREFIX));
        }
    }

    private void initializeMasterSyncEnabledDropDown(boolean masterSyncEnabled, BGridPane pane, BTypeCharacteristicPar typeCharacteristicPar) {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".initializeMasterSyncEnabledDropDown():";
        LOG.finer(() -> MessageFormat.format("{0} init MasterSync with {1}", LOG_MSG_PREFIX, masterSyncEnabled));
        BList masterSyncEnabledList = this.lddMasterSyncEnabled.getList();
        masterSyncEnabledList.setMultipleSelection(false);
        // Item 0 is "true" and item 1 is "false"; doSaveValue relies on this order.
        masterSyncEnabledList.addItem(BImage.make(BIcon.std("shapes/circleGreen.png")), "true");
        masterSyncEnabledList.addItem(BImage.make(BIcon.std("shapes/circleRed.png")), "false");
        masterSyncEnabledList.setSelectedIndex(masterSyncEnabled ? 0 : 1);
        pane.add("lblMSE", this.lblMasterSyncEnabled);
        pane.add("lddMSE", this.lddMasterSyncEnabled);

        // check write condition for this field
        changeFlagOfProp(typeCharacteristicPar, this.lddMasterSyncEnabled, BTypeCharacteristicPar.masterSyncEnabled);
    }

    private void initializeInTypeParDropDown(BDynamicEnum inTypeParEnum, BEnumRange range, BGridPane pane, BTypeCharacteristicPar typeCharacteristicPar) {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".initializeInTypeParDropDown():";
        LOG.finer(() -> MessageFormat.format("{0} init inTypePar with {1}=>{2}", LOG_MSG_PREFIX, inTypeParEnum, range));
        // With a null enum no row is added, so the grid has no type field.
        if (null != inTypeParEnum) {
            BList typeParList = this.lddInTypePar.getList();
            typeParList.setMultipleSelection(false);
            for (int ordinal : range.getOrdinals()) {
                String itemText = range.getDisplayTag(ordinal, Context.NULL);
                typeParList.addItem(itemText);
            }
            // Selects the item whose text equals the display tag of the current ordinal, matching
            // the texts added in the loop.
            this.lddInTypePar.setSelectedItem(range.getDisplayTag(inTypeParEnum.getOrdinal(), Context.NULL));
            pane.add("lblITP", this.lblInTypePar);
            pane.add("lddITP", this.lddInTypePar);
            // check write condition for this field
            changeFlagOfProp(typeCharacteristicPar, this.lddInTypePar, BTypeCharacteristicPar.inTypePar);
        }
    }

    /**
     * Enables the drop-down exactly when the property is not read-only on this parameter instance.
     */
    private void changeFlagOfProp(BTypeCharacteristicPar typeCharacteristicPar, BListDropDown list, Property property) {
        if (Flags.isReadonly(typeCharacteristicPar, property)) {
            list.setEnabled(false);
        } else {
            list.setEnabled(true);
        }
    }

    private void initializeInCharacteristicParDropDown(BDynamicEnum inCharacteristicParEnum, BEnumRange range, BGridPane pane, BTypeCharacteristicPar typeCharacteristicPar) {
        final String LOG_MSG_PREFIX = LOG_CLASS_PREFIX + ".initializeInCharacteristicParDropDown():";
        LOG.finer(() -> MessageFormat.format("{0} init inCharacteristicPar with {1} => {2}", LOG_MSG_PREFIX, inCharacteristicParEnum, range));
        // Fill alignment is set on the grid even when no characteristic row is added.
        pane.setColumnAlign(BHalign.fill);
        if (null != inCharacteristicParEnum) {
            BList characteristicParList = this.lddInCharacteristicPar.getList();
            characteristicParList.setMultipleSelection(false);
            for (int ordinal : range.getOrdinals()) {
                String itemText = range.getDisplayTag(ordinal, Context.NULL);
                characteristicParList.addItem(itemText);
            }
            this.lddInCharacteristicPar.setSelectedItem(range.getDisplayTag(inCharacteristicParEnum.getOrdinal(), Context.NULL));
            pane.add("lblICP", this.lblInCharacteristicPar);
            pane.add("lddICP", this.lddInCharacteristicPar);

            changeFlagOfProp(typeCharacteristicPar, this.lddInCharacteristicPar, BTypeCharacteristicPar.inCharacteristicPar);
        }
    }

    /**
     * Called by the subscriber after a type change, and a null range leaves the list as it is.
     * Otherwise the items are replaced and the item matching the range's display tag for ordinal
     * -1 is selected. The drop-down and content are then laid out and repainted so the new items
     * show.
     */
    protected void updateInCharacteristicParDropdown(BEnumRange inCharacteristicParRange) {
        if (null != inCharacteristicParRange) {
            BList characteristicParList = this.lddInCharacteristicPar.getList();
            characteristicParList.removeAllItems();
            for (int ordinal : inCharacteristicParRange.getOrdinals()) {
                String itemText = inCharacteristicParRange.getDisplayTag(ordinal, Context.NULL);
                characteristicParList.addItem(itemText);
            }
            this.lddInCharacteristicPar.setSelectedItem(inCharacteristicParRange.getDisplayTag(-1, Context.NULL));
            this.lddInCharacteristicPar.relayout();
            this.lddInCharacteristicPar.repaint();
            this.getContent().repaint();
        }
    }

    private class TypeCharacteristicWidgetSubscriber extends WidgetSubscriber {

        /**
         * The outer field editor; value below is the parameter of the load that created this
         * subscriber.
         */
        private BTypeCharacteristicAxFE editor;
        private BTypeCharacteristicPar value;

        public TypeCharacteristicWidgetSubscriber(
                BTypeCharacteristicAxFE editor, BTypeCharacteristicPar value) {
            this.editor = editor;
            this.value = value;
        }

        @Override
        public void modified(BWidgetEvent event) {
            BWidget eventSource = event.getWidget();
            // Only a type change recomputes the characteristic list; events from the other two
            // drop-downs just mark the editor modified at the end.
            if (eventSource.equals(this.editor.lddInTypePar)) {
                String selectedTypePar = (String) this.editor.lddInTypePar.getSelectedItem();
                LOG.finer(() -> MessageFormat.format("TypeCharacteristicWidgetSubscriber.modified(): selected {0}", selectedTypePar));

                // The range comes from editorsComponent, the latest load, and appendCustomSensor
                // below is called on the parameter of that load.
                BEnumRange inTypeParEnumRange = this.editor.editorsComponent.getInTypeParRange(Context.NULL);
                LOG.finer(() -> MessageFormat.format("TypeCharacteristicWidgetSubscriber.modified(): RPC {0}", inTypeParEnumRange));
                // This property range is only logged, next to the range fetched above.
                BEnumRange test = this.editor.editorsComponent.getInTypePar().getRange();
                LOG.finer(() -> MessageFormat.format("TypeCharacteristicWidgetSubscriber.modified(): Prop {0}", test));
                // Without a parent terminal the characteristic list is left unchanged.
                BUioTerminal parent = this.editor.editorsComponent.getParentAsTerminal();
                if (null != parent) {
                    // The selected text is escaped to find its tag and ordinal in the type range.
                    // The unescaped text goes to the terminal, and that result is passed with the
                    // ordinal to appendCustomSensor to build the new characteristic range.
                    int typeParOrdinal = inTypeParEnumRange.get(SlotPath.escape(selectedTypePar)).getOrdinal();
                    BEnumRange range = this.value.appendCustomSensor(typeParOrdinal, parent.setTypeBasedCharacteristics(selectedTypePar));
                    LOG.finer(() -> MessageFormat.format("TypeCharacteristicWidgetSubscriber.modified(): range {0}", range));
                    this.editor.updateInCharacteristicParDropdown(range);
                }
            }
            this.editor.setModified();
        }
    }

}
