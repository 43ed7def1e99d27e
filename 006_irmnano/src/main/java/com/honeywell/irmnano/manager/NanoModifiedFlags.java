package com.honeywell.irmnano.manager;

/**
 * What part of a program element a change touched.
 */
public enum NanoModifiedFlags
{
    /** Facets, the wire sheet annotation or the display names: the element's presentation. */
    FACETS_ANNOTATION_DISPLAYNAMES
}
