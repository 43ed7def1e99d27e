package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.fbfactory.NanoFbFactory;
import com.honeywell.irmnano.fbfactory.NanoFBType;
import com.honeywell.irmnano.protocol.NanoCtrlCords;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.util.BWsAnnotation;

/**
 * The controller-side data of a program element: its place on the wire sheet, its breadcrumb (the
 * controller's id of the element), its predecessor and its modification flags, and the program and
 * manager it belongs to.
 */
public class NanoExtension
{
    public NanoExtension(BComponent comp)
    {
        this.comp = comp;
    }

    /** The program above the element, or null when it is not in one. */
    public BIrmProgram getProgram()
    {
        for (BComplex c = comp; c != null; c = c.getParent())
        {
            if (c instanceof BIrmProgram)
            {
                return (BIrmProgram)c;
            }
        }
        return null;
    }

    public BIrmControlManager getControlManager()
    {
        BIrmProgram program = getProgram();
        return program == null ? null : program.getControlManager();
    }

    /** The element's place and size, read from its wire sheet annotation. */
    public NanoCtrlCords getCords()
    {
        BWsAnnotation a = annotation();
        return new NanoCtrlCords(a.p, a.q, a.wixelWidth, a.wixelHeight);
    }

    public void setNanoCords(NanoCtrlCords cords)
    {
        comp.set("wsAnnotation", BWsAnnotation.make(cords.getX(), cords.getY(), cords.getWidth(), cords.getHeight()));
    }

    private BWsAnnotation annotation()
    {
        BValue v = comp.get("wsAnnotation");
        return v instanceof BWsAnnotation ? (BWsAnnotation)v : BWsAnnotation.DEFAULT;
    }

    /** The element's ord in the station. */
    public BOrd getNanoOrd() { return comp.getSlotPathOrd(); }

    public int getNanoBreadcrumb() { return breadcrumb; }
    public int getNanoPredecessor() { return predecessor; }
    public int getModifications() { return modifications; }

    /** Marks the element as new to the controller: no breadcrumb or predecessor, the given flags. */
    public void initializeBreadcrumbAndFlags(int flags)
    {
        breadcrumb = 0;
        predecessor = 0;
        modifications = flags;
    }

    /** The function block type of the element, or null when it is not a function block. */
    public NanoFBType getNanoFBType() { return NanoFbFactory.getNanoFBType(comp); }

    /** The control and UI CRCs in one value: the control CRC in the high half. */
    public static long combineControlCrcUiCrc(int controlCrc, int uiCrc)
    {
        return ((long)controlCrc << 32) | (uiCrc & 0xFFFFFFFFL);
    }

    /** Records the CRCs the controller has for the element's program. */
    public void setNanoCrc(int controlCrc, int uiCrc)
    {
        nanoControlCrc = controlCrc;
        nanoUiCrc = uiCrc;
    }

    public boolean isNanoCrcMatching(int controlCrc, int uiCrc)
    {
        return nanoControlCrc == controlCrc && nanoUiCrc == uiCrc;
    }

    public int getNanoControlCrc() { return nanoControlCrc; }
    public int getNanoUiCrc() { return nanoUiCrc; }

    private volatile int nanoControlCrc;
    private volatile int nanoUiCrc;
    private final BComponent comp;
    private int breadcrumb;
    private int predecessor;
    private int modifications;
}
