package com.honeywell.irmnano.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.util.BNameMap;

/**
 * Helpers for the properties of program components.
 */
public final class PropertyHelper
{
    private PropertyHelper()
    {
    }

    /** Moves a display name the parent keeps for the old slot name to the new slot name. */
    public static void replaceDisplayName(BComponent parent, String oldName, String newName)
    {
        BValue names = parent.get("displayNames");
        if (!(names instanceof BNameMap) || ((BNameMap)names).get(oldName) == null)
        {
            return;
        }
        BNameMap map = (BNameMap)names;
        String displayName = map.get(oldName).getFormat();
        parent.set("displayNames", BNameMap.make(BNameMap.remove(map, oldName), newName, displayName));
    }
}
