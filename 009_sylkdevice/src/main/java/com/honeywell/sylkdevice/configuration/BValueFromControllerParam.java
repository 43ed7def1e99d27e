/*
 * Defines a Niagara component for a Sylk input parameter that takes its value from the controller,
 * with slots for an icon, an enumerated switch, an enum definition held as facets, a default enum
 * value, a decimals setting and label display settings. When started, it clears flag bits on the
 * send interval properties if the enclosing Sylk container has custom send intervals enabled. At
 * steady state it rebuilds the enum definition from an older range slot and removes superseded
 * dynamic slots. Edits to the enum definition are normalized and revalidated, and doValidate
 * reports enum errors only while the parameter is enumerated.
 */
package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.enums.BParameterDecimalsEnum;
import com.honeywell.sylkdevice.util.SylkConstants;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkDeviceLogger;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BValueFromControllerParam
    extends BSylkInputParam
    implements BITR7XConfig {

    public BIcon getIcon()
    {
        return (BIcon) get(icon);
    }

    public void setIcon(BIcon v)
    {
        set(icon, v, null);
    }

    public final static Property icon;

    public boolean getEnumerated()
    {
        return getBoolean(enumerated);
    }

    public void setEnumerated(boolean v)
    {
        setBoolean(enumerated, v, null);
    }

    public final static Property enumerated;

    /**
     * Dynamic enum definition of the parameter.
     */
    public BFacets getEnumDefinition()
    {
        return (BFacets) get(enumDefinition);
    }

    public void setEnumDefinition(BFacets v)
    {
        set(enumDefinition, v, null);
    }

    public final static Property enumDefinition;



    /**
     * Enum value used as the default value, which
     * the user can configure.
     */
    public BDynamicEnum getDefaultEnumValue()
    {
        return (BDynamicEnum) get(defaultEnumValue);
    }

    public void setDefaultEnumValue(BDynamicEnum v)
    {
        set(defaultEnumValue, v, null);
    }

    public final static Property defaultEnumValue;

    public BEnum getNumberOfDecimals()
    {
        return(BEnum)get(numberOfDecimals);
    }

    public void setNumberOfDecimals(BEnum v)
    {
        set(numberOfDecimals,v,null);
    }

    public static final Property numberOfDecimals;

    public BSylkDeviceLabelDisplayConfig getSelectLabelsToShowOnScreen()
    {
        return (BSylkDeviceLabelDisplayConfig) get(selectLabelsToShowOnScreen);
    }

    public void setSelectLabelsToShowOnScreen(BSylkDeviceLabelDisplayConfig v)
    {
        set(selectLabelsToShowOnScreen, v, null);
    }

    public final static Property selectLabelsToShowOnScreen;


    @Override
    public Type getType() { return TYPE; }
    /**
     * Loaded last in the static block, after every property above has been created.
     */
    public final static Type TYPE;

    /**
     * Slot names, facet keys and lexicon keys, used only by index; the static block fills this
     * array before any property is made.
     */
    private static final String[] encodedStrings;



    /**
     * Started
     */
    @Override
    public void started() throws Exception {
        super.started();
        BISylkContainer parent = SylkUtil.getSylkContainer(this);
        // A parameter with no Sylk container keeps its flags unchanged.
        if (null == parent) {
            return;
        }
        boolean customisedSendIntervalEnabled = parent.isCustomDefinedSendIntervalEnabled();

        if(customisedSendIntervalEnabled){
            clearSendIntervalFlags();
        }
    }

    /**
     * <Method  : clearSendIntervalFlags>
     * Desc     : <Clears flag bits 4 and 1 on the send interval properties>
     * @exception: <NA>
     */
    private void clearSendIntervalFlags() {
        // Each mask removes only the bit values 4 and 1 and keeps every other flag; for example,
        // flags 7 become 7 & ~4 & ~1 = 2.
        setFlags(pollInterval, getFlags(pollInterval) & ~4 & ~1);
        setFlags(senDelta, getFlags(senDelta) & ~4 & ~1);
        // Only bit value 4 is cleared here, so bit 1 on this property is left as it was.
        setFlags(senDeltaNote, getFlags(senDeltaNote) & ~4);
        setFlags(enableFD, getFlags(enableFD) & ~4 & ~1);
    }

    /**
     * At Steady State
     */
    @Override
    public void atSteadyState() throws Exception {
        super.atSteadyState();
        BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
        if (null == sylkContainer) {
            return;
        }
        // When both the named slot and an enum range slot exist, the range is copied into the enum
        // definition facets before the named slot is removed, so the range is not lost.
        BValue enumRange=get(encodedStrings[9]);
        if(Objects.nonNull(enumRange)) {
            BValue range = get(encodedStrings[4]);
            if (range instanceof BEnumRange) {
                setEnumDefinition(BFacets.make(encodedStrings[5], (BEnumRange) range));
                remove(encodedStrings[11]);
            }
        }
        // Each of these two checks removes a slot only while a named companion slot is present.
        if (Objects.nonNull(get(encodedStrings[8]))) {
            remove(encodedStrings[10]);
        }

        if (Objects.nonNull(get(encodedStrings[6]))) {
            remove(encodedStrings[7]);
        }



    }

    @Override
    public void changed(Property p, Context cx) {
        super.changed(p, cx);
        // Edits made before steady state, outside a station, or while the parent parameter is not
        // running are ignored here; only the superclass handles them.
        if (!Sys.atSteadyState()) return;
        if (!Sys.isStation() || !BSylkDevice.isParantSylkParamAndRunning(this))
            return;
        if(p == enumDefinition) {
            // Normalization runs only when validating the new range yields no errors; otherwise
            // the definition stays as entered, for doValidate to report.
            if(SylkUtil.validateEnumRange(this,(BEnumRange) getEnumDefinition().get(encodedStrings[13])).isEmpty()) {
                BEnumRange updatedValue=SylkUtil.getEnumRangeInSylkSupportedCharector((BEnumRange) getEnumDefinition().get(encodedStrings[14]));
                // Storing new facets changes enumDefinition again, so this method is re-entered
                // with the normalized range.
                setEnumDefinition(BFacets.make(encodedStrings[12], updatedValue));
                // The default is always rebuilt against the updated range; an in-range ordinal is
                // kept, otherwise the first ordinal is used. For example, ordinals {0, 1, 2} with
                // a default of 5 give a default of 0.
                if(SylkUtil.isDefaultEnumOrdinalWithinEnumRange((BEnumRange) getEnumDefinition().get(encodedStrings[15]),getDefaultEnumValue().getOrdinal())) {
                                        setDefaultEnumValue(BDynamicEnum.make(getDefaultEnumValue().getOrdinal(), updatedValue));
                }else{
                    setDefaultEnumValue(BDynamicEnum.make(updatedValue.getOrdinals()[0], updatedValue));
                }
                validateSylkParam();
            }
        }
    }



    /**
     * Returns an empty list when the parameter is not enumerated, so numeric parameters produce no
     * enum errors.
     */
    public List<String> doValidate() {
        List<String> errors = new ArrayList<>();
        if(getEnumerated()){
            errors.addAll(collectEnumErrors());
        }
        return  errors;
    }

    private List<String> collectEnumErrors() {

        List<String> errors = new ArrayList<>();
        BSylkDevice sylkDevice = BSylkDevice.getSylkDeviceFromSylkParam(this);
        // Without a Sylk device there is no device name for the messages, so no errors are
        // reported.
        if (null == sylkDevice) {
            return errors;
        }
        try{
            // The message arguments are the parameter name, its handle ord and the device name,
            // unescaped before lookup.
            if (!SylkUtil.
                    isDefaultEnumOrdinalWithinEnumRange((BEnumRange) getEnumDefinition().get(encodedStrings[3]), getDefaultEnumValue().getOrdinal())) {
                errors.add(SylkDeviceLexicon.getLexicon().getText(encodedStrings[1],
                        SylkUtil.getUnescapedStringArray(new String[] {getName(), getHandleOrd().toString(), sylkDevice.getName()})));
            }
            // Range errors are added after the default-ordinal error, so both can appear together.
            errors.addAll(SylkUtil.validateEnumRange(this, (BEnumRange) getEnumDefinition().get(encodedStrings[0])));
        }catch (Exception e){
            // Any failure is logged and becomes a single generic message; errors added before the
            // failure stay in the list.
            SylkDeviceLogger.getLogger().log(Level.SEVERE,e.getMessage(),e);
            errors.add(SylkDeviceLexicon.getLexicon().getText(encodedStrings[2],
                    SylkUtil.getUnescapedStringArray(new String[] {getName(), getHandleOrd().toString(), sylkDevice.getName()})));
        }
        return errors;
    }



static
{
            encodedStrings = new String[] {
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars("")),
                    xorCharsToString(stringToXorChars(""))
            };

            // Each property gets its flags, default value and facets here; the enumerated switch
            // shows yes or no text from SylkConstants.
            icon = newProperty(5, BIcon.make(xorCharsToString(stringToXorChars(""))),null);
            enumerated = newProperty(0,false, BFacets.make(BFacets.make(xorCharsToString(stringToXorChars("")), SylkConstants.YES_TEXT), BFacets.make(xorCharsToString(stringToXorChars("")), SylkConstants.NO_TEXT)));
            enumDefinition = newProperty(0, BFacets.make(xorCharsToString(stringToXorChars("")), BEnumRange.DEFAULT), null);
            defaultEnumValue = newProperty(0, BDynamicEnum.DEFAULT, null);
            numberOfDecimals=newProperty(0, BParameterDecimalsEnum.DEFAULT, null);
            selectLabelsToShowOnScreen = newProperty(0, new BSylkDeviceLabelDisplayConfig(), null);
            TYPE = Sys.loadType(BValueFromControllerParam.class);


}
// First decoding step for the encoded string constants: single-character strings get their char XORed.
private static char[] stringToXorChars(String s)
{
    char[] chars = s.toCharArray();
    if (chars.length == 1)
        chars[0] ^= 0x18;
    return chars;
}
// Second decoding step: XORs every char with a repeating five-value key.
private static String xorCharsToString(char[] chars)
{
    // The key cycles with the index modulo 5, so index 7 uses 7 % 5 = 2 and key 63, and index 10
    // uses key 54 again.
    for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
            case 0:
                key = 54;
                break;
            case 1:
                key = 65;
                break;
            case 2:
                key = 63;
                break;
            case 3:
                key = 71;
                break;
            default:
                key = 24;
                break;
        }
        chars[i] ^= key;
    }
    // Interning returns the pooled instance, so equal results share one String object.
    return new String(chars).intern();
}


}
