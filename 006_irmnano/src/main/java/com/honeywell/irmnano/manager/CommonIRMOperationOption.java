package com.honeywell.irmnano.manager;

/**
 * What the control manager's common operations after a controller operation do: update the CRCs
 * when the sync state is updated, and whether the last full teach to the controller failed.
 */
public class CommonIRMOperationOption
{
    private boolean updateCrcForUpdateSyncState;
    private boolean prevFullTeachFailedToDevice;

    public boolean isUpdateCrcForUpdateSyncState() { return updateCrcForUpdateSyncState; }
    public void setUpdateCrcForUpdateSyncState(boolean v) { updateCrcForUpdateSyncState = v; }
    public boolean isPrevFullTeachFailedToDevice() { return prevFullTeachFailedToDevice; }
    public void setPrevFullTeachFailedToDevice(boolean v) { prevFullTeachFailedToDevice = v; }
}
