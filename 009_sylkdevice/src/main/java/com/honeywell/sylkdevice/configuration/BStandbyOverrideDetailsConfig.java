/*
 * Adds a standby-state variant of override details whose start calls the base helpers that hide
 * the occupied, unoccupied and network-bypass-only settings. Validation runs only when an owning
 * param exists and standby override is enabled. In that case it extends the base errors with
 * checks that a timed override, by hours and minutes or by days, has a duration range that is not
 * all zero.
 */
package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.enums.BOverrideTypeEnum;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStandbyOverrideDetailsConfig extends BOverrideDetailsConfig{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BStandbyOverrideDetailsConfig.class);
    
    @Override
    public void started() throws Exception{
        super.started();
        hideOverrideOccupiedState();
        hideOverrideUnoccupiedState();
        hideUseNetworkBypassTimeOnly();
    }
    
    /**
     * Without an owning param, or with overrideStandbyState false, the list stays empty, so base
     * errors are reported only when standby override is on.
     */
    @Override
    public List<String> doValidate() {
        List<String> errorList = new ArrayList<>();
        BSylkParam sylkParam = BSylkDevice.getSylkParam(this);
        if(null == sylkParam) {
            return errorList;
        }
        if(getOverrideStandbyState()) {
            errorList = super.doValidate();
            if(getOverrideType().equals(BOverrideTypeEnum.timedHours)) {
                // A timedHours override fails only when all four hour and minute limits are zero;
                // any nonzero one, such as maxTimeMinutes 30, passes, and the message names all
                // four slots.
                if(isTimedHoursUnset() && isTimedMinutesUnset()) {
                    errorList.add(SylkDeviceLexicon.getLexicon().getText(lexiconKeys[1], new String[]{
                        minTimeHours.getName(),
                        maxTimeHours.getName(),
                        minTimeMinutes.getName(),
                        maxTimeMinutes.getName()
                    }));
                }
            }
            if(getOverrideType().equals(BOverrideTypeEnum.timedDays)) {
                // A timedDays override fails only when both day limits are zero, and the message
                // names the two day slots.
                if(getMinTimeDays() == 0 && getMaxTimeDays() == 0) {
                    errorList.add(SylkDeviceLexicon.getLexicon().getText(lexiconKeys[0], new String[]{
                        minTimeDays.getName(),
                        maxTimeDays.getName()
                    }));
                }
            }
        }
        return errorList;
    }
    
    private boolean isTimedHoursUnset() {
        return getMinTimeHours() == 0 && getMaxTimeHours() == 0;
    }
    
    private boolean isTimedMinutesUnset() {
        return getMinTimeMinutes() == 0 && getMaxTimeMinutes() == 0;
    }
    
//Lexicon Keys
    private static final String[] lexiconKeys = new String[]{
        toXorChars(""),
        toXorChars("")
    };
    
    // Decodes a string by masking each character with a rotating five-value key
    private static String toXorChars(String s) {
        // Each character is masked with a key chosen by i % 5, so i=0 uses 96, i=4 uses 99 and i=5
        // wraps back to 96; the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
