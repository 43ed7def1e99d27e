package com.honeywell.irmnano.ui;

import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.util.TextArray;
import com.tridium.bacnet.ui.device.BBacnetDeviceManager;
import com.tridium.bacnet.ui.device.BacnetDeviceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * IrmBacnetDeviceModel is a table model for BacnetDeviceManager.
 *
 */
class IrmBacnetDeviceModel
        extends BacnetDeviceModel
{
    // Subscription depth for the device table.
    private static final int SUBSCRIBE_DEPTH = 1;

    protected MgrColumn colSerialNo = new MgrColumn.Prop(BIrmBacnetDevice.serialNo);
    protected MgrColumn colFamilyId = new MgrColumn.Prop(BIrmBacnetDevice.irmFamily);
    protected MgrColumn colIrmProgName = new MgrColumn.Prop(BIrmBacnetDevice.irmProgramName);
    protected MgrColumn colIrmApplType = new MgrColumn.Prop(BIrmBacnetDevice.irmApplicationType);
    protected MgrColumn colIrmSyncStatus = new MgrColumn.Prop(BIrmBacnetDevice.irmSynchStatus);
    protected MgrColumn colIrmLastChange = new MgrColumn.Prop(BIrmBacnetDevice.irmLastChange);
    protected MgrColumn colIrmMasterSync = new MgrColumn.Prop(BIrmBacnetDevice.irmMasterSync);

    protected MgrColumn colPasswordStatus = new MgrColumn.Prop(BIrmBacnetDevice.passwordStatus);
    protected MgrColumn colAutomac = new MgrColumn.Prop(BIrmBacnetDevice.autoMac);
    protected MgrColumn colMaxmaster = new MgrColumn.Prop(BIrmBacnetDevice.maxMaster);
    protected MgrColumn colMinmac = new MgrColumn.Prop(BIrmBacnetDevice.minMac);
    protected MgrColumn colMaxmac = new MgrColumn.Prop(BIrmBacnetDevice.maxMac);
    protected MgrColumn colSwapStatus = new MgrColumn.Prop(BIrmBacnetDevice.isSwappedOut);
    protected MgrColumn colBLEStatus = new MgrColumn.Prop(BIrmBacnetDevice.bleStatus);
    protected MgrColumn colBLEFirmwareVersion = new MgrColumn.Prop(BIrmBacnetDevice.bleFirmwareVersion);
    protected MgrColumn colBLEPasscode = new MgrColumn.Prop(BIrmBacnetDevice.blePasscode);
    protected MgrColumn colBLEPasscodeStartDate = new MgrColumn.Prop(BIrmBacnetDevice.bleStartDate);
    protected MgrColumn colBLEPasscodeEndDate = new MgrColumn.Prop(BIrmBacnetDevice.bleEndDate);

////////////////////////////////////////////////////////////////
//Construction
////////////////////////////////////////////////////////////////

    IrmBacnetDeviceModel(BBacnetDeviceManager manager)
    {
        super(manager);
    }

////////////////////////////////////////////////////////////////
// TableModel
////////////////////////////////////////////////////////////////

    protected MgrColumn[] makeColumns()
    {
        // Read columns to be shown/hidden from the text configuration
        List<String> columnsShowTexts = TextArray.DEVICETABLE_COLUMNS_SHOW.getTexts();
        List<String> columnsHideTexts = TextArray.DEVICETABLE_COLUMNS_HIDE.getTexts();

        List<MgrColumn> columns = new ArrayList<>(Arrays.asList(super.makeColumns()));

        // Show or hide columns as configured (flag 2 hides a column)
        for (MgrColumn c : columns)
        {
            String displayName = c.getDisplayName();
            // The show list is checked first, so a name in both lists ends up shown. Names in
            // neither list keep their inherited flags.
            if (columnsShowTexts.contains(displayName))
            {
                // Only bit 2 is cleared and other flags are kept, e.g. flags 3 become 1; hiding
                // turns 1 into 3.
                c.setFlags(c.getFlags() & ~2); // Show columns
            }
            else if (columnsHideTexts.contains(displayName))
            {
                c.setFlags(c.getFlags() | 2); // Hide columns
            }
        }

        // Columns appended from here on are not covered by the configured show/hide lists.
        columns.add(colSerialNo);
        columns.add(colFamilyId);
        columns.add(colIrmProgName);
        columns.add(colIrmApplType);
        columns.add(colIrmSyncStatus);
        columns.add(colIrmLastChange);
        columns.add(colIrmMasterSync);

        // Device type related columns
        columns.add(colPasswordStatus);
        columns.add(colAutomac);

        columns.add(colMaxmaster);
        // Hiding after add still takes effect, since the list holds this same column object.
        // OR-ing keeps the flag set across repeated makeColumns calls.
        colMaxmaster.setFlags(colMaxmaster.getFlags() | 2); // Hide column "Maxmaster" by default

        columns.add(colMinmac);
        colMinmac.setFlags(colMinmac.getFlags() | 2); // Hide column "Minmac" by default

        columns.add(colMaxmac);
        colMaxmac.setFlags(colMaxmac.getFlags() | 2); // Hide column "Maxmac" by default

        columns.add(colSwapStatus);

        // BLE related columns
        columns.add(colBLEStatus);
        colBLEStatus.setFlags(colBLEStatus.getFlags() | 2);
        // Hide column "BLE Status" by default

        columns.add(colBLEFirmwareVersion);
        colBLEFirmwareVersion.setFlags(colBLEFirmwareVersion.getFlags() | 2);
        // Hide column "BLE Firmware Version" by default

        columns.add(colBLEPasscode);
        colBLEPasscode.setFlags(colBLEPasscode.getFlags() | 2);
        // Hide column "BLE Passcode" by default

        columns.add(colBLEPasscodeStartDate);
        colBLEPasscodeStartDate.setFlags(colBLEPasscodeStartDate.getFlags() | 2);
        // Hide column "BLE Start Date" by default

        columns.add(colBLEPasscodeEndDate);
        colBLEPasscodeEndDate.setFlags(colBLEPasscodeEndDate.getFlags() | 2);
        // Hide column "BLE End Date" by default

        return columns.toArray(new MgrColumn[]{});
    }

    /**
     * Get the array of MgrTypeInfo for the new device wizard.
     */
    public MgrTypeInfo[] getNewTypes()
    {
        MgrTypeInfo[] mgrTypes = super.getNewTypes();
        MgrTypeInfo myTypeInfo = MgrTypeInfo.make(BIrmBacnetDevice.TYPE);

        // IrmBacnetDevice will be put to position 0, if present.
        for (int i = 0; i < mgrTypes.length; ++i)
        {
            // Only the first IRM entry after position 0 is swapped forward. The type formerly at 0
            // moves into its slot, and an IRM type already at 0 leaves the array unchanged.
            if ((i != 0) && mgrTypes[i].equals(myTypeInfo))
            {
                // Swap MgrType to actual position 0.
                MgrTypeInfo mgr0 = mgrTypes[0];
                mgrTypes[0] = mgrTypes[i];
                mgrTypes[i] = mgr0;
                break;
            }
        }
        return mgrTypes;
    }

////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

    public int getSubscribeDepth()
    {
        return SUBSCRIBE_DEPTH;
    }

//////////////////////////////////////////////////////////////////////////
//Factories
//////////////////////////////////////////////////////////////////////////

    protected BMgrTable makeTable()
    {
        return new BIrmMgrTable(this);
    }
}
