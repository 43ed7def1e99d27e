package com.honeywell.sylkdevice.compiler;

import com.honeywell.sylkdevice.BC7400SylkDevice;
import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BISylkDevice;
import com.honeywell.sylkdevice.BSylkActuatorDevice;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR42SylkDevice;
import com.honeywell.sylkdevice.BTR4XSylkDevice;
import com.honeywell.sylkdevice.BTR7XSylkDevice;
import com.honeywell.sylkdevice.configuration.BCO2Param;
import com.honeywell.sylkdevice.configuration.BFanCommand;
import com.honeywell.sylkdevice.configuration.BHumidityParam;
import com.honeywell.sylkdevice.configuration.BNetworkSetpointParam;
import com.honeywell.sylkdevice.configuration.BSensorOffsetParam;
import com.honeywell.sylkdevice.configuration.BSylkActuatorInputParam;
import com.honeywell.sylkdevice.configuration.BSylkActuatorOutputParam;
import com.honeywell.sylkdevice.configuration.BSylkInputOutputParam;
import com.honeywell.sylkdevice.configuration.BSylkInputParam;
import com.honeywell.sylkdevice.configuration.BSylkOutputParam;
import com.honeywell.sylkdevice.configuration.BSylkParam;
import com.honeywell.sylkdevice.configuration.BSystemCommand;
import com.honeywell.sylkdevice.configuration.BTR42NWSetpointAdditionalConfig;
import com.honeywell.sylkdevice.configuration.BTR4XHumidityParamAdditionalConfig;
import com.honeywell.sylkdevice.configuration.BTR4XTempParamAdditionalConfig;
import com.honeywell.sylkdevice.configuration.BTemperatureParam;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkDeviceLogger;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLong;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Slot;

/**
 * SYLK PVID generator
 */
public class PVIDGenerator
{
    private Map<String, PVCounters> pvidCounters = new HashMap<String, PVCounters>();
    
    /**
     * Lexicon keys and facet names, stored encoded.
     */
    private static final String[] KEYS;
    
    static
    {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        
        KEYS = new String[encoded.length];
        
        for(int i = 0; i < encoded.length; i++)
        {
            KEYS[i] = decode(encoded[i]);
        }
    }
    
    /**
     * Decodes a string by XOR-ing each character with a rotating five value key.
     * 
     * @param encoded encoded string
     * @return decoded, interned string
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            
            switch(i % 5)
            {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 27;
                    break;
            }
            
            chars[i] = (char)(chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
    
    /**
     * Generates PVIDs for all parameters of the SYLK devices found in the input
     * database.
     * 
     * @param inDB input database
     */
    public void generatePVIDs(BISylkContainer inDB)
    {
        // reset PVID counters
        pvidCounters.clear();
        
        BSylkDevice[] devices = inDB.getSylkDevices();
        
        // initialize counters
        initCounters(inDB, devices);
        
        for(BSylkDevice device : devices)
        {
            String deviceName = device.getName();
            BSylkParam[] parameters = device.getSylkParams(inDB).toArray(new BSylkParam[0]);
            
            for(BSylkParam param : parameters)
            {
                assignParamPVIDs(inDB, device, deviceName, param);
            }
        }
    }
    
    /**
     * Assigns the proper PVIDs to a SYLK parameter.
     * 
     * @param inDB input database
     * @param device device BOG for parent SYLK device
     * @param deviceName name of parent SYLK device
     * @param param parameter BOG
     */
    private void assignParamPVIDs(BISylkContainer inDB, BISylkDevice device,
        String deviceName, BSylkParam param)
    {
        long newPVID = requirePVID(inDB, param, deviceName);
        
        if(param instanceof BTemperatureParam)
        {
            assignTemperaturePVIDs(inDB, device, deviceName, param, newPVID);
            
            return;
        }
        
        if(param instanceof BHumidityParam)
        {
            assignHumidityPVIDs(inDB, device, deviceName, param, newPVID);
            
            return;
        }
        
        if(param instanceof BCO2Param)
        {
            int facet = getInOutBasePVID(device);
            
            assignOutputPVID(inDB, param, facet, newPVID, deviceName);
            
            return;
        }
        
        if(param instanceof BSylkActuatorInputParam)
        {
            BSylkActuatorInputParam actInput = (BSylkActuatorInputParam)param;
            int facet = getActuatorInputTypeCode(actInput);
            
            assignInputPVID(inDB, param, facet, newPVID, deviceName);
            
            return;
        }
        
        if(param instanceof BSylkActuatorOutputParam)
        {
            BSylkActuatorOutputParam actOutput = (BSylkActuatorOutputParam)param;
            int facet = getActuatorOutputTypeCode(actOutput);
            
            assignPVID(inDB, param, facet, newPVID, deviceName);
            
            return;
        }
        
        if(param instanceof BSensorOffsetParam)
        {
            assignSensorOffsetPVID(inDB, device, param, newPVID, deviceName);
            
            return;
        }
        
        if(param instanceof BSylkInputParam)
        {
            assignInputPVIDs(inDB, param, newPVID, deviceName);
            
            return;
        }
        
        if(param instanceof BSylkOutputParam)
        {
            assignOutputPVIDs(inDB, device, param, newPVID, deviceName);
            
            return;
        }
        
        if(param instanceof BSylkInputOutputParam)
        {
            assignSpecialPVIDs(inDB, device, deviceName, param, newPVID);
            
            return;
        }
        
        String msg = SylkDeviceLexicon.getLexicon().getText(KEYS[0],
            new String[]{deviceName});

        logMessage(inDB, Level.SEVERE, msg);

        throw new LocalizableRuntimeException(
            BISylkDevice.TYPE.getModule().getModuleName(), msg);
    }
    
    /**
     * Assigns a PVID to the passed parameter.
     * 
     * @param inDB input database
     * @param param SYLK parameter
     * @param facetType PVID facet type
     * @param pvid Parameter PVID
     * @param deviceName device name
     */
    private void assignPVID(BISylkContainer inDB, BSylkParam param,
        int facetType, long pvid, String deviceName)
    {
        setPVIDFacets(inDB, param, facetType, pvid, BSylkOutputParam.OUT, deviceName);
    }
    
    /**
     * Assigns an input PVID to the passed parameter.
     * 
     * @param inDB input database
     * @param param SYLK parameter
     * @param facetType PVID facet type
     * @param pvid Parameter PVID
     * @param deviceName device name
     */
    private void assignInputPVID(BISylkContainer inDB, BSylkParam param,
        int facetType, long pvid, String deviceName)
    {
        setPVIDFacets(inDB, param, facetType, pvid, BSylkInputParam.in, deviceName);
    }
    
    /**
     * Select the PVID input type based on the input type of the input actuator
     * parameter.
     * 
     * @param param actuator input parameter
     * @return input param PVID type
     */
    private int getActuatorInputTypeCode(BSylkActuatorInputParam param)
    {
        int facets = -1;
        
        switch(param.getInputType().getOrdinal())
        {
            case 0:
                facets = 4097;
                break;
            case 1:
                facets = 4096;
                break;
        }
        
        return facets;
    }
    
    /**
     * Select the PVID output type based on the output type of the actuator
     * output parameter.
     * 
     * @param param actuator output parameter
     * @return output param PVID type
     */
    private int getActuatorOutputTypeCode(BSylkActuatorOutputParam param)
    {
        int facets = -1;
        
        switch(param.getOutputType().getOrdinal())
        {
            case 0:
                facets = 12288;
                break;
            case 1:
                facets = 12289;
                break;
            case 2:
                facets = 12290;
                break;
            case 3:
                facets = 12291;
                break;
            case 4:
                facets = 12292;
                break;
        }
        
        return facets;
    }
    
    /**
     * Sets the humidity parameter PVIDs.
     * 
     * @param inDB input database
     * @param device device BOG for parent SYLK device
     * @param deviceName name of parent SYLK device
     * @param param parameter BOG
     * @param pvid PVID to be set in parameter
     */
    private void assignHumidityPVIDs(BISylkContainer inDB, BISylkDevice device,
        String deviceName, BSylkParam param, long pvid)
    {
        assignOutputPVID(inDB, param, getOutBasePVID(device), pvid, deviceName);
        
        if(device instanceof BTR4XSylkDevice)
        {
            BHumidityParam tr4xParam = (BHumidityParam)param;
            long offsetPvid = requirePVID(inDB, tr4xParam.getTR4XConfig(), deviceName);
            
            setPVIDFacets(inDB, tr4xParam.getTR4XConfig(), 1025,
                offsetPvid, BTR4XHumidityParamAdditionalConfig.defaultSensorOffsetValue,
                deviceName);
        }
    }
    
    /**
     * Sets the temperature parameter PVIDs.
     * 
     * @param inDB input database
     * @param device device BOG for parent SYLK device
     * @param deviceName name of parent SYLK device
     * @param param parameter BOG
     * @param pvid PVID to be set in parameter
     */
    private void assignTemperaturePVIDs(BISylkContainer inDB, BISylkDevice device,
        String deviceName, BSylkParam param, long pvid)
    {
        assignOutputPVID(inDB, param, getInBasePVID(device), pvid, deviceName);
        
        if(device instanceof BTR4XSylkDevice)
        {
            BTemperatureParam tr4xParam = (BTemperatureParam)param;
            long offsetPvid = requirePVID(inDB, tr4xParam.getTR4XConfig(), deviceName);
            
            setPVIDFacets(inDB, tr4xParam.getTR4XConfig(),
                1024, offsetPvid,
                BTR4XTempParamAdditionalConfig.defaultSensorOffsetValue, deviceName);
        }
    }
    
    /**
     * Assigns PVIDs to In&Out param types (direct input and output, e.g. int or
     * float). System and fan commands of a TR7X device that are not configured
     * as network setpoint get the output counter for both directions; all other
     * In&Out params are handled as network setpoints.
     * 
     * @param inDB input database
     * @param device device BOG for parent SYLK device
     * @param deviceName name of parent SYLK device
     * @param param parameter BOG
     * @param pvid PVID to be set in parameter
     */
    private void assignSpecialPVIDs(BISylkContainer inDB, BISylkDevice device,
        String deviceName, BSylkParam param, long pvid)
    {
        boolean isAssigned = false;
        
        if(device instanceof BTR7XSylkDevice &&
            (param instanceof BSystemCommand || param instanceof BFanCommand))
        {
            if(!((BSylkInputOutputParam)param).isConfiguredAsNetworkSetpoint())
            {
                int facetCode = getOutCounter(deviceName);

                setPVIDFacets(inDB, param, facetCode, pvid, BSylkInputOutputParam.in,
                    deviceName);
                setPVIDFacets(inDB, param, facetCode, pvid, BSylkInputOutputParam.OUT,
                    deviceName);

                isAssigned = true;
            }
        }

        if(!isAssigned)
        {
            assignNetworkSetpointPVIDs(inDB, device, param, pvid, deviceName);
        }
    }
    
    /**
     * Assigns In&Out PVIDs to the parameter. Configures SP limits for a
     * TR42NW network set point.
     * 
     * @param inDB input database
     * @param device device BOG for parent SYLK device
     * @param param parameter BOG
     * @param pvid PVID to be set in parameter
     * @param deviceName name of parent device
     */
    private void assignNetworkSetpointPVIDs(BISylkContainer inDB,
        BISylkDevice device, BSylkParam param, long pvid, String deviceName)
    {
        if(param instanceof BNetworkSetpointParam &&
            device instanceof BTR42SylkDevice)
        {
            BNetworkSetpointParam bParam = (BNetworkSetpointParam)param;
            
            long lowLimit = requirePVID(inDB, bParam.getTR4XConfig(), deviceName);
            long highLimit = requirePVID(inDB, bParam.getTR4XConfig(), deviceName);
            
            PVLimits setPointLimits = createLimits(device);
            
            setPointLimits.setHostLowLimitPVID(lowLimit);
            setPointLimits.setHostHighLimitPVID(highLimit);
            
            BFacets lowFacs =
                BFacets.make(
                BFacets.make(KEYS[7], setPointLimits.getLowLimitPVID()),
                BFacets.make(KEYS[8],
                    BLong.make(setPointLimits.getHostLowLimitPVID()))
                   );
            
            BTR42NWSetpointAdditionalConfig sp_limits = bParam.getTR4XConfig();
            sp_limits.setFacets(BTR42NWSetpointAdditionalConfig.lowLimit, lowFacs);
            
            BFacets highFacs =
                BFacets.make(
                BFacets.make(KEYS[10], setPointLimits.getHighLimitPVID()),
                BFacets.make(KEYS[9],
                    BLong.make(setPointLimits.getHostHighLimitPVID()))
                    );
            
            sp_limits.setFacets(BTR42NWSetpointAdditionalConfig.highLimit, highFacs);
        }
        
        int facetCode = getInOutCounter(deviceName);
        
        setPVIDFacets(inDB, param, facetCode, pvid, BSylkInputOutputParam.in, deviceName);
        setPVIDFacets(inDB, param, facetCode, pvid, BSylkInputOutputParam.OUT, deviceName);
    }
    
    /**
     * Assigns regular output PVIDs for output parameter.
     * 
     * @param inDB input database
     * @param device device BOG for parent SYLK device
     * @param param parameter BOG
     * @param pvid PVID to be set in parameter
     * @param deviceName parent device name for the parameter
     */
    private void assignOutputPVIDs(BISylkContainer inDB, BISylkDevice device,
        BSylkParam param, long pvid, String deviceName)
    {
        int facetCode = getOutCounter(deviceName);
        
        setPVIDFacets(inDB, param, facetCode, pvid, BSylkOutputParam.OUT, deviceName);
    }
    
    /**
     * Assigns regular input PVIDs for input parameter.
     * 
     * @param inDB input database
     * @param param parameter BOG
     * @param pvid PVID to be set in parameter
     * @param deviceName parent device name for the parameter
     */
    private void assignInputPVIDs(BISylkContainer inDB, BSylkParam param, long pvid,
        String deviceName)
    {
        int facetCode = getInCounter(deviceName);
        
        setPVIDFacets(inDB, param, facetCode, pvid, BSylkInputParam.in,
            deviceName);
    }
    
    /**
     * Assigns not changeable config PVIDs for sensor offset parameter.
     * 
     * @param inDB input database
     * @param device parent device of sensor offset parameter
     * @param param sensor offset parameter
     * @param pvid PVID owned by sensor offset parameter
     * @param deviceName parent device name for the sensor offset parameter
     */
    private void assignSensorOffsetPVID(BISylkContainer inDB,
        BISylkDevice device, BSylkParam param, long pvid, String deviceName)
    {
        BSensorOffsetParam offsetParam = (BSensorOffsetParam)param;
        int facetValue = getSensorOffsetPVID(device, offsetParam);
        
        setPVIDFacets(inDB, param, facetValue, pvid, BSensorOffsetParam.defaultValue,
            deviceName);
    }
    
    /**
     * Assigns output PVIDs.
     * 
     * @param inDB input database
     * @param param SYLK parameter
     * @param facetType PVID facets type
     * @param pvid owner SYLK parameter PVID
     * @param deviceName parent SYLK device name
     */
    private void assignOutputPVID(BISylkContainer inDB, BSylkParam param,
        int facetType, long pvid, String deviceName)
    {
        setPVIDFacets(inDB, param, facetType, pvid, BSylkOutputParam.OUT, deviceName);
    }
    
    /**
     * Require that the PVID generator actually generated the new PVID for the
     * passed database component; the generator did not generate the passed
     * parameter when it maps to -1 and an Exception will be thrown.
     * 
     * @param inDB input database
     * @param component BOG
     * @param deviceName name of parent SYLK device
     * @return new PVID of the component
     */
    private int requirePVID(BISylkContainer inDB, BComponent component, String deviceName)
    {
        int pvid = inDB.getSylkNewPVID(component);
        
        if(pvid == -1)
        {
            String msg = SylkDeviceLexicon.getLexicon().getText(KEYS[5]);
            
            logMessage(inDB, Level.SEVERE, msg);

            msg = SylkDeviceLexicon.getLexicon().getText(KEYS[4],
                new String[]{deviceName});

            logMessage(inDB, Level.SEVERE, msg);

            throw new LocalizableRuntimeException(
                BISylkDevice.TYPE.getModule().getModuleName(), msg);
        }
        
        return pvid;
    }
    
    /**
     * Logs the message to the SYLK device logger and to the input database.
     * 
     * @param inDB input database
     * @param level log level
     * @param message message text
     */
    private void logMessage(BISylkContainer inDB, Level level, String message)
    {
        SylkDeviceLogger.getLogger().log(level, message);
        inDB.logSylkMessage(level, message);
    }
    
    /**
     * Set facets of the PVID attribute.
     * 
     * @param inDB input database
     * @param component BOG whom facets are to be set
     * @param facetType facet type
     * @param pvid owner PVID value
     * @param param PVID parameter
     * @param deviceName device name
     */
    private void setPVIDFacets(BISylkContainer inDB, BComponent component,
        int facetType, long pvid, Slot param, String deviceName)
    {
        if(param == null || facetType == -1)
        {
            String msg = SylkDeviceLexicon.getLexicon().getText(KEYS[2],
                SylkUtil.getUnescapedStringArray(new String[]{deviceName, component.getName()}));

            logMessage(inDB, Level.SEVERE, msg);

            throw new LocalizableRuntimeException(
                BISylkDevice.TYPE.getModule().getModuleName(),
                msg);
        }
        
        BFacets facets = BFacets.make(
            BFacets.make(KEYS[3], facetType),
            BFacets.make(KEYS[1], BLong.make(pvid))
            );
        component.setFacets(param, facets);
    }
    
    /**
     * Returns the input parameter PVID counter.
     * 
     * @param deviceName name of parent SYLK device
     * @return value of the counter
     */
    private int getInCounter(String deviceName)
    {
        return pvidCounters.get(deviceName).getInPVIDCounter();
    }
    
    /**
     * Returns the output parameter PVID counter.
     * 
     * @param deviceName name of parent SYLK device
     * @return value of the counter
     */
    private int getOutCounter(String deviceName)
    {
        return pvidCounters.get(deviceName).getOutPVIDCounter();
    }
    
    /**
     * Returns the In&Out parameter PVID counter.
     * 
     * @param deviceName name of parent SYLK device
     * @return value of the counter
     */
    private int getInOutCounter(String deviceName)
    {
        return pvidCounters.get(deviceName).getInOutPVIDCounter();
    }
    
    /**
     * Returns the base appPVID number for input parameters of a device.
     * 
     * @param device SYLK device
     * @return appPVID base number, -1 for unsupported devices
     */
    private int getInBasePVID(BISylkDevice device)
    {
        int appPvidBase = -1;
        
        if(device instanceof BTR4XSylkDevice)
        {
            appPvidBase = 512;
        }
        else if(device instanceof BTR7XSylkDevice ||
            device instanceof BC7400SylkDevice)
        {
            appPvidBase = 8192;
        }
        
        return appPvidBase;
    }
    
    /**
     * Returns the base appPVID number for output parameters of a device.
     * 
     * @param device SYLK device
     * @return appPVID base number, -1 for unsupported devices
     */
    private int getOutBasePVID(BISylkDevice device)
    {
        int appPvidBase = -1;
        
        if(device instanceof BTR4XSylkDevice)
        {
            appPvidBase = 513;
        }
        else if(device instanceof BTR7XSylkDevice ||
            device instanceof BC7400SylkDevice)
        {
            appPvidBase = 8193;
        }
        
        return appPvidBase;
    }
    
    /**
     * Returns the base appPVID number for input/output parameters of a device.
     * 
     * @param device SYLK device
     * @return appPVID base number, -1 for unsupported devices
     */
    private int getInOutBasePVID(BISylkDevice device)
    {
        int appPvidBase = -1;
        
        if(device instanceof BTR4XSylkDevice)
        {
            appPvidBase = 514;
        }
        else if(device instanceof BTR7XSylkDevice)
        {
            appPvidBase = 8194;
        }
        
        return appPvidBase;
    }
    
    /**
     * Returns the not changeable config PVID of the passed sensor offset
     * parameter.
     * 
     * @param device parent device of sensor offset parameter
     * @param offsetParam sensor offset parameter
     * @return PVID number owned by sensor offset parameter
     */
    private int getSensorOffsetPVID(BISylkDevice device,
        BSensorOffsetParam offsetParam)
    {
        int tr7XOffsetType;
        int tr4XOffsetType;
        
        int pvid = -1;
        
        if(device instanceof BTR4XSylkDevice)
        {
            switch(offsetParam.getSelectSensor().getOrdinal())
            {
                case 0:
                    tr4XOffsetType = 1024;
                    pvid = tr4XOffsetType;
                    break;
                    
                case 1:
                    tr4XOffsetType = 1025;
                    pvid = tr4XOffsetType;
                    break;
                    
                case 2:
                    tr4XOffsetType = 1026;
                    pvid = tr4XOffsetType;
                    break;
            }
        }
        else if(device instanceof BTR7XSylkDevice)
        {
            switch(offsetParam.getSelectSensor().getOrdinal())
            {
                case 0:
                    tr7XOffsetType = 16384;
                    pvid = tr7XOffsetType;
                    break;
                    
                case 1:
                    tr7XOffsetType = 16385;
                    pvid = tr7XOffsetType;
                    break;
                    
                case 2:
                    tr7XOffsetType = 16386;
                    pvid = tr7XOffsetType;
                    break;
            }
        }
        
        return pvid;
    }
    
    /**
     * Creates a PVLimits object holding the In&Out PVID counter values of the
     * passed host device.
     * 
     * @param device host device of a SYLK device
     * @return PVLimits object holding the PVID values
     */
    private PVLimits createLimits(BISylkDevice device)
    {
        String deviceName = ((BComponent)device).getName();
        PVLimits limits = new PVLimits();
        
        limits.setLowLimitPVID(getInOutCounter(deviceName));
        limits.setHighLimitPVID(getInOutCounter(deviceName));
        
        return limits;
    }
    
    /**
     * Initialize PVID counters based on the type of SYLK device.
     * 
     * @param inDB input database
     * @param deviceArray array of SYLK devices
     */
    private void initCounters(BISylkContainer inDB, BISylkDevice[] deviceArray)
    {
        for(BISylkDevice device: deviceArray)
        {
            String deviceName = ((BComponent)device).getName();
            
            if(device instanceof BTR4XSylkDevice)
            {
                PVCounters newCounters = new PVCounters();
                
                newCounters.setInPVIDCounter(256);
                newCounters.setOutPVIDCounter(768);
                newCounters.setInOutPVIDCounter(1536);
                newCounters.setChangeableCfgPVIDCounter(2304);
                
                pvidCounters.put(deviceName, newCounters);
            }
            else if(device instanceof BTR7XSylkDevice)
            {
                PVCounters newCounters = new PVCounters();
                
                newCounters.setInPVIDCounter(4096);
                newCounters.setOutPVIDCounter(12288);
                newCounters.setInOutPVIDCounter(24576);
                
                pvidCounters.put(deviceName, newCounters);
            }
            else if(device instanceof BC7400SylkDevice)
            {
                // No counters for this device type.
            }
            else if(device instanceof BSylkActuatorDevice)
            {
                // No counters for this device type.
            }
            else
            {
                String msg = SylkDeviceLexicon.getLexicon().getText(KEYS[6]);
                logMessage(inDB, Level.INFO, msg);
            }
        }
    }
}
