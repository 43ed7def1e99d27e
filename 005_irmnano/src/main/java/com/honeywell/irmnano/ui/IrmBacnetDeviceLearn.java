package com.honeywell.irmnano.ui;

import com.honeywell.irmnano.commiss.BDiscoveryDeviceEx;
import com.honeywell.irmnano.commiss.BIrmConfig;
import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.tridium.bacnet.job.BDiscoveryDevice;
import com.tridium.bacnet.ui.device.BacnetDeviceLearn;
import com.tridium.sys.schema.NProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.job.BJob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * IrmBacnetDeviceLearn is a table model used to support
 * discovery of BACnet devices, extended by IRM specific data.
 */
class IrmBacnetDeviceLearn extends BacnetDeviceLearn
{
    /**
     * Inherited discovery columns come first; the serial number and service pin rank columns are
     * appended after them.
     */
    protected MgrColumn colSerialNo = new MgrColumn.Prop(BDiscoveryDeviceEx.serialNo);
    protected MgrColumn colServicePinRank = new MgrColumn.Prop(BDiscoveryDeviceEx.servicePinRank);
    /**
     * Substitute instance ids by serial number, so that repeated toRow calls for the same device
     * reuse one id instead of taking a new free id each time. Entries live as long as this model.
     */
    private Map<String,Integer> deviceIdCache = new HashMap<>();
    private BIrmBacnetDeviceManager irmManager;

//////////////////////////////////////////////////////////////////////////
//Construction
//////////////////////////////////////////////////////////////////////////

    public IrmBacnetDeviceLearn(BIrmBacnetDeviceManager manager)
    {
        super(manager);
        this.irmManager = manager;
    }

//////////////////////////////////////////////////////////////////////////
//Table Model
//////////////////////////////////////////////////////////////////////////

    protected MgrColumn[] makeColumns()
    {
        List<MgrColumn> columns = new ArrayList<>(Arrays.asList(super.makeColumns()));
        columns.add(colSerialNo);
        columns.add(colServicePinRank);
        return columns.toArray(new MgrColumn[]{});
    }

//////////////////////////////////////////////////////////////////////////
//Data
//////////////////////////////////////////////////////////////////////////

    public void toRow(Object dis, MgrEditRow row)
            throws Exception
    {
        if (dis instanceof BDiscoveryDeviceEx)
        {
            BDiscoveryDeviceEx disEx = (BDiscoveryDeviceEx)dis;
            BIrmConfig irmConfig = getIrmConfig();

            if (irmConfig != null && BIrmConfig.isIrmDevice(disEx))
            {
                int instanceId = disEx.getObjectId().getInstanceNumber();
                String serialNo = disEx.getSerialNo();

                // The id is replaced when the object id is invalid or its instance is outside the
                // configured range. With a range of 100..199, instance 250 or 50 gets a substitute
                // id, while 150 is kept.
                if (!disEx.getObjectId().isValid()
                        || ((instanceId < 0)
                        || (instanceId < irmConfig.getIdRangeMin())
                        || (instanceId > irmConfig.getIdRangeMax())))
                {
                    // Id is invalid or not in range. Calculate new Id.
                    if (deviceIdCache.get(serialNo) != null)
                    {
                        // Object Id already in cache.
                        instanceId = deviceIdCache.get(serialNo);
                    }
                    else
                    {
                        // Create new Id.
                        BInteger freeId = irmConfig.getNextFreeInstanceId();
                        // With no free id left, instanceId keeps its old value. If that value is
                        // negative, the row keeps the discovered object id unchanged.
                        if(freeId != null)
                        {
                            instanceId = freeId.getInt();
                            deviceIdCache.put(serialNo, instanceId);
                        }
                    }
                }

                if (instanceId >= 0)
                {
                    BBacnetObjectIdentifier newObjectId = BBacnetObjectIdentifier.make(disEx.getObjectId().getObjectType(), instanceId);
                    // The object id is set on a copy, so the row shows the substitute id and the
                    // discovery entry itself keeps the reported one.
                    disEx = (BDiscoveryDeviceEx)disEx.newCopy();
                    disEx.setObjectId(newObjectId);

                    // Show name of discovered device and serial number in target line.
                    if (row.getTarget() instanceof BIrmBacnetDevice)
                    {
                        BIrmBacnetDevice targetDev = (BIrmBacnetDevice)row.getTarget();
                        // The status reads as "*" + model name + ":" + serial number.
                        targetDev.setIrmSynchStatus("*" + disEx.getModelName() + ":" + serialNo);
                        targetDev.setSerialNo(serialNo);
                        // After this check, the target MAC always equals the discovered MAC. It is
                        // written when it is the default or differs, and left alone otherwise.
                        if (targetDev.getAddress().getMacAddress().equals(BBacnetOctetString.DEFAULT)
                                || !targetDev.getAddress().getMacAddress().equals(disEx.getAddress().getMacAddress()))
                        {
                            // Reset MAC address.
                            targetDev.getAddress().setMacAddress(disEx.getAddress().getMacAddress());
                        }

                        BBacnetDeviceObject deviceObject = targetDev.getConfig().getDeviceObject();
                        deviceObject.setModelName(disEx.getModelName());
                        deviceObject.setFirmwareRevision(disEx.getFirmwareRevision());
                    }
                }

                // Do not handle discovered devices without serial number.
                if (!serialNo.isEmpty())
                {
                    // The row is filled from the copy, so the substitute object id is what is
                    // shown and learned.
                    super.toRow(disEx, row);
                }
                // COV is switched off for every IRM row, even one skipped above for an empty
                // serial number. The return keeps the default handling below from running a second
                // time.
                row.setCell(irmManager.bacModel().colUseCov, BBoolean.FALSE);
                return;
            }
        }

        // Default
        super.toRow(dis, row);
    }

    public MgrTypeInfo[] toTypes(Object dis)
    {
        // An IRM device may only be learned as the IRM type. Any other device gets the inherited
        // types with the IRM type taken out, so it cannot be added as one.
        if (dis instanceof BDiscoveryDevice)
        {
            BDiscoveryDevice discoveredDevice = (BDiscoveryDevice)dis;

            if (BIrmConfig.isIrmDevice(discoveredDevice))
            {
                return MgrTypeInfo.makeArray(BIrmBacnetDevice.TYPE);
            }
        }

        // If IrmBacnetDevice is found in list - remove it.
        MgrTypeInfo myTypeInfo = MgrTypeInfo.make(BIrmBacnetDevice.TYPE);
        int myTypeIdx = -1;

        MgrTypeInfo[] mgrTypeInfos = super.toTypes(dis);

        for (int i = 0; i < mgrTypeInfos.length; i++)
        {
            if (mgrTypeInfos[i].equals(myTypeInfo))
            {
                // Index of type to be removed.
                myTypeIdx = i;
            }
        }

        if (myTypeIdx < 0)
        {
            // IrmBacnetDevice not found.
            return mgrTypeInfos;
        }

        // Remove IrmBacnetDevice from types.
        MgrTypeInfo[] filteredTypes = new MgrTypeInfo[mgrTypeInfos.length - 1];
        // putIdx ends at length - 1, which fills filteredTypes exactly.
        int putIdx = 0;
        for (int i = 0; i < mgrTypeInfos.length; ++i)
        {
            if (i == myTypeIdx)
            {
                // Skip type to be removed.
            }
            else
            {
                filteredTypes[putIdx] = mgrTypeInfos[i];
                ++putIdx;
            }
        }

        return filteredTypes;
    }

//////////////////////////////////////////////////////////////////////////
//Job Complete
//////////////////////////////////////////////////////////////////////////

    /**
     * Called when the who-is is complete.
     */
    public void jobComplete(BJob job)
    {
        // Enhance device list entries by spare data.
        BIrmConfig irmConfig = getIrmConfig();

        if (irmConfig != null)
        {
            // Enhance discoveredDevices with the serial number.
            // Identify discovered devices by serialNo.
            Map<String, String> ddExProperties = new HashMap<String, String>();
            // The property array is read once before the loop. The remove/add below changes the
            // job's slots, but not this array.
            Property[] properties = job.getDynamicPropertiesArray();
            BVector discoveredDeviceIds = new BVector();

            for (Property p : properties)
            {
                // Every dynamic property is taken to be an NProperty.
                if (((NProperty) p).value instanceof BDiscoveryDevice)
                {
                    BDiscoveryDevice dd = (BDiscoveryDevice)((NProperty)p).value;
                    String serialNumber = "";

                    // Non-IRM devices keep an empty serial number.
                    if (BIrmConfig.isIrmDevice(dd))
                    {
                        // Read serialNumber from BIrmConfig.
                        serialNumber = irmConfig.getSerialNumber(BInteger.make(dd.getObjectId().getInstanceNumber())).getString();
                    }

                    // The extended entry replaces the plain one under the same slot name. The old
                    // slot is removed first so the name is free for the add.
                    BDiscoveryDeviceEx ddEx = BDiscoveryDeviceEx.make(dd, serialNumber);
                    job.remove(p);
                    job.add(p.getName(), ddEx);

                    // Add to discoveredDeviceIds for removal of devices from list of 'free_DeviceIds'
                    discoveredDeviceIds.add(p.getName(), ddEx.getObjectId());

                    // Store discovered devices (incl. their property name) for later enhancement by sparedata from serialnumbers.
                    // Use serialNumber only as identifier for remote devices.
                    ddExProperties.put(serialNumber, p.getName());
                }
            }

            irmConfig.setDeviceManagerActive(BBoolean.make(false));
            irmConfig.updateFreeIdList(discoveredDeviceIds);

            // Enhance by service pin spare data collected before.
            Integer cnt = 0;
            BDiscoveryDeviceEx nextSp;
            do
            {
                // Service pin entries are drained until null. Each one either enhances a
                // discovered device or is added as its own slot ServicePin1, ServicePin2, and so
                // on, since cnt is incremented before use. All of this happens before
                // super.jobComplete, so the default handling sees the final job contents.
                nextSp = irmConfig.getNextServicePin();
                if (nextSp != null)
                {
                    String ddPropName = ddExProperties.get(nextSp.getSerialNo());

                    if (ddPropName != null)
                    {
                        // Found from spare data base in discovered data (via serialNumber).
                        BDiscoveryDeviceEx ddEx = (BDiscoveryDeviceEx)job.get(ddPropName);

                        // Spare data is merged only when serial number and object id both match. A
                        // serial match with a different id is kept as a separate entry.
                        if (ddEx.getObjectId().equals(nextSp.getObjectId()))
                        {
                            // Enhance discoveredDevice by spare data to make device targetable.
                            ddEx = (BDiscoveryDeviceEx)ddEx.newCopy(true);
                            ddEx.setDeviceName(nextSp.getDeviceName());
                            ddEx.setServicePinRank(nextSp.getServicePinRank());
                            job.set(ddPropName, ddEx);
                        }
                        else
                        {
                            // Not matching device found in discoveredDevices. Add as sparedata.
                            job.add("ServicePin" +  ++cnt, nextSp);
                        }
                    }
                    else
                    {
                        // Serial number not among discovered devices. Add as sparedata.
                        job.add("ServicePin" +  ++cnt, nextSp);
                    }
                }
            }
            while (nextSp != null);
        }

        // Now call default job complete.
        super.jobComplete(job);
    }

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

    private BIrmConfig getIrmConfig()
    {
        // Assumes the manager is a BIrmBacnetDeviceManager. The result may be null, which callers
        // check before use.
        return BIrmConfig.getInstance(((BIrmBacnetDeviceManager) getManager()).getNetwork());
    }
}
