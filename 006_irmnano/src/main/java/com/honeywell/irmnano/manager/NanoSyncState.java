package com.honeywell.irmnano.manager;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The synchronization state of a controller's program against the station's (the project's), as
 * the sync monitor finds it from the emptiness of both, the CRC match and the project's changes.
 * Its display text (LexiconUtil) is the device's sync status.
 */
public enum NanoSyncState
{
    UNKNOWN, IN_SYNC, EMPTY_CTRLR_IN_SYNC, MODIFIED_BOTH, EMPTY_PROJECT, CONTROLLER_MODIFIED, PROJECT_MODIFIED,
    EMPTY_CTRLR, EMPTY_BOTH, BACNET_OBJECT_CONFIG_CHANGE, PROJ_MOD_BACNET_OBJ_CFG_CHANGE;

    /**
     * The state of the facts the monitor gathered. Both empty is in sync when the controller's CRC
     * was adopted; no file tells when the BACnet objects' configuration changed, so those two
     * states are not made here.
     */
    public static NanoSyncState make(boolean isControllerEmpty, boolean isMasterCRCMatch, boolean isProjectEmpty,
                                     boolean projectModified, BIrmBacnetDevice device, boolean updateCrc, int tries)
    {
        if (isControllerEmpty && isProjectEmpty)
        {
            return isMasterCRCMatch ? EMPTY_CTRLR_IN_SYNC : EMPTY_BOTH;
        }
        if (isControllerEmpty)
        {
            return EMPTY_CTRLR;
        }
        if (isProjectEmpty)
        {
            return EMPTY_PROJECT;
        }
        if (isMasterCRCMatch)
        {
            return projectModified ? PROJECT_MODIFIED : IN_SYNC;
        }
        return projectModified ? MODIFIED_BOTH : CONTROLLER_MODIFIED;
    }

    public static List<NanoSyncState> getAllStates()
    {
        return Arrays.asList(values());
    }

    public static Set<NanoSyncState> getInSyncStates()
    {
        return EnumSet.of(IN_SYNC, EMPTY_CTRLR_IN_SYNC);
    }
}
