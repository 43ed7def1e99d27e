package com.honeywell.irmnano.fbfactory;

import com.honeywell.irmnano.manager.NanoExtension;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

/**
 * An element of an IRM program that the controller knows: a function block or an IRM folder.
 */
public interface BINanoControl
{
    Type getType();

    /** The control as a component. */
    BComponent comp();

    /** The controller-side data of the control. */
    NanoExtension nx();
}
