package com.honeywell.sylkdevice.util;

import com.honeywell.sylkdevice.BISylkComponentWrapper;
import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkActuatorDevice;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR40SylkDevice;
import com.honeywell.sylkdevice.BTR42SylkDevice;
import com.honeywell.sylkdevice.BTR7XSylkDevice;
import com.honeywell.sylkdevice.INotificationHandler;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileData;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableData;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableEntry;
import com.honeywell.sylkdevice.configuration.BBypassTimeParam;
import com.honeywell.sylkdevice.configuration.BFanCommand;
import com.honeywell.sylkdevice.configuration.BOccupancyOverrideCommand;
import com.honeywell.sylkdevice.configuration.BOccupancyStatus;
import com.honeywell.sylkdevice.configuration.BSylkParam;
import com.honeywell.sylkdevice.configuration.BSystemCommand;
import com.honeywell.sylkdevice.configuration.BSystemStatus;
import com.honeywell.sylkdevice.configuration.BTimeFieldParam;
import com.honeywell.sylkdevice.configuration.BTimeOfDayParam;
import com.honeywell.sylkdevice.configuration.BZelixParam;
import com.honeywell.sylkdevice.enums.BEnumScheduleLabels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.util.BBitSet;

/**
 * Utility class to perform frequently use methods.
 */
public final class SylkUtil
{
		/*-
		 ------------------------------------------------------------------------------
		 Private Constructor
		 ------------------------------------------------------------------------------
		*/
    /**
     * Private constructor to prevent instantiation of this class.
     */
    private SylkUtil()
    {
        super();
    }

    /**
     * This method checks whether the given sylk device is instance of TR7X or not.
     * 
     * @param sylkDevice Sylk device from sylk parameter.
     * @return true if the device is instance of TR7X otherwise false
     */
    public static boolean isTR7XSylkDevice(BSylkDevice sylkDevice)
    {
        if (sylkDevice instanceof BTR7XSylkDevice)
        {
            return true;
        }
        return false;
    }

    /**
     * This method checks the instance of TR4X.
     * 
     * @param sylkDevice Sylk device
     * @return true if device is TR4X and false otherwise.
     */
    public static boolean isTR4XSylkDevice(BSylkDevice sylkDevice)
    {
        return (isTR42SylkDevice(sylkDevice) || isTR40SylkDevice(sylkDevice));
    }

    /**
     * This method checks for TR42 sylk device.
     * 
     * @param sylkDevice the sylk device object
     * @return true if it contains TR42 sylk device else false
     */
    public static boolean isTR42SylkDevice(BSylkDevice sylkDevice)
    {
        return (sylkDevice instanceof BTR42SylkDevice) ? true : false;
    }

    /**
     * This method checks for TR40 sylk device.
     * 
     * @param sylkDevice the sylk device object
     * @return true if it contains TR40 sylk device else false
     */
    public static boolean isTR40SylkDevice(BSylkDevice sylkDevice)
    {
        return (sylkDevice instanceof BTR40SylkDevice) ? true : false;
    }
    
    /**
     * This method checks for SylkActuatorDevice.
     * 
     * @param sylkDevice the sylk device object
     * @return true if it is instance of SylkActuatorDevice else false
     */
    public static boolean isSylkActuatorDevice(BSylkDevice sylkDevice)
    {
        return (sylkDevice instanceof BSylkActuatorDevice) ? true : false;
    }

    /**
     * Get Facets from String
     * 
     * @param strFacets - Facets String
     * @return converted facets
     */
    public static BFacets getFacets(String strFacets)
    {
        BFacets temp = null;

        try
        {
            temp = BFacets.make(strFacets);
        }
        catch (IOException ex)
        {
            SylkDeviceLogger.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
        }

        return temp;
    }

    /**
     * Decodes a BitSet from a String.
     * 
     * @param encodeBitSet - String bitset
     * @return BBitSet i.e. BBitSet
     */
    public static BBitSet decodeFromString(String encodeBitSet)
    {
        BBitSet decodedBitset = BBitSet.EMPTY;

        try
        {
            decodedBitset = (BBitSet) decodedBitset.decodeFromString(encodeBitSet);
        }
        catch (IOException ex)
        {
            SylkDeviceLogger.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
        }

        return decodedBitset;
    }

    /**
     * Check whether the values in the array are unique for not.
     *  
     * @param valueArrays Array of ordinals.
     * @return true if unique values otherwise false.
     */
    public static boolean isValuesUniqueinArray(int[] valueArrays)
    {
        Arrays.sort(valueArrays);
        for (int i = 0, len = valueArrays.length; i < len; i++)
        {
            // if next element is also same
            if (i < len - 1 && valueArrays[i] == valueArrays[i + 1])
            {
                return false;
            }
        }
        return true;
    }

    /**
     * This method returns the sylk container to which the given component is attached 
     * to (get parent container).
     * 
     * @param componentObj SylkDevice/SylkActuator or subComponent of these like SylkDigLogic.
     * @return sylk container (sylk station/sylk network)
     */
    public static BISylkContainer getSylkContainer(BComponent componentObj)
    {
        if (null == componentObj)
        {
            return null;
        }

        BComponent parentSylkContainer = componentObj;
        // Get the parent Container
        while (null != parentSylkContainer)
        {
            if (parentSylkContainer instanceof BISylkContainer)
            {
                break;
            }
            else
            {
                parentSylkContainer = (BComponent) parentSylkContainer.getParent();
            }
        }

        return ((BISylkContainer) parentSylkContainer);
    }

    /**
     * This method take array of strings and un-escape each string of array, 
     * if string is not escaped return the same string.
     * 
     * @param encodedNameArray array of enum range
     * @return un-escaped array of enum range
     */
    public static String[] getUnescapedStringArray(String[] encodedNameArray)
    {
        String[] encodedNms = new String[encodedNameArray.length];
        for (int i = 0; i < encodedNameArray.length; i++)
        {
            try
            {
                encodedNms[i] = SlotPath.unescape(encodedNameArray[i]);
            }
            catch (Exception ex)
            {
                encodedNms[i] = encodedNameArray[i];
            }
        }
        return encodedNms;
    }

    /**
     * This method returns sylk device from sylk container if any sylk device
     * have same name as that of physical device tag of given sylk param.
     * 
     * This method returns null if no sylk device have same name as that of physical 
     * device tag of sylk param.
     * 
     * @param sylkParam sylk param object.
     * @param sylkContainer sylk station/network
     * @return Sylk Device
     */
    public static BSylkDevice getSylkDeviceFromSylkParam(BSylkParam sylkParam,
        BISylkContainer sylkContainer)
    {
        String enumRangePhysicalDeviceTag = sylkParam.getSylkDevice().getTag();
        if (NO_DEVICE_TAG.equals(enumRangePhysicalDeviceTag))
        {
            return null;
        }
        BSylkDevice[] sylkDevices = sylkContainer.getSylkDevices();
        for (BSylkDevice sylkDevice : sylkDevices)
        {
            if (!sylkDevice.getName().equals(enumRangePhysicalDeviceTag))
            {
                continue;
            }
            return sylkDevice;
        }
        return null;
    }

    /**
     * This method returns true if null == sylkDevice or 
     * sylkDevice address has -1 ordinal.
     * 
     * @param sylkDevice SylkDevice or SylkActuator or subComponent of these.
     * @return true if sylkDevice address have -1 ordinal or sylkDevice is null
     */
    public static boolean isSylkDeviceNullOrNotAssigned(BSylkDevice sylkDevice)
    {
        if (null == sylkDevice)
        {
            return true;
        }
        else if (-1 == sylkDevice.getAddress().getOrdinal())
        {
            return true;
        }

        return false;
    }

    /**
     * This is convenience method for calling isSylkDeviceNullOrNotAssigned()
     * and !getIsConfigurationDownloaded().
     * 
     * @param sylkDevice SylkDevice or SylkActuator or subComponent of these.
     * @return true if sylkDevice is instance of have -1 ordinal or null
     */
    public static boolean isSylkDeviceNullOrNotAssignedOrModified(BSylkDevice sylkDevice)
    {
        // return true if we have null sylk device
        if (null == sylkDevice)
        {
            return true;
        }

        // return true if sylk device have downloaded flag false
        if (false == sylkDevice.getIsConfigurationDownloaded())
        {
            return true;
        }

        // return true if sylk device have -1 ordinal otherwise return false
        if (-1 == sylkDevice.getAddress().getOrdinal())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * This method returns the currently assigned physical device PVID facet on 
     * host slot.
     * 
     * @param getParamsComp component holding the host slot
     * @param hostSlot slot on getParamsComp
     * @return Physical device PVID
     */
    public static int getHostPVIDsForSlot(BComponent getParamsComp, Slot hostSlot)
    {
        return (BInteger.make(getParamsComp.getSlotFacets(getParamsComp
            .getSlot(hostSlot.getName())).get(PROPERTY_PVID).toString()))
            .getInt();

    }

    /**
     * This method Evaluates that requested Ord belongs to proper SylkParameter or not.
     * 
     * @param anObjectOrd - Ord Request for resolve and check in db
     * @return successful if Requested Ord is belongs to SylkParam
     */
    public static boolean isOrdSylkParameter(BOrd anObjectOrd)
    {
        try
        {
            boolean isSylkParam = true;
            if (null != anObjectOrd && BOrd.NULL != anObjectOrd)
            {
                // Resolve Ord and convert to BObject
                BObject resolvedObject = anObjectOrd.resolve(Sys.getStation()).get();
                if (resolvedObject instanceof BSylkParam && !(resolvedObject instanceof BZelixParam)
                    && !isTimeParam(resolvedObject) && !isExcludedParamOrd(anObjectOrd))
                {
                    isSylkParam = true;
                }
                else
                {
                    isSylkParam = false;
                }
            }
            else
            {
                isSylkParam = false;
            }

            return isSylkParam;
        }
        catch (Exception ex)
        {
            SylkDeviceLogger.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * This method Evaluates that requested Ord belongs to a system command/status,
     * occupancy or fan/byPass param or not.
     * 
     * @param anObjectOrd - Ord Request for resolve and check in db
     * @return true if Requested Ord is belongs to an excluded sylk param
     */
    private static boolean isExcludedParamOrd(BOrd anObjectOrd)
    {
        try
        {
            boolean isExcludedSylkParam = false;
            // Resolve Ord and convert to BObject
            BObject resolvedObject = anObjectOrd.resolve(Sys.getStation()).get();
            if (resolvedObject instanceof BSylkParam
                && isExcludedParam((BSylkParam) resolvedObject))
            {
                isExcludedSylkParam = true;
            }
            else
            {
                isExcludedSylkParam = false;
            }

            return isExcludedSylkParam;
        }
        catch (Exception ex)
        {
            SylkDeviceLogger.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * This method returns true if param belongs to system commands/status 
     * and occupancy and fan/byPass params and vice versa.
     * 
     * @param param param need to be checked
     * @return true if param belongs to system commands/status and occupancy and 
     * fan/byPass params and vice versa.
     */
    private static boolean isExcludedParam(BSylkParam param)
    {
        if (isFanOrBypassParam(param) || isSystemParam(param) || isOccupancyParam(param))
        {
            return true;
        }
        return false;
    }

    /**
     * This method returns true if param belongs to system commands/status
     * and vice versa.
     * 
     * @param param param need to be checked
     * @return true if param belongs to system commands/status
     * and vice versa.
     */
    private static boolean isSystemParam(BSylkParam param)
    {
        return (param instanceof BSystemStatus || param instanceof BSystemCommand) ? true : false;
    }

    /**
     * This method returns true if param belongs to occupancy and vice versa.
     * 
     * @param param param need to be checked
     * @return true if param belongs to occupancy
     * and vice versa.
     */
    private static boolean isOccupancyParam(BSylkParam param)
    {
        return (param instanceof BOccupancyOverrideCommand || param instanceof BOccupancyStatus) ? true
            : false;
    }

    /**
     * This method returns true if param belongs to fan/byPass and vice versa.
     * 
     * @param param param need to be checked
     * @return true if param belongs to fan/byPass
     * and vice versa.
     */
    private static boolean isFanOrBypassParam(BSylkParam param)
    {
        return (param instanceof BFanCommand || param instanceof BBypassTimeParam) ? true : false;
    }

    /**
     * This method checks for BTimeFieldParam/BTimeOfDayParam.
     * 
     * @param sylkParam the sylk param object
     * @return true if it is instance of either of BTimeFieldParam 
     * or BTimeOfDayParam else false
     */
    private static boolean isTimeParam(BObject sylkParam)
    {
        return (sylkParam instanceof BTimeFieldParam || sylkParam instanceof BTimeOfDayParam);
    }

    /**
     * Get schedule hostPVID from facets data. 
     * 
     * @param labelValue label value
     * @param schedNo schedule number
     * @param allFacetsData Facets Data
     * @return schedule hostPVID from facets data
     */
    public static int getScheduleHostPVIDFromFacetsData(int labelValue, int schedNo,
        BFacets allFacetsData)
    {
        StringBuilder schedKey = new StringBuilder();
        // Schedule key is built from the schedule number and the label tag
        schedKey.append(SCHED_PREFIX_KEY).append(schedNo).append("")
            .append(BEnumScheduleLabels.make(labelValue).getTag()).append("")
            .append(HPVID_POSTFIX_KEY);
        return allFacetsData.geti(schedKey.toString(), -1);
    }

    /**
     * print data in fileStore Objects.
     * 
     * @param dbStore file store
     */
    public void printFileData(BSylkDeviceStore dbStore)
    {
        BSylkDeviceFileStore[] fileArray = (BSylkDeviceFileStore[]) dbStore
            .getChildren(BSylkDeviceFileStore.class);
        BSylkDeviceFileData fileDataSection = null;
        Property[] slotsArray = null;

        // Loop to totol number of file stores
        for (int totalFileCount = 0; totalFileCount < fileArray.length; totalFileCount++)
        {
            // Get the file store from the db store
            fileDataSection = fileArray[totalFileCount].getFileData();

            // get Dynamic property
            slotsArray = fileDataSection.getDynamicPropertiesArray();
            log2(Level.INFO, FILE_DATA_HEADER);
            // Loop to total number of dynamic properties
            for (int slotArrayindex = 0; slotArrayindex < slotsArray.length; slotArrayindex++)
            {
                // get the slot in the array
                BValue propertyValue = fileDataSection.get(slotsArray[slotArrayindex]);
                // If instance of BInteger
                if (propertyValue instanceof BInteger)
                {
                    log2(Level.INFO,
                        INTEGER_VALUE_PREFIX
                            + ((BInteger) propertyValue).getInt());
                }

                else
                {
                    // get table data for property
                    BSylkDeviceTableEntry[] dataEntArray = (BSylkDeviceTableEntry[]) ((BSylkDeviceTableData) propertyValue)
                        .getChildren(BSylkDeviceTableEntry.class);

                    StringBuilder sbdstringTableEntry = new StringBuilder();
                    // If table have tableEntity
                    if (dataEntArray.length > 0)
                    {
                        // get entity
                        String tableEntity = dataEntArray[0].toString();
                        sbdstringTableEntry.append(tableEntity).append(TABLE_ENTRIES_LABEL)
                            .append(dataEntArray.length)
                            .append(TABLE_SIZE_LABEL)
                            .append(((BSylkDeviceTableData) propertyValue).getSize());
                        log2(Level.INFO, sbdstringTableEntry.toString());
                    }
                }
            }
            log2(Level.INFO, FILE_STORE_PREFIX + totalFileCount + FILE_LENGTH_LABEL
                + fileDataSection.getLength() + FILE_STORE_SUFFIX);
        }
    }

    /**
     * This method logs the given message at the given log level.
     * 
     * @param level The logger level.
     * @param data The log message which would be added in log.
     */
    private void log2(Level level, String data)
    {
        SylkDeviceLogger.getLogger().log(level, data);
    }

    /**
     * Add Enum Range Data Validation Log to log List Object.
     * 
     * @param sylkParameter The sylk parameter for which error needs to be added or not.
     * @param enumRange Enum Range data for validation
     * @return the logs list
     */
    public static List<String> validateEnumRange(BSylkParam sylkParameter, BEnumRange enumRange)
    {
        List<String> logList = new ArrayList<String>();

        String parameterName = sylkParameter.getName();

        if (enumRange.isNull()
            || (!enumRange.isNull() && enumRange.getOrdinals().length <= 0))
        {
            // Enum range is empty
            logList.add(SylkDeviceLexicon.getLexicon().getText(EMPTY_ENUM_RANGE_KEY,
                new String[] { parameterName }));
            return logList;
        }
        // /Check for duplicate enum-names
        if (SylkUtil.hasDuplicateEnumNames(enumRange))
        {
            logList.add(SylkDeviceLexicon.getLexicon().getText(DUPLICATE_ENUM_NAME_KEY,
                new String[] { parameterName }));
        }
        if (SylkUtil.hasNegativeOrdinal(enumRange.getOrdinals()))
        {
            logList.add(SylkDeviceLexicon.getLexicon().getText(NEGATIVE_ORDINAL_KEY,
                new String[] { parameterName }));
        }
        // /check for more than 255 enum fields
        if (enumRange.getOrdinals().length > 255)
        {
            logList.add(SylkDeviceLexicon.getLexicon().getText(TOO_MANY_ENUM_FIELDS_KEY,
                new String[] { parameterName }));
        }
        if (SylkUtil.hasLongEnumTag(enumRange))
        {
            // Tag length is more than 4 characters
            logList.add(SylkDeviceLexicon.getLexicon().getText(LONG_ENUM_TAG_KEY,
                new String[] { parameterName }));
        }
        if (SylkUtil.hasInvalidEnumTagChars(enumRange))
        {
            // Tags are having unsupported chars
            logList.add(SylkDeviceLexicon.getLexicon().getText(INVALID_ENUM_TAG_CHARS_KEY,
                new String[] { parameterName }));
        }
        return logList;
    }

    /**
     * Check is there any duplicate enum names.
     *  
     * @param originalRange Original Enum Range
     * @return true if duplicate enum names otherwise false
     */
    private static boolean hasDuplicateEnumNames(BEnumRange originalRange)
    {
        Set<String> enumTags = new HashSet<String>();
        int[] ordinals = originalRange.getOrdinals();
        for (int i = 0; i < ordinals.length; i++)
        {
            String enumName = getEnumNameInSylkSupportedCharector(SlotPath.unescape(originalRange
                .getTag(ordinals[i])));
            if (!enumTags.add(enumName))
            {
                // enum with same enum name found
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if input ordinal is present in enum range.
     * 
     * @param enumRange enum range.
     * @param ordinal ordinal need to be checked.
     * @return true if input ordinal is present in enum range.
     */
    public static boolean isDefaultEnumOrdinalWithinEnumRange(BEnumRange enumRange,
        int ordinal)
    {
        int[] enumOrdinals = enumRange.getOrdinals();
        for (int index = 0; index < enumOrdinals.length; index++)
        {
            if (enumOrdinals[index] == ordinal)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the Sylk Supported Character Standard EnumName.
     * 
     * @param paramName - enum name
     * 
     * @return Sylk Supported Character Standard EnumName.
     */
    public static String getEnumNameInSylkSupportedCharector(String paramName)
    {
        StringBuilder standardNamePosition = new StringBuilder();
        // Standard enum tag which is used for finding the standard enum name
        String nonStandardToStandardFromMappingPosition = MAPPING_FOR_ENUM_NAME_STANDARDIZATION
            .toUpperCase(Locale.ENGLISH);
        // Non standard enum tag which needs to be confirm with standards
        char[] nonStandardEnumNameAsPerG3Values = paramName.toUpperCase(Locale.ENGLISH).toCharArray();
        // Locate the non standard text to the standard tag
        for (int i = 0; i < nonStandardEnumNameAsPerG3Values.length; i++)
        {
            int nonStandardEnumTagPosition = nonStandardToStandardFromMappingPosition.indexOf(nonStandardEnumNameAsPerG3Values[i]);
            // Append the standard tag if matching found else would be
            // appending the same nonstandardenum tag char
            if (nonStandardEnumTagPosition >= 0)
            {
                standardNamePosition.append(STANDARD_ENUM_NAMES
                    .charAt(nonStandardEnumTagPosition));
            }
            else
            {
                standardNamePosition.append(nonStandardEnumNameAsPerG3Values[i]);
            }
        }
        return standardNamePosition.toString();
    }

    /**
     * This checks for invalid characters in the enum tag.
     * 
     * @param enumRange the enumRange
     * @return true if it contains invalid characters in enum tag
     */
    static private boolean hasInvalidEnumTagChars(BEnumRange enumRange)
    {
        boolean isInvalidChar = false;
        BEnum bEnum = null;
        int[] ordinals = enumRange.getOrdinals();
        OUTER: for (int i = 0; i < ordinals.length; i++)
        {
            bEnum = enumRange.get(ordinals[i]);

            char[] enumTagArray = (SlotPath.unescape(bEnum.getTag())).toCharArray();
            for (int j = 0; j < enumTagArray.length; j++)
            {
                if (SylkUtil.invalidEnumTagChars.indexOf(enumTagArray[j]) > -1)
                {
                    isInvalidChar = true;
                    break OUTER;
                }
            }
        }
        return isInvalidChar;
    }

    /**
     * This checks for length of the enum tag.If the length is greater than 4 it is invalid case.
     * 
     * @param enumRange the enumRange
     * @return true if it contains len greater than 4 in enum tag
     */
    static private boolean hasLongEnumTag(BEnumRange enumRange)
    {
        boolean hasLongTag = false;
        BEnum bEnum = null;
        int[] ordinals = enumRange.getOrdinals();
        for (int i = 0; i < ordinals.length; i++)
        {
            bEnum = enumRange.get(ordinals[i]);

            String enumTag = SlotPath.unescape(bEnum.getTag());
            // if the length is greater than 4 then rise flag
            if (enumTag.length() > 4)
            {
                hasLongTag = true;
                break;
            }
        }
        return hasLongTag;
    }

    /**
     * This checks for negative ordinal.
     * 
     * @param ordinals Array of Ordinals part of Enum Range
     * @return true if it contains negative ordinal
     */
    static private boolean hasNegativeOrdinal(int[] ordinals)
    {
        boolean hasNegativeOrdinal = false;
        for (int i = 0; i < ordinals.length; i++)
        {
            if (ordinals[i] < 0)
            {
                hasNegativeOrdinal = true;
                break;
            }
        }

        return hasNegativeOrdinal;
    }

    /**
     * This methods converts getBEnumRange into BEnumRange having enum name accepted by sylk.
     * Inside enum range if there is any enum name whose name does not have sylk supported character then 
     * that name will be replaced with name having sylk supported character.
     * 
     * @param enumRange range containing all enum field
     * @return BEnumRange BEnumRange that named having sylk supported character only
     */
    public static BEnumRange getEnumRangeInSylkSupportedCharector(BEnumRange enumRange)
    {
        int[] ordinals = enumRange.getOrdinals();
        String[] names = new String[ordinals.length];
        for (int i = 0; i < ordinals.length; i++)
        {
            names[i] = getEnumNameInSylkSupportedCharector(enumRange.get(ordinals[i]).getTag());
        }
        return BEnumRange.make(ordinals, names);
    }

    /**
     * Checks whether the given name starts with an alphabetic character.
     * 
     * @param enumTagnameStartingPos - enum name (Like MainDamper, MAINDAMPER, etc.)

     * @return true if the first character is a-z or A-Z else return false
     */
    public static boolean isNameStartedWithAlphabeticCharacter(String enumTagnameStartingPos)
    {
        char enumTagStartingFirstPos = enumTagnameStartingPos.charAt(0);
        if ((enumTagStartingFirstPos >= 'a' && enumTagStartingFirstPos <= 'z')
            || (enumTagStartingFirstPos >= 'A' && enumTagStartingFirstPos <= 'Z'))
        {
            return true;
        }
        else
        {
            // invalid enum tag position
            return false;
        }
    }

    /**
     * Checks whether the given name contains a $ character.
     * 
     * @param enumTagName - enum name (Like MainDamper, MAINDAMPER, etc.)

     * @return true if name is not null and contains a $ character else return false
     */
    public static boolean isNameContainsDollerCharacter(String enumTagName)
    {
        // check for any $ char in original enum tag name
        if (((null != enumTagName) && (enumTagName.indexOf('$') >= 0)))
        {
            // invalid enum tag position
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * This method checks for the modification flag of sylk device/sylk param and its 
     * subcomponent. If it is modified it will return true or else it will return false.
     * 
     * @param notificationHandle sylk device/sylk param/sylk sub component.
     * @return true or else false.
     */
    public static boolean isSylkDeviceModified(INotificationHandler notificationHandle)
    {
        if (notificationHandle instanceof BSylkDevice)
        {
            return !((BSylkDevice) notificationHandle).getIsConfigurationDownloaded();
        }
        else
        {
            // Get the component
            BComponent comp = (BComponent) notificationHandle;

            // get sylk param
            BSylkParam sylkParam = BSylkDevice.getSylkParam(comp);
            if (null == sylkParam)
            {
                return true;
            }

            // get sylk container
            BISylkContainer sylkCont = SylkUtil.getSylkContainer(comp);
            if (null == sylkCont)
            {
                return true;
            }

            // get sylk device
            BSylkDevice sylkDevice = SylkUtil.getSylkDeviceFromSylkParam(sylkParam,
                sylkCont);
            if (null == sylkDevice)
            {
                return true;
            }

            // return modified flag of sylk device.
            return !sylkDevice.getIsConfigurationDownloaded();
        }
    }

    /**
     * This method change the slot path ord to handle Ord for exported sylk params.
     * 
     * @param sylkParam component holding the slot.
     * @param slot slot whose ord value need to be changed from slot path ord to handle ord.
     * @param cx context used while setting the slot.
     */
    public static void changeToHandleOrdFromSlotpathOrd(BComponent sylkParam, Property slot,
        Context cx)
    {
        if (null == sylkParam || null == slot)
        {
            return;
        }
        
        // Get the ord from slot.
        BValue valueFromSlot = sylkParam.get(slot);

        // If the slot value is not ord instance return
        if (!(valueFromSlot instanceof BOrd))
        {
            return;
        }

        // initiallize ordToConvert
        BOrd ordToConvert = (BOrd) valueFromSlot;
        // if value is null then return
        if (ordToConvert.isNull())
        {
            return;
        }

        // If not null ord then check if it is slot path ord then change it to
        // handle ord
        if (!(ordToConvert.encodeToString().startsWith(HANDLE_ORD))
            && !(ordToConvert.encodeToString().startsWith(AUTO_HANDLE_ORD)))
        {
            BObject obj = null;
            try
            {
                obj = ordToConvert.resolve(Sys.getStation()).get();
            }
            catch (Exception ex)
            {
                // Exception while ord resolution.
                SylkDeviceLogger.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
            }
            // Set the handle ord to slot.
            if (obj instanceof BComponent)
            {
                sylkParam.set(slot, ((BComponent) obj).getHandleOrd(), cx);
            }
        }
    }

    /**
     * This method check for slot ord is calid or not.
     * 
     * @param sylkDevice sylkdevice
     * @param sylkParam sylkparam
     * @param slotOrd ord for that ord resolve in sylk param
     * @return valid logs of invalid
     */
    public static List<String> validateOrdBelongsToSylkContainer(BISylkContainer sylkDevice,
        BComponent sylkParam, BOrd slotOrd)
    {
        List<String> logs = new ArrayList<String>();

        if (null == sylkParam)
        {
            return logs;
        }

        // if requested ord is null then return
        if (null == sylkDevice || null == slotOrd || slotOrd.isNull())
        {
            return logs;
        }

        if (!(sylkDevice instanceof BComponent))
        {
            return logs;
        }

        BObject object = null;
        boolean resolveSuccess = true;
        // Resolve and check
        try
        {
            object = slotOrd.resolve(((BComponent) sylkDevice)).get();
        }
        catch (Exception ndfe)
        {
            // Invalid slot ord
            resolveSuccess = false;
            logs.add(SylkDeviceLexicon.getLexicon().getText(INVALID_ORD_KEY,
                getUnescapedStringArray(new String[] { sylkParam.getHandleOrd().toString(),
                    slotOrd.toString(), ((BComponent) sylkDevice).getHandleOrd().toString() })));

        }
        // Now check the ord if slot path ord
        if (resolveSuccess && (object instanceof BComponent))
        {
            // get the sylk device folder slot path.
            String sourceSylkDeviceOrd = ((BComponent) sylkDevice).getSlotPathOrd().toString();

            // get slot path ord of resolved object
            String secondarySylkParamOrd = ((BComponent) object).getSlotPathOrd().toString();

            // check if both slot ord belongs to same sylk device.
            if (!secondToken(secondarySylkParamOrd).startsWith(secondToken(sourceSylkDeviceOrd)))
            {
                logs.add(SylkDeviceLexicon.getLexicon().getText(ORD_NOT_IN_CONTAINER_KEY,
                    getUnescapedStringArray(new String[] { sylkParam.getHandleOrd().toString(),
                        ((BComponent) object).getHandleOrd().toString(),
                        ((BComponent) sylkDevice).getHandleOrd().toString() })));
            }
        }

        return logs;
    }

    /**
     * This method split the string and return second token.
     * 
     * @param secondarySylkParamOrd string from which return secondToken
     * @return secondToken
     */
    private static String secondToken(String secondarySylkParamOrd)
    {
        StringTokenizer tokenizer = new StringTokenizer(secondarySylkParamOrd, "");
        int counter = 0;
        String secondToken = "";
        while (tokenizer.hasMoreElements())
        {
            secondToken = tokenizer.nextToken();
            if (++counter == 2)
            {
                break;
            }
        }
        return secondToken;
    }

    /**
     * This method retrieve the whole sylk param ord.
     * 
     * @param sourceDevice source device
     * @param slotOrd ord need to be retrieve from the component wrapper
     * @return ord from wrapper for sylk param if have else retrun same ord.
     */
    public static BOrd getSylkParamOrd(BISylkContainer sourceDevice, BOrd slotOrd)
    {
        // if requested ord is null then return
        if (null == sourceDevice || null == slotOrd || slotOrd.isNull())
        {
            return slotOrd;
        }
        boolean resolveSuccess = true;
        BObject object = null;
        // Resolve and check
        try
        {
            object = slotOrd.resolve(((BComponent) sourceDevice)).get();
        }
        catch (Exception ndfe)
        {
            // if exception then log it and return.
            resolveSuccess = false;
            SylkDeviceLogger.getLogger().log(Level.SEVERE, ndfe.getMessage(), ndfe);
            return slotOrd;
        }

        if (resolveSuccess && (object instanceof BISylkComponentWrapper))
        {
            // check sylk param for that wrapper
            if(((BISylkComponentWrapper) object).getSylkParam() != null)
            {
                return ((BISylkComponentWrapper) object).getSylkParam().getHandleOrd();
            }
            else
            {
                return slotOrd;
            }
            
        }
        return slotOrd;
    }
    
    /**
     * This method retrieve the  sylk param ord for enumSchedule.
     * 
     * @param sourceDevice source device
     * @param slotOrd ord need to be retrieve from the component wrapper
     * @return ord from wrapper for sylk param if have else retrun same ord.
     */
    public static BOrd getEnumSchduleOrd(BISylkContainer sourceDevice, BOrd slotOrd)
    {
        // if requested ord is null then return
        if (null == sourceDevice || null == slotOrd || slotOrd.isNull())
        {
            return slotOrd;
        }
        boolean resolveSuccess = true;
        BObject object = null;
        // Resolve and check
        try
        {
            object = slotOrd.resolve(((BComponent) sourceDevice)).get();
        }
        catch (Exception ndfe)
        {
            // if exception then log it and return.
            resolveSuccess = false;
            SylkDeviceLogger.getLogger().log(Level.SEVERE, ndfe.getMessage(), ndfe);
            return slotOrd;
        }

        if (resolveSuccess && (object instanceof BISylkComponentWrapper))
        {
            // check enum schedule for that wrapper
            if(((BISylkComponentWrapper) object).getEnumSchedule() != null)
            {
                return ((BISylkComponentWrapper) object).getEnumSchedule().getHandleOrd();
            }
            else
            {
                return slotOrd;
            }
            
        }
        return slotOrd;
    }
    
    /**
     * Set Non Critical Flag to Target slot and link slot of Link object.
     * @param sylkParam the sylk param object whose slot flag need to be modified
     * @param targetSlotLink the link whose target slot flag has to be changed  
     */
    public static void setNonCriticalFlagToLinkedSlot(BSylkParam sylkParam,BLink targetSlotLink)
    {

        // Get the target Slot.
        Slot targetSlotProperty = targetSlotLink.getTargetSlot();

        // Change flag for target Slot
        int flags = sylkParam.getFlags(targetSlotProperty);
        sylkParam.setFlags(targetSlotProperty, flags | 0x10000);

        // Change the Link Slot Flags.
        Slot linkProperty = sylkParam.getSlot(targetSlotLink.getName());
        flags = sylkParam.getFlags(linkProperty);
        sylkParam.setFlags(linkProperty, flags | 0x10000);
    }
    
    /**
     * This method returns the sylk param name-ord.
     * 
     * @param sylkParam sylk param object
     * @return sylk param name-ord
     */
    public static String getNameAndOrd(BSylkParam sylkParam)
    {
        if(null == sylkParam)
        {
            return null;
        }
        
        //sylk param name- sylk param ord
        return sylkParam.getName()+ NAME_ORD_SEPARATOR + sylkParam.getHandleOrd().toString();
    }
    
    // Constants Section
		/*-
		 ------------------------------------------------------------------------------
		 Static Constants
		 ------------------------------------------------------------------------------
		*/
    static private final String[] strs = decodeStrings(new String[] { "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" });
    static private final String DUPLICATE_ENUM_NAME_KEY = strs[ 0];
    static private final String TOO_MANY_ENUM_FIELDS_KEY = strs[ 1];
    static private final String EMPTY_ENUM_RANGE_KEY = strs[ 2];
    static private final String NEGATIVE_ORDINAL_KEY = strs[ 3];
    static private final String INVALID_ENUM_TAG_CHARS_KEY = strs[ 4];
    static private final String LONG_ENUM_TAG_KEY = strs[ 5];
    static private final String NO_DEVICE_TAG = strs[ 6];
    static private final String HPVID_POSTFIX_KEY = strs[ 7];
    static private final String SCHED_PREFIX_KEY = strs[ 8];
    static private final String PROPERTY_PVID = strs[ 9];
    static private final String AUTO_HANDLE_ORD = strs[10];
    static private final String HANDLE_ORD = strs[11];
    static private final String STANDARD_ENUM_NAMES = strs[12];
    static private final String MAPPING_FOR_ENUM_NAME_STANDARDIZATION = strs[13];
    static private final String FILE_DATA_HEADER = strs[14];
    static private final String FILE_STORE_PREFIX = strs[15];
    static private final String INTEGER_VALUE_PREFIX = strs[16];
    static private final String TABLE_SIZE_LABEL = strs[17];
    static private final String TABLE_ENTRIES_LABEL = strs[18];
    static private final String FILE_LENGTH_LABEL = strs[19];
    static private final String FILE_STORE_SUFFIX = strs[20];
    static private final String NAME_ORD_SEPARATOR = strs[21];
    static private final String INVALID_ORD_KEY = strs[22];
    static private final String ORD_NOT_IN_CONTAINER_KEY = strs[23];
    
    
    /**
     * Decodes the encoded string table by XOR-ing each character with a
     * repeating five value key.
     * 
     * @param encoded encoded strings
     * @return decoded strings
     */
    private static String[] decodeStrings(String[] encoded)
    {
    	String[] decoded = new String[encoded.length];
    	for (int nextIndex = 0; nextIndex < encoded.length; nextIndex++)
    	{
    		char[] chrs = encoded[nextIndex].toCharArray();
    		for (int startIdx = 0; startIdx < chrs.length; startIdx++)
    		{
    			int xor;
    			switch(startIdx % 5)
    			{
    				case 0: xor = 83; break;
    				case 1: xor = 23; break;
    				case 2: xor = 120; break;
    				case 3: xor = 48; break;
    				default: xor = 16; break;
    			}
    			chrs[startIdx] = (char)(chrs[startIdx] ^ xor);
    		}
    		decoded[nextIndex] = (new String(chrs)).intern();
    	}
    	return decoded;
    }
	
    // Constant Section
    
    private static final char decodedChars[] =
            {};

    private static String invalidEnumTagChars = new String(decodedChars);
}
