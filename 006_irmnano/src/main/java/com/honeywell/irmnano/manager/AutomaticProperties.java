package com.honeywell.irmnano.manager;

/**
 * Properties that the program model adds to components by itself; the text is the slot's
 * (unescaped) name.
 */
public enum AutomaticProperties
{
    ANNOTATION("Annotation"),
    NUMBER_OF_FOLDERS("Number of Folders"),
    NUMBER_OF_FUNCTIONBLOCKS("Number of Function Blocks"),
    NUMBER_OF_LINKS("Number of Links");

    AutomaticProperties(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    private final String text;
}
