package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.fbfactory.BOnboardIo;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;

/**
 * The hardware of the controller models: how many terminals of a type a model has, counted on the
 * model's onboard IO package ("honIrmControl:OnboardIo" and the model name; the thermostat's is
 * "OnboardIOSMBThermostat").
 */
public class HwCompatibilityConfiguration
{
    /** The number of terminals labelled with the type ("RO", "UI", ...); 0 for a model without a package. */
    public int getTerminalCount(String terminalType, String deviceModelName)
    {
        String spec = "honIrmControl:OnboardIo" + deviceModelName;
        if (!Sys.getRegistry().hasType(spec)) spec = "honIrmControl:OnboardIO" + deviceModelName;
        if (deviceModelName == null || !Sys.getRegistry().hasType(spec) || Sys.getType(spec).isAbstract())
        {
            return 0;
        }
        List<String> names = new ArrayList<>();
        ((BOnboardIo)Sys.getType(spec).getInstance()).getTerminals(new ArrayList<Integer>(), names, new ArrayList<BNanoFunctionBlock>());
        int count = 0;
        for (String name : names)
        {
            if (name.replaceAll("\\d+$", "").equals(terminalType))
            {
                count++;
            }
        }
        return count;
    }
}
