/*
 * Looks up display texts for Java enum constants in the honIrmConfig lexicon, building each key
 * from the constant's enum class and its name.
 */
package com.honeywell.irmnano.util;

import javax.baja.util.Lexicon;

/**
 * Texts of the honIrmConfig module. An enum constant's text has the key "EnumName.CONSTANT".
 */
public final class LexiconUtil
{
    private LexiconUtil()
    {
    }

    public static Lexicon getLexicon()
    {
        return Lexicon.make("honIrmConfig");
    }

    public static String getDisplayText(Enum<?> value)
    {
        return getLexicon().getText(key(value));
    }

    public static String getText(Enum<?> value, Object[] args)
    {
        return getLexicon().getText(key(value), args);
    }

    private static String key(Enum<?> value)
    {
        // Uses getDeclaringClass rather than getClass, so a constant with its own body still keys
        // by its enum; DeviceModelEnum.RS3 gives "DeviceModelEnum.RS3".
        return value.getDeclaringClass().getSimpleName() + "." + value.name();
    }
}
