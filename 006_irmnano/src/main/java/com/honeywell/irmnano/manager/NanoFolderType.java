package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.fbfactory.BINanoControl;

/**
 * The kind of an IRM folder. ANY is a folder the user made; the others are the program's standard
 * folders, some of which refuse sub folders.
 */
public enum NanoFolderType
{
    ANY, TERMINALS, PERIODIC_DDC, EVENT_DDC, ALARMS, RS485_BUS, WALL_MODULE;

    /** The type of an IRM folder; any other control counts as ANY. */
    public static NanoFolderType getFolderType(BINanoControl control)
    {
        return control instanceof BIrmFolder ? ((BIrmFolder)control).getFolderType() : ANY;
    }

    /** The type of the given ordinal; an unknown ordinal is ANY. */
    public static NanoFolderType make(int ordinal)
    {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : ANY;
    }
}
