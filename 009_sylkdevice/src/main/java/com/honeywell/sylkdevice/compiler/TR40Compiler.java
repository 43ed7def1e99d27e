package com.honeywell.sylkdevice.compiler;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR40SylkDevice;
import com.honeywell.sylkdevice.BTR4XSylkDevice;
import com.honeywell.sylkdevice.compiler.stores.BHardwareTableEntry;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceDescriptor;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileData;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileDescriptor;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceFileStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceStore;
import com.honeywell.sylkdevice.compiler.stores.BSylkDeviceTableData;
import com.honeywell.sylkdevice.compiler.stores.tr4x.BTR4XTable_1_3_Entry;
import com.honeywell.sylkdevice.compiler.stores.tr4x.BTR4XTable_1_4_Entry;
import com.honeywell.sylkdevice.compiler.stores.tr4x.BTR4XTable_1_5_Entry;
import com.honeywell.sylkdevice.compiler.stores.tr4x.BTR4XTable_2_0_Entry;
import com.honeywell.sylkdevice.configuration.BCO2Param;
import com.honeywell.sylkdevice.configuration.BHumidityParam;
import com.honeywell.sylkdevice.configuration.BSylkOutputParam;
import com.honeywell.sylkdevice.configuration.BSylkParam;
import com.honeywell.sylkdevice.configuration.BTR4XHumidityParamAdditionalConfig;
import com.honeywell.sylkdevice.configuration.BTR4XTempParamAdditionalConfig;
import com.honeywell.sylkdevice.configuration.BTemperatureParam;
import com.honeywell.sylkdevice.enums.BParamSendIntervalEnum;
import com.honeywell.sylkdevice.enums.BParameterTempUnitsEnum;
import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.enums.BSylkDeviceTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkDeviceLogger;

import java.util.List;
import java.util.logging.Level;

import javax.baja.sys.BEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;

/**
 * Compiler for TR40 sylk devices. TR40 sylk devices have special calibration and offset
 * requirements. These requirements are implemented by a special compiler that
 * is derived from a regular compiler and adds additional tables to the stored
 * image: sensor configuration, sensor offsets and unit items for temperature,
 * humidity and CO2 inputs.
 */
public class TR40Compiler extends AbstractSylkDeviceCompiler
{   
    /**
     * @see com.honeywell.sylkdevice.compiler.AbstractSylkDeviceCompiler#compile(BISylkContainer, BSylkDevice)
     */
    @Override
    public BSylkDeviceStore compile(BISylkContainer container, BSylkDevice device)
    {
        BGroupIDGenerator idgen = new BGroupIDGenerator(50);
        if (!(device instanceof BTR40SylkDevice))
        {
            SylkDeviceLogger.getLogger().log(Level.SEVERE, 
                SylkDeviceLexicon.getLexicon().getText(keyStrings[38], 
                    new String[] {device.getModel().getTag()}));
            return null;
        }

        BSylkDeviceStore store = new BSylkDeviceStore();
        BTR40SylkDevice tr40 = (BTR40SylkDevice)device;
        List<BSylkParam> params = device.getSylkParams(container);

        // Create file stores for the device
        createFileStores(store, tr40);
        addSensorConfig(store);
        addSensorOffset(store);
        addParamEntries(idgen, store, params);
        addTR40UnitItemsTable(store);
        updateSendTableForSensorOffsets(container, device, idgen, store, params);

        addGroupTable(idgen, container, store);
        updateFilesLengthAndOffsets(store);
        
        return store;
    }
    
    /**
     * Update send table for sensor offsets
     * @param idgen Identity generator
     * @param store SyLK store
     * @param params List of SyLK parameters
     */
    protected void updateSendTableForSensorOffsets(BISylkContainer container, BSylkDevice sylkDevice, 
        BGroupIDGenerator idgen, BSylkDeviceStore store, List<BSylkParam> params)
    {
        // Look up the send table
        BSylkDeviceFileStore mdlStore = (BSylkDeviceFileStore)store.get(keyStrings[36]);
        BSylkDeviceFileData  fileData = mdlStore.getFileData();
        BSylkDeviceTableData sendTable =
            (BSylkDeviceTableData)fileData.get(keyStrings[37]);
        
        // Add send table rows for the sensor offsets
        for (BSylkParam param : params)
        {
            if (param instanceof BTemperatureParam)
            {
                BTemperatureParam par = (BTemperatureParam)param;

                addRowToSendTable(idgen, sendTable,
                    par.getTR4XConfig().getSylkPVID(BTR4XTempParamAdditionalConfig.defaultSensorOffsetValue), 
                    par.getTR4XConfig().getHostPVID(BTR4XTempParamAdditionalConfig.defaultSensorOffsetValue), 
                    2);
                if (container.isCustomDefinedSendIntervalEnabled())
                {
                    container.addEntryToHostSendTable(sylkDevice.getAddress().getOrdinal(),
                       par.getTR4XConfig().getHostPVID(BTR4XTempParamAdditionalConfig.defaultSensorOffsetValue), 
                       par.getTR4XConfig().getSylkPVID(BTR4XTempParamAdditionalConfig.defaultSensorOffsetValue), 
                       BParamSendIntervalEnum.cov,0.0);			     	
                }//End of Enabling Send Interval And COV
                else
                {//Disabling Send Interval And COV
   	                container.addEntryToHostSendTable(sylkDevice.getAddress().getOrdinal(),
                        par.getTR4XConfig().getHostPVID(BTR4XTempParamAdditionalConfig.defaultSensorOffsetValue), 
                        par.getTR4XConfig().getSylkPVID(BTR4XTempParamAdditionalConfig.defaultSensorOffsetValue), 
                        2);	                
                }//End of Disabling Send Interval And COV
            }
            
            if (param instanceof BHumidityParam)
            {
                BHumidityParam par = (BHumidityParam)param;

                addRowToSendTable(idgen, sendTable,
                    par.getTR4XConfig().getSylkPVID(BTR4XHumidityParamAdditionalConfig.defaultSensorOffsetValue), 
                    par.getTR4XConfig().getHostPVID(BTR4XHumidityParamAdditionalConfig.defaultSensorOffsetValue), 
                    2);
                if (container.isCustomDefinedSendIntervalEnabled())
                {
                    container.addEntryToHostSendTable(sylkDevice.getAddress().getOrdinal(),
                        par.getTR4XConfig().getHostPVID(BTR4XHumidityParamAdditionalConfig.defaultSensorOffsetValue), 
                        par.getTR4XConfig().getSylkPVID(BTR4XHumidityParamAdditionalConfig.defaultSensorOffsetValue), 
                        BParamSendIntervalEnum.cov,0.0);			     	
                }//End of Enabling Send Interval
                else
                {//Disabling Send Interval
	                container.addEntryToHostSendTable(sylkDevice.getAddress().getOrdinal(),
                       par.getTR4XConfig().getHostPVID(BTR4XHumidityParamAdditionalConfig.defaultSensorOffsetValue), 
                       par.getTR4XConfig().getSylkPVID(BTR4XHumidityParamAdditionalConfig.defaultSensorOffsetValue), 
                       2);	                
                }//End of Disabling of Send Interval
            }
        }
        
    }
    
    /**
     * update file lengths and table offsets
     * @param store SyLK store
     */
    protected void updateFilesLengthAndOffsets(BSylkDeviceStore store)
    {
        // Create array of file stores
        BSylkDeviceFileStore[] storeArray = 
            store.getChildren(BSylkDeviceFileStore.class);
        
        // A series of updates will occur in the following code block
        // Update model file store with relevant information
        BSylkDeviceFileData modelfileData = storeArray[0].getFileData();
        
        int memSize = 0;
        BSylkDeviceTableData[] modelTableDataArray = modelfileData.getChildren(BSylkDeviceTableData.class);
        for (int i=0; i<modelTableDataArray.length; i++)
        {
            memSize = memSize + 
                modelTableDataArray[i].getSize();
        }
        modelfileData.setLength(memSize);
        
        for (int i=1; i<storeArray.length; i++)
        {
            memSize = 0;

            BSylkDeviceFileData fileData = storeArray[i].getFileData();
            BSylkDeviceTableData[] currFileTableDataArray = fileData.getChildren(BSylkDeviceTableData.class);
            Property[] propArray = fileData.getDynamicPropertiesArray();

            fileData.set(propArray[0], BInteger.make(currFileTableDataArray.length));
            memSize = 6 + (2*currFileTableDataArray.length);
            fileData.set(propArray[1], BInteger.make(memSize + 2));
            
            memSize = ((BInteger) fileData.get (propArray[1])).getInt();
            
            for (int j=0; j<currFileTableDataArray.length; j++)
            {
                memSize = memSize + 
                    currFileTableDataArray[j].getSize();
                fileData.set(propArray[j+2], BInteger.make(memSize));
            }
            fileData.setLength(memSize-6);
        }
    }
    
    /**
     * Add sensor configuration entries
     * 
     * @param store Sylk store
     */
    protected void addSensorConfig(BSylkDeviceStore store)
    {
        // Look up the sensor configuration table
        BSylkDeviceFileStore mdlStore = (BSylkDeviceFileStore)store.get(keyStrings[47]);
        BSylkDeviceFileData  fileData = mdlStore.getFileData();
        BSylkDeviceTableData unitTable =
            (BSylkDeviceTableData)fileData.get(keyStrings[45]);
        
        // Add one unassigned entry per sensor
        for (int i=0; i<3; i++)
        {
            BTR4XTable_1_5_Entry unitEntry = new BTR4XTable_1_5_Entry();
            unitEntry.setParameterId(0x0FFF);
            
            String entryIndex = keyStrings[46] + String.valueOf(i);
            unitTable.add(entryIndex, unitEntry);
        }
    }

    /**
     * Add sensor offset entries
     * 
     * @param store Sylk store
     */
    protected void addSensorOffset(BSylkDeviceStore store)
    {
        // Look up the sensor offset table
        BSylkDeviceFileStore mdlStore = (BSylkDeviceFileStore)store.get(keyStrings[40]);
        BSylkDeviceFileData  fileData = mdlStore.getFileData();
        BSylkDeviceTableData unitTable =
            (BSylkDeviceTableData)fileData.get(keyStrings[39]);
        
        // Add one zero offset entry per sensor
        for (int i=0; i<3; i++)
        {
            BTR4XTable_2_0_Entry unitEntry = new BTR4XTable_2_0_Entry();
            unitEntry.setSensorOffset(0.0f);
            
            String entryIndex = keyStrings[41] + String.valueOf(i);
            unitTable.add(entryIndex, unitEntry);
        }
    }
 
    /**
     * Add entries to parameter table
     * @param idgen Identity generator
     * @param store Store to add entries to
     * @param params List of Sylk parameters to add entries for
     */
    private void addParamEntries(BGroupIDGenerator idgen, BSylkDeviceStore store, 
        List<BSylkParam> params)
    {
        // Look up the tables of the relevant file stores
        BSylkDeviceFileStore dataStore = (BSylkDeviceFileStore)store.get(keyStrings[1]);
        BSylkDeviceTableData sendTable1 = (BSylkDeviceTableData)dataStore.getFileData()
            .get(keyStrings[13]);
        
        BSylkDeviceFileStore readNTrendStore = (BSylkDeviceFileStore)store.get(keyStrings[14]);
        BSylkDeviceTableData paramTable = (BSylkDeviceTableData)readNTrendStore.getFileData()
            .get(keyStrings[0]);
        
        BSylkDeviceFileStore diagStore = (BSylkDeviceFileStore)store.get(keyStrings[3]);
        BSylkDeviceTableData searchTable1 = (BSylkDeviceTableData)diagStore.getFileData()
            .get(keyStrings[10]);

        BSylkDeviceFileStore fileStore2 = (BSylkDeviceFileStore)store.get(keyStrings[9]);
        BSylkDeviceTableData searchTable2 = (BSylkDeviceTableData)fileStore2.getFileData()
            .get(keyStrings[6]);
        
        // For each parameter, add corresponding entries to each table
        int paramId = 0;
        for (BSylkParam param : params)
        {
            int paramIndex = paramId++;
            BTR4XTable_1_3_Entry paramEntry = new BTR4XTable_1_3_Entry();

            if (param instanceof BTemperatureParam)
            {
                BTemperatureParam par = (BTemperatureParam)param;

                paramEntry.setPvid(par.getSylkPVID(BSylkOutputParam.OUT));
                addRowToSendTable(idgen, sendTable1, 
                    par.getSylkPVID(BSylkOutputParam.OUT), 
                    par.getHostPVID(BSylkOutputParam.OUT), 
                    0);
                if (par.getTemperatureUnit().equals(BParameterTempUnitsEnum.fahrenheit))
                {
                    paramEntry.setSylkUnitIndex(0);
                }
                else
                {
                    paramEntry.setSylkUnitIndex(1);
                }
                BTR4XTable_1_5_Entry unitEntry2 = (BTR4XTable_1_5_Entry)searchTable1.get(keyStrings[12]);
                unitEntry2.setParameterId(paramIndex);
                
                BTR4XTable_2_0_Entry parEntry = (BTR4XTable_2_0_Entry)searchTable2.get(keyStrings[5]);
                parEntry.setSensorOffset(par.getTR4XConfig().getDefaultSensorOffsetValue());
            }
            else if (param instanceof BHumidityParam)
            {
                BHumidityParam par = (BHumidityParam)param;

                paramEntry.setPvid(par.getSylkPVID(BSylkOutputParam.OUT));
                addRowToSendTable(idgen, sendTable1, 
                    par.getSylkPVID(BSylkOutputParam.OUT), 
                    par.getHostPVID(BSylkOutputParam.OUT), 
                    0);
                paramEntry.setSylkUnitIndex(3);
                BTR4XTable_1_5_Entry unitEntry2 = (BTR4XTable_1_5_Entry)searchTable1.get(keyStrings[2]);
                unitEntry2.setParameterId(paramIndex);
                
                BTR4XTable_2_0_Entry parEntry = (BTR4XTable_2_0_Entry)searchTable2.get(keyStrings[7]);
                parEntry.setSensorOffset(par.getTR4XConfig().getDefaultSensorOffsetValue());
            }
            else
            {
                BCO2Param par = (BCO2Param)param;

                paramEntry.setPvid(par.getSylkPVID(BSylkOutputParam.OUT));
                addRowToSendTable(idgen, sendTable1, 
                    par.getSylkPVID(BSylkOutputParam.OUT), 
                    par.getHostPVID(BSylkOutputParam.OUT), 
                    0);

                paramEntry.setSylkUnitIndex(2);
                BTR4XTable_1_5_Entry unitEntry2 = (BTR4XTable_1_5_Entry)searchTable1.get(keyStrings[11]);
                unitEntry2.setParameterId(paramIndex);

                BTR4XTable_2_0_Entry parEntry = (BTR4XTable_2_0_Entry)searchTable2.get(keyStrings[8]);
                parEntry.setSensorOffset(0.0f);
            }

            String param_index = keyStrings[4] + String.valueOf(paramIndex);
            paramTable.add(param_index, paramEntry);
        }
    }
    
    /**
     * Add table for unit items
     * @param store Sylk store
     */
    protected void addTR40UnitItemsTable(BSylkDeviceStore store)
    {
        // Look up the unit items table
        BSylkDeviceFileStore mdlStore = (BSylkDeviceFileStore)store.get(keyStrings[43]);
        BSylkDeviceFileData  fileData = mdlStore.getFileData();
        BSylkDeviceTableData unitTable =
            (BSylkDeviceTableData)fileData.get(keyStrings[42]);
        
        for (int i=0; i<4; i++)
        {
            switch(i)
            {
	        case 0:
	            addUnitItem(unitTable, 
	                0, 32.0f, 212, -40, 149);
	            break;
	        case 1:
	            addUnitItem(unitTable, 
	                1, 0.0f, 100, -40, 65);

	            break;
	        case 2:
                addUnitItem(unitTable, 
                    2, 0.0f, 2500, 0, 9999);
	            break;
	        case 3:
                addUnitItem(unitTable, 
                    3, 0.0f, 100, 1, 100);
	            break;
            }
        }
    }
    
    /**
     * Add entry to a table
     * @param table Table to add entry to.
     * @param index Index appended to the name of the added entry.
     * @param low Value which corresponds to lowLimit for this UnitItem.
     * @param high Value which corresponds to highLimit for this UnitItem.
     * @param lowLimit Lowest allowable unit.
     * @param highLimit Largest allowable unit.
     */
    private void addUnitItem(BSylkDeviceTableData table,
        int index, float low, float high, float lowLimit, float highLimit)
    {
        BTR4XTable_1_4_Entry item = new BTR4XTable_1_4_Entry();
        item.setLow(low);
        item.setHigh(high);
        item.setLowLimit(lowLimit);
        item.setHighLimit(highLimit);
        
        String tag = keyStrings[44] + String.valueOf(index);
        table.add(tag, item);
    }
    
    /**
     * Create file stores necessary for TR4X device configuration.
     * @param store    SyLk store being built
     * @param device   SyLk device
     */
    protected void createFileStores(BSylkDeviceStore store, BTR4XSylkDevice device)
    {
        // Create read-only file store
        int deviceAddress = device.getAddress().getOrdinal();
        BEnum tempModel = device.getModel();
        BSylkDeviceFileStore readOnlyStore = new BSylkDeviceFileStore();
        
        BSylkDeviceFileDescriptor roDescriptor = createReadOnlyDescriptor(deviceAddress);
        readOnlyStore.setFileDescriptor(roDescriptor);
        
        BSylkDeviceFileData roData = createModelFileData(tempModel);
        readOnlyStore.setFileData(roData);
        
        // Create write-only file store
        BSylkDeviceFileStore writeOnlyStore = new BSylkDeviceFileStore();
        
        BSylkDeviceFileDescriptor woDescriptor = createWriteOnlyDescriptor(deviceAddress);
        writeOnlyStore.setFileDescriptor(woDescriptor);
        
        BSylkDeviceFileData woData = createDataFileData();
        writeOnlyStore.setFileData(woData);
        
        // Create read-write file store
        BSylkDeviceFileStore rwStore = new BSylkDeviceFileStore();
        
        BSylkDeviceFileDescriptor rwDescriptor = createReadWriteDescriptor(deviceAddress);
        rwStore.setFileDescriptor(rwDescriptor);
        
        BSylkDeviceFileData rwData = createDiagnosticFileData();
        rwStore.setFileData(rwData);
        
        // Create sylk device descriptor
        BSylkDeviceDescriptor sylkDevDescriptor = createDeviceDescriptor(deviceAddress);
        store.setSylkDeviceDescriptor(sylkDevDescriptor);
        
        // Add file stores to master store
        store.add(keyStrings[16], readOnlyStore);
        store.add(keyStrings[15], writeOnlyStore);     
        store.add(keyStrings[17], rwStore);
    }
       
    /**
     * Create SyLK device descriptor
     * @param deviceAddress Device address
     * @return Sylk device descriptor
     */
    private BSylkDeviceDescriptor createDeviceDescriptor(int deviceAddress)
    {
        BSylkDeviceDescriptor descriptor = new BSylkDeviceDescriptor();
        descriptor.setDeviceDisable(0);
        descriptor.setIsOptional(0);
        descriptor.setDeviceAddress(deviceAddress);
        descriptor.setDeviceTypeMajor(14);
        descriptor.setDeviceTypeMinor(10);
        return descriptor;
    }
    
    /**
     * Creates file data for Diagnostic file.
     * @return SyLK file data
     */
    private BSylkDeviceFileData createDiagnosticFileData()
    {
        BSylkDeviceFileData fileData = new BSylkDeviceFileData();
        // Create property data with default values
        fileData.add(keyStrings[35], BInteger.make(0), 0,
            CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null),null);
        fileData.add(keyStrings[32], BInteger.make(0), 0,
            CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null),null);
        fileData.add(keyStrings[34], BInteger.make(0), 0,
            CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null),null);

        // Create properties for table data
        BSylkDeviceTableData currentTable = new BSylkDeviceTableData();
        fileData.add(keyStrings[33], currentTable);
        
        return fileData;
    }
    
    /**
     * Creates file data for Data file.
     * @return SyLK file data
     */
    private BSylkDeviceFileData createDataFileData()
    {
        BSylkDeviceFileData fileData = new BSylkDeviceFileData();
        fileData.add(keyStrings[21], BInteger.make(0), 0,
            CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null),null);
        fileData.add(keyStrings[19], BInteger.make(0), 0,
            CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null),null);
        fileData.add(keyStrings[22], BInteger.make(0), 0,
            CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null),null);
        fileData.add(keyStrings[28], BInteger.make(0), 0,
            CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null),null);
        fileData.add(keyStrings[20], BInteger.make(0), 0,
            CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null),null);
        fileData.add(keyStrings[23], BInteger.make(0), 0,
            CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null),null);
        fileData.add(keyStrings[25], BInteger.make(0), 0,
            CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null),null);
        fileData.add(keyStrings[27], BInteger.make(0), 0,
            CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16, 0, 0, 2, null),null);

        // Create properties for six tables
        BSylkDeviceTableData currentTable1 = new BSylkDeviceTableData();
        fileData.add(keyStrings[18], currentTable1);
        BSylkDeviceTableData currentTable2 = new BSylkDeviceTableData();
        fileData.add(keyStrings[24], currentTable2);
        BSylkDeviceTableData currentTable3 = new BSylkDeviceTableData();
        fileData.add(keyStrings[30], currentTable3);
        BSylkDeviceTableData currentTable4 = new BSylkDeviceTableData();
        fileData.add(keyStrings[26], currentTable4);
        BSylkDeviceTableData currentTable5 = new BSylkDeviceTableData();
        fileData.add(keyStrings[31], currentTable5);
        BSylkDeviceTableData currentTable6 = new BSylkDeviceTableData();
        fileData.add(keyStrings[29], currentTable6);
        
        return fileData;
    }
 
    /**
     * Creates file data for model file given a specific SyLK model.
     * @param model     SyLK model
     * @return          SyLK file data
     */
    private BSylkDeviceFileData createModelFileData(BEnum model)
    {   
        BSylkDeviceFileData fileData = new BSylkDeviceFileData();
        
        // Create dynamic property which acts as only table in model file
        BHardwareTableEntry _82Entry = new BHardwareTableEntry();

        // Set entry values
        _82Entry.setDeviceTypeMajor(14);
        int modelNumber = 0;

        if (model.equals(BSylkDeviceTypeEnum.tr40hco2))
        {
            modelNumber = 4;
        }
        else if (model.equals(BSylkDeviceTypeEnum.tr40h))
        {
            modelNumber = 2;
        }
        else if (model.equals(BSylkDeviceTypeEnum.tr40co2))
        {
            modelNumber = 3;
        } 
        else if (model.equals(BSylkDeviceTypeEnum.tr40))
        {
            modelNumber = 1;
        }
        _82Entry.setModelNumber(modelNumber);
        _82Entry.setDeviceTypeMinor(10);
      
        // Create table to contain the hardware entry and add as table data for model file
        BSylkDeviceTableData tableData = new BSylkDeviceTableData();
        tableData.add(keyStrings[49], _82Entry);
        // Add table data to file data
        fileData.add(keyStrings[48], tableData);
    
        return fileData;
    }
    
    /**
     * Creates a read-write file descriptor for a specific device address
     * @param deviceAddress Address of device
     * @return File descriptor 
     */
    private BSylkDeviceFileDescriptor createReadWriteDescriptor(int deviceAddress)
    {
        BSylkDeviceFileDescriptor descriptor = new BSylkDeviceFileDescriptor();
        descriptor.setDeviceAddress(deviceAddress);
        descriptor.setInterval(6);
        descriptor.setFileId(2);
        descriptor.setReadOnly(0);
        descriptor.setWriteOnly(0);
        
        return descriptor;
    }
    
    /**
     * Creates a write-only file descriptor for a specific device address
     * @param deviceAddress Address of device
     * @return File descriptor 
     */
    private BSylkDeviceFileDescriptor createWriteOnlyDescriptor(int deviceAddress)
    {
        BSylkDeviceFileDescriptor descriptor = new BSylkDeviceFileDescriptor();
        descriptor.setDeviceAddress(deviceAddress);
        descriptor.setInterval(6);
        descriptor.setFileId(1);
        descriptor.setReadOnly(0);
        descriptor.setWriteOnly(1);
        return descriptor;
    }
    
    /**
     * Creates a read only file descriptor for a specific device address
     * @param deviceAddress Address of device
     * @return File descriptor 
     */
    private BSylkDeviceFileDescriptor createReadOnlyDescriptor(int deviceAddress)
    {
        BSylkDeviceFileDescriptor descriptor = new BSylkDeviceFileDescriptor();
        descriptor.setDeviceAddress(deviceAddress);
        descriptor.setInterval(12);
        descriptor.setFileId(0);
        descriptor.setReadOnly(1);
        descriptor.setWriteOnly(0);
        return descriptor;
    }
    
    private static final String[] keyStrings;
    
    static {
        // Encoded forms of the key strings, decoded in order
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        String[] table = new String[50];
        for (int index = 0; index < table.length; index++)
        {
            table[index] = decode(encoded[index]);
        }
        keyStrings = table;
    }

    /**
     * Decodes a key string by XOR-ing each character with a repeating five-value mask.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int position = 0; position < chars.length; position++)
        {
            int mask;
            switch (position % 5)
            {
            case 0:
                mask = 70;
                break;
            case 1:
                mask = 111;
                break;
            case 2:
                mask = 101;
                break;
            case 3:
                mask = 7;
                break;
            default:
                mask = 73;
                break;
            }
            chars[position] = (char)(chars[position] ^ mask);
        }
        return new String(chars).intern();
    }
 
}
