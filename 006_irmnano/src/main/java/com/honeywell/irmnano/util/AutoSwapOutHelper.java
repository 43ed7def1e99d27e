package com.honeywell.irmnano.util;

import com.honeywell.irmnano.commiss.BIrmConfig;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;

import javax.baja.bacnet.BBacnetNetwork;

/**
 * Keeps the automatic swap-out flag of each IRM program in step with its network's IRM config.
 */
public class AutoSwapOutHelper
{
    public void updateAllTheIrmProgramFlags(BIrmBacnetDevice[] devices)
    {
        for (BIrmBacnetDevice device : devices)
        {
            BIrmConfig config = BIrmConfig.getInstance((BBacnetNetwork)device.getNetwork());
            if (config != null)
            {
                device.getIrmProgram().setAutoSwapEnable(config.getAutoSwapEnable());
            }
        }
    }
}
