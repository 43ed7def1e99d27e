/*
 * Serves client calls made on a Modbus device. The calls read the device's settings and its
 * related read and write points into argument components, check an address, and write edits back
 * to the station. Points are found through the device's component relations, and they live in the
 * device's parent folder. That folder must implement BIIRMSupportedComponent before any point is
 * listed, created or deleted. Each point entry returned by a get call carries oldFb = true, its
 * handle ord and its current name. The save call relies on these three values to tell existing
 * points from new ones and to locate them for edit or deletion.
 */
package com.honeywell.irm.modbus.serversidecall;

import com.honeywell.irm.fbOne.BIrmControlVersion;
import com.honeywell.irm.modbus.BModbusDevice;
import com.honeywell.irm.modbus.BModbusReadPoint;
import com.honeywell.irm.modbus.BModbusWritePoint;
import com.honeywell.irmnano.composite.BIIRMSupportedComponent;
import com.honeywell.irmnano.fbfactory.BIrmParameter;
import com.honeywell.irmnano.fbfactory.BIrmParameterFields;
import com.honeywell.irmnano.fbfactory.BIrmRefreshNotification;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;
import com.honeywell.irmnano.manager.BIrmControlManager;
import com.honeywell.irmnano.util.ComponentHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.baja.box.BIServerSideCallHandler;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BRelation;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWsAnnotation;

/**
 * The handler is a singleton. It is offered as an agent only on the honIrmControl:ModbusDevice
 * type, and its calls need read and invoke ("ri") permission.
 */
@NiagaraSingleton
@NiagaraType(
        agent = @AgentOn(types = "honIrmControl:ModbusDevice", requiredPermissions = "ri")
)
public class BModbusServerSideCallHandler extends BSingleton implements BIServerSideCallHandler {

    /**
     * This is the shared instance. The constructor is private, so this is the only instance of the
     * handler.
     */
    public static final BModbusServerSideCallHandler INSTANCE = new BModbusServerSideCallHandler();

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BModbusServerSideCallHandler.class);
    /**
     * All resolution failures in this handler are logged here. The logger is named after
     * BIrmControlVersion's simple name, not after this class.
     */
    private static final Logger LOG = Logger.getLogger(BIrmControlVersion.class.getSimpleName());

    private BModbusServerSideCallHandler() {
    }

    /**
     * Returns TRUE only when comp is a Modbus device and the control manager reports that the
     * submitted address already exists. Any other component gives FALSE without looking at arg.
     */
    public BBoolean validateModbusFunctionBlock(BComponent comp, BValue arg, Context cx) throws ServerSideCallException {
        if (
                comp instanceof BModbusDevice) {
            BModbusDevice modbusDevice = (BModbusDevice) comp;
            BIrmControlManager manager = modbusDevice.nx().getControlManager();
            // The address is read from arg under the slot name of the device's own address
            // parameter, which is the key getModbusDeviceProperties uses. arg must be a
            // BModbusDeviceArgs, or the cast throws. The entry's text must parse as an int, or
            // parseInt throws NumberFormatException.
            BValue propertyValue = ((BModbusDeviceArgs) arg).get(modbusDevice.getDeviceAddress().getName());
            // The device itself is passed to the check along with the new address.
            boolean isAddressExists = manager.validateModbusDeviceAddressExistBeforeSettingAddress(modbusDevice, Integer.parseInt(propertyValue.toString()));
            return isAddressExists ? BBoolean.TRUE : BBoolean.FALSE;
        }
        return BBoolean.FALSE;
    }

    /**
     * Builds the argument set the client edits for a device. It holds the address, byte order and
     * max read point count, each taken as a copy of the parameter's value and keyed by the device
     * property's name. For a component that is not a Modbus device, the set comes back empty.
     */
    public BModbusDeviceArgs getModbusDeviceProperties(BComponent comp, BValue arg, Context cx) throws ServerSideCallException {
        BModbusDeviceArgs modbusDeviceArgs = new BModbusDeviceArgs();
        BModbusDevice modbusDevice = null;
        if (
                comp instanceof BModbusDevice) {
            modbusDevice = (BModbusDevice) comp;
            BIrmParameter address = modbusDevice.getDeviceAddress();
            BInteger addressModbus = (BInteger) address.getValue();
            // The entries are copied, so changes the client makes to this argument set do not
            // reach the live parameters until saveModbusDeviceProperties writes them back.
            modbusDeviceArgs.add(BModbusDevice.DeviceAddress.getName(), addressModbus.newCopy());

            BIrmParameter byteOrder = modbusDevice.getByteOrder();
            BDynamicEnum byteOrderEnum = (BDynamicEnum) byteOrder.getValue();
            modbusDeviceArgs.add(BModbusDevice.ByteOrder.getName(), byteOrderEnum.newCopy());

            BIrmParameter maxReadPointCount = modbusDevice.getMaxReadPointCount();
            BInteger maxReadPointCountValue = (BInteger) maxReadPointCount.getValue();
            modbusDeviceArgs.add(BModbusDevice.MaxReadPointCount.getName(), maxReadPointCountValue.newCopy());

            // This is a fixed default operation mode for new read points. It is built from ordinal
            // 2 of the read point's operation mode range and is not read from any point.
            modbusDeviceArgs.add("readPtOperationMode", BDynamicEnum.make(2, BModbusReadPoint.operationModeEnumRange));
        }
        return modbusDeviceArgs;

    }

    /**
     * @param comp the component to be serviced
     * @param arg  a BModbusDeviceArgs object
     * @param cx   the context in which to perform the serverside call
     * @return always {@code BBoolean.TRUE}
     * @throws ServerSideCallException
     */
    public BBoolean saveModbusDeviceProperties(BComponent comp, BValue arg, Context cx) throws ServerSideCallException {
        // The device settings are saved first, then point deletions, then read points, then write
        // points. Deleting first frees slot names, so a new point that reuses a deleted point's
        // name can take it without the "?" suffix.
        BModbusDevice modbusDevice = null;
        if (comp instanceof BModbusDevice) {
            modbusDevice = (BModbusDevice) comp;
            if (arg instanceof BModbusDeviceArgs) {
                // Only dynamic properties of the argument set are matched. Any name other than the
                // three device parameter names is ignored here, and that includes the point lists,
                // which are read separately below.
                Property[] modbusDeviceProperties = ((BModbusDeviceArgs) arg).getDynamicPropertiesArray();
                for (Property property : modbusDeviceProperties) {
                    if (property.getName().equals(modbusDevice.getDeviceAddress().getName())) {
                        // Each parameter keeps its value in an inner slot whose name is the
                        // escaped display name of the parameter. The same lookup is used for every
                        // parameter write in this handler. The submitted text must parse as an
                        // int.
                        modbusDevice.getDeviceAddress().setInt(modbusDevice.getDeviceAddress().getProperty(SlotPath.escape(modbusDevice.getDeviceAddress().getDisplayName(null))), Integer.parseInt(property.getDefaultValue().toString()));
                    } else if (property.getName().equals(modbusDevice.getByteOrder().getName())) {
                        String byteOrderPropertyName=SlotPath.escape(modbusDevice.getByteOrder().getDisplayName(null));
                        Property byteProperty=modbusDevice.getByteOrder().getProperty(byteOrderPropertyName);
                        // The new enum is built from the submitted ordinal (the entry is the enum
                        // that getModbusDeviceProperties sends, or a number) and the target slot's
                        // own "range" facet.
                        BEnumRange enumRange = (BEnumRange)
                                byteProperty.getFacets().get("range");
                        BValue byteOrderValue = property.getDefaultValue();
                        modbusDevice.getByteOrder().set(byteOrderPropertyName, BDynamicEnum.make(byteOrderValue instanceof BEnum ? ((BEnum) byteOrderValue).getOrdinal() : Integer.parseInt(byteOrderValue.toString()), enumRange));
                    } else if (property.getName().equals(modbusDevice.getMaxReadPointCount().getName())) {
                        // The max read point count is written the same way as the address. A
                        // non-numeric entry throws NumberFormatException and stops the rest of the
                        // save.
                        modbusDevice.getMaxReadPointCount().setInt(modbusDevice.getMaxReadPointCount().getProperty(SlotPath.escape(modbusDevice.getMaxReadPointCount().getDisplayName(null))), Integer.parseInt(property.getDefaultValue().toString()));
                    }
                }
                BModbusDeviceArgs modbusDevArg = (BModbusDeviceArgs) arg;
                // Deletion uses only the "deleteReadPointList" and "deleteWritePointList" entries.
                // An absent entry is skipped.
                deletePointsFromModbusDevice(comp, modbusDevArg);
                BValue readPtListArgs = modbusDevArg.get("readPointList");
                saveReadPointsFromModbusDevice(comp, readPtListArgs);
                BValue writePtListArgs = modbusDevArg.get("writePointList");
                saveWritePointsFromModbusDevice(comp, writePtListArgs);
                // After all writes, a refresh notification flagged "UxView" is raised so that
                // views can reload. It is raised only when arg was a BModbusDeviceArgs.
                BIrmRefreshNotification refreshNotify=new BIrmRefreshNotification();
                refreshNotify.add("UxView",BBoolean.TRUE);
                refreshNotify.raise(true);
            }
        }
        return BBoolean.TRUE;
    }

    /**
     * Runs the read deletions before the write deletions. Both resolve points the same way,
     * through deleteReadWriteModbusPoint.
     */
    private void deletePointsFromModbusDevice(BComponent comp, BModbusDeviceArgs modbusDevArg) {
        BValue deleteReadPtListArgs =modbusDevArg.get("deleteReadPointList");
        if(null!=deleteReadPtListArgs){
            deleteReadPointsFromModbusDevice(comp, deleteReadPtListArgs);
        }
        BValue deleteWritePtListArgs =modbusDevArg.get("deleteWritePointList");
        if(null!=deleteWritePtListArgs){
            deleteWritePointsFromModbusDevice(comp,deleteWritePtListArgs);
        }
    }

    /**
     * Removes the station read points listed for deletion. Only entries with oldFb set are acted
     * on: an entry that was added on the client and never saved has no station point, so it is
     * skipped. Nothing happens unless the device's parent implements BIIRMSupportedComponent.
     */
    private void deleteReadPointsFromModbusDevice(BComponent comp, BValue deleteReadPtListArgs) {
        if (comp instanceof BModbusDevice) {
            BModbusDevice modbusDevice = (BModbusDevice) comp;
            if (deleteReadPtListArgs instanceof BComponent) {
                BModbusReadPointDisplayArgs[] deletedModbusReadPoints = ((BComponent) deleteReadPtListArgs).getChildren(BModbusReadPointDisplayArgs.class);
                BComplex irmFolder = modbusDevice.getParent();
                if (irmFolder instanceof BIIRMSupportedComponent) {
                    for (BModbusReadPointDisplayArgs readPointDisplay : deletedModbusReadPoints) {
                        // oldFb is true only on entries built by getReadPointsFromModbusDevice,
                        // whose existingSlotPath holds the point's handle ord.
                        if (readPointDisplay.getOldFb()) {
                            String existingReadPtStr = readPointDisplay.getExistingSlotPath();
                            deleteReadWriteModbusPoint(modbusDevice, existingReadPtStr);
                        }
                    }
                }
            }
        }
    }

    /**
     * existingSlotPath is the handle ord string produced by the get methods. Only Modbus read or
     * write points related to the device are removed; anything else it resolves to is left in place. An unresolvable ord
     * is logged and skipped.
     */
    private void deleteReadWriteModbusPoint(BModbusDevice modbusDevice, String existingReadPtStr) {
        // The ord is resolved against the control manager's program, the same base the save
        // methods use. The get methods resolve against the device's parent folder instead.
        BOrd readPtTraget = BOrd.make(existingReadPtStr);
        try {
            BComponent point=(BComponent) readPtTraget.resolve(modbusDevice.nx().getControlManager().getProgram()).get();
            if((point instanceof BModbusReadPoint ||
                    point instanceof BModbusWritePoint) && isRelatedToDevice(modbusDevice, point)){
                // The point is removed from whatever component actually holds it, which need not
                // be the device's folder.
                BComponent pointParent=(BComponent) point.getParent();
                pointParent.remove(point);
            }
        } catch (UnresolvedException exception) {
            LOG.log(Level.SEVERE, exception, () -> "Unable to resolve the specified component");
        }

    }

    /**
     * Returns true when any of the device's relation endpoints resolves to this very point object;
     * the comparison is by identity, not by name. An endpoint that fails to resolve is logged and
     * the loop moves on to the next relation.
     */
    private boolean isRelatedToDevice(BModbusDevice modbusDevice, BComponent point) {
        for (BRelation rel : modbusDevice.getComponentRelations()) {
            try {
                if (rel.getEndpointOrd().resolve(modbusDevice.nx().getControlManager().getProgram()).get() == point) {
                    return true;
                }
            } catch (UnresolvedException exception) {
                LOG.log(Level.SEVERE, exception, () -> "Unable to resolve the specified component");
            }
        }
        return false;
    }

    /**
     * Mirrors deleteReadPointsFromModbusDevice for write points. It reads
     * BModbusWritePointDisplayArgs children and acts only on entries with oldFb set.
     */
    private void deleteWritePointsFromModbusDevice(BComponent comp, BValue deleteWritePtListArgs) {
        if (comp instanceof BModbusDevice) {
            BModbusDevice modbusDevice = (BModbusDevice) comp;
            if (deleteWritePtListArgs instanceof BComponent) {
                BModbusWritePointDisplayArgs[] deletedModbusWritePoints = ((BComponent) deleteWritePtListArgs).getChildren(BModbusWritePointDisplayArgs.class);
                BComplex irmFolder = modbusDevice.getParent();
                if (irmFolder instanceof BIIRMSupportedComponent) {
                    for (BModbusWritePointDisplayArgs writePointDisplay : deletedModbusWritePoints) {
                        if (writePointDisplay.getOldFb()) {
                            String existingWritePtStr = writePointDisplay.getExistingSlotPath();
                            deleteReadWriteModbusPoint(modbusDevice, existingWritePtStr);
                        }
                    }
                }
            }
        }
    }


    /**
     * Lists the device's related read points as BModbusReadPointDisplayArgs children of a fresh
     * component. Each child is keyed by the point's name, and the list is returned empty when comp
     * is not a Modbus device or its parent is not a BIIRMSupportedComponent.
     */
    public BComponent getReadPointsFromModbusDevice(BComponent comp, BValue arg, Context cx) throws ServerSideCallException {
        BComponent readPointsComponentForDisplay = new BComponent();
        if (comp instanceof BModbusDevice) {
            BModbusDevice modbusDevice = (BModbusDevice) comp;
            BComplex irmFolder = modbusDevice.getParent();
            if (irmFolder instanceof BIIRMSupportedComponent) {
                BRelation[] childComps = modbusDevice.getComponentRelations();
                List<BModbusReadPoint> modbusReadRegistersList = new ArrayList<>();
                for (BRelation rel : childComps) {             //iterate over eachcomponent relations
                    BOrd target = rel.getEndpointOrd();
                    // Endpoints are resolved against the parent folder. An unresolved endpoint is
                    // not caught here, so it propagates to the caller.
                    BComponent component = (BComponent) target.resolve(irmFolder).get();
                    if (component instanceof BModbusReadPoint) {
                        modbusReadRegistersList.add((BModbusReadPoint) component);
                    }
                }
                // The device-address inner slot name is taken from the device's parameter and used
                // on every point as well. Points whose parameter has a different display name
                // would find no slot under this name.
                String slotName = SlotPath.escape(modbusDevice.getDeviceAddress().getDisplayName(null));
                // Keeps only points whose device-address slot has the same default value as the
                // device's. A related read point that carries another address is left out of the
                // list.
                Stream<BModbusReadPoint> modbusReadRegistersStream = modbusReadRegistersList.stream().filter(v ->
                        (v.getDeviceAddress().getProperty(slotName).getDefaultValue().
                                equals(modbusDevice.getDeviceAddress().getProperty(slotName).getDefaultValue())));

                Iterator<BModbusReadPoint> propItr = modbusReadRegistersStream.iterator();
                while (propItr.hasNext()) {
                    BModbusReadPoint modbusReadPointComponent = propItr.next();
                    BModbusReadPointDisplayArgs modbusReadPointForDisplay = new BModbusReadPointDisplayArgs();
                    modbusReadPointForDisplay.setOldFb(true);
                    modbusReadPointForDisplay.setOldPointName(modbusReadPointComponent.getName());
                    modbusReadPointForDisplay.setExistingSlotPath(modbusReadPointComponent.getHandleOrd().toString());
                    modbusReadPointForDisplay.setReadPointName(modbusReadPointComponent.getName());
                    BIrmParameter readPtType = modbusReadPointComponent.getReadPointType();
                    BDynamicEnum readPtTypeEnum = (BDynamicEnum) readPtType.getValue();
                    modbusReadPointForDisplay.setReadPointType(readPtTypeEnum);

                    BIrmParameter byteOrderType = modbusReadPointComponent.getByteOrder();
                    BDynamicEnum byteOrderTypeEnum = (BDynamicEnum) byteOrderType.getValue();
                    modbusReadPointForDisplay.setByteOrder(byteOrderTypeEnum);

                    BIrmParameter address = modbusReadPointComponent.getReadPointAddress();
                    BInteger addressModbus = (BInteger) address.getValue();
                    modbusReadPointForDisplay.setReadPointAddress(addressModbus.getInt());

                    BValue value = modbusReadPointComponent.get(BModbusReadPoint.SLOT_OPERATION_MODE_NAME);
                    if (value instanceof BIrmParameterFields) {
                        BIrmParameterFields irmParamFields = ((BIrmParameterFields) value);
                        BValue modeValue = irmParamFields.get(BModbusReadPoint.SLOT_MODE_NAME);
                        if (modeValue instanceof BDynamicEnum) {
                            BDynamicEnum readPtOperationTypeEnum = (BDynamicEnum) modeValue;
                            modbusReadPointForDisplay.setOperationMode(readPtOperationTypeEnum);
                        }
                        BValue pollTimeValue = irmParamFields.get(BModbusReadPoint.SLOT_POLLTIME_NAME);
                        if (pollTimeValue instanceof BInteger) {
                            modbusReadPointForDisplay.setPollTime(((BInteger) pollTimeValue).getInt());
                        }
                    }

                    BIrmParameter scalingFactor = modbusReadPointComponent.getScalingFactor();
                    BInteger scalingFactorVal = (BInteger) scalingFactor.getValue();
                    modbusReadPointForDisplay.setScalingFactor(scalingFactorVal.getInt());

                    BIrmParameter dataFormatType = modbusReadPointComponent.getDataFormat();
                    BDynamicEnum dataFormatTypeEnum = (BDynamicEnum) dataFormatType.getValue();
                    modbusReadPointForDisplay.setDataFormat(dataFormatTypeEnum);

                    BIrmParameter eventBitMasking = modbusReadPointComponent.getEventBitMasking();
                    BValue bitMask = eventBitMasking.getValue();
                    if (bitMask instanceof BInteger) {
                        BInteger eventBitMaskingVal = (BInteger) eventBitMasking.getValue();
                        modbusReadPointForDisplay.setEventBitMasking(eventBitMaskingVal.getLong());
                    } else if (bitMask instanceof BFloat) {
                        BFloat eventBitMaskingVal = (BFloat) eventBitMasking.getValue();
                        modbusReadPointForDisplay.setEventBitMasking(eventBitMaskingVal.getLong());
                    } else {
                        BLong eventBitMaskingVal = (BLong) eventBitMasking.getValue();
                        modbusReadPointForDisplay.setEventBitMasking(eventBitMaskingVal.getLong());
                    }
                    // A second point with an already listed name is added as name + "?", so that
                    // add() generates a unique child name and neither entry is lost. The entry's
                    // oldPointName still holds the real station name.
                    if(null==readPointsComponentForDisplay.get(modbusReadPointComponent.getName())) {
                        readPointsComponentForDisplay.add(modbusReadPointComponent.getName(), modbusReadPointForDisplay);
                    }
                    else{
                        readPointsComponentForDisplay.add(modbusReadPointComponent.getName()+"?", modbusReadPointForDisplay);
                    }
                }
            }
        }
        return readPointsComponentForDisplay;
    }

    /**
     * Computes where a newly created point is placed on the wire sheet. The first new point sits
     * relative to the device, and each later one relative to the point created just before it.
     */
    private BWsAnnotation getModbusPointAnnotation(BModbusDevice modbusDevice,  BNanoFunctionBlock point,boolean isRead) {
        if(null==point){
            BWsAnnotation modbusAnnotation=modbusDevice.getWsAnnotation();
            int modBusP=modbusAnnotation.p;
            int modBusQ=modbusAnnotation.q;
                // With no previous point, the offset is 2 in p, plus 10 in q for a read point or
                // 20 for a write point. For example, a device at (10, 5) puts its first new read
                // point at (12, 15) and its first new write point at (12, 25).
                return isRead ? BWsAnnotation.make(modBusP + 2, modBusQ + 10) :
                        BWsAnnotation.make(modBusP + 2, modBusQ + 20);
        }
        BWsAnnotation pointAnnotation = point.getWsAnnotation();
        int readPtP = pointAnnotation.p;
        int readPtQ = pointAnnotation.q;

        // Each following point moves 6 along p and keeps q. Read points created after the one at
        // (12, 15) land at (18, 15), then (24, 15).
        return BWsAnnotation.make(readPtP + 6, readPtQ);
    }

    /**
     * Applies the submitted read point list. Entries with oldFb set edit the matching station
     * point; all other entries create new points. Nothing is done unless arg held a component list
     * and the parent implements BIIRMSupportedComponent.
     */
    private void saveReadPointsFromModbusDevice(BComponent comp, BValue readPointList) {
        if (comp instanceof BModbusDevice) {
            BModbusDevice modbusDevice = (BModbusDevice) comp;
            if (readPointList instanceof BComponent) {
                BModbusReadPointDisplayArgs[] modbusReadPoints = ((BComponent) readPointList).getChildren(BModbusReadPointDisplayArgs.class);
                List<BModbusReadPointDisplayArgs> modbusReadPointsList = Arrays.asList(modbusReadPoints);
                BComplex irmFolder = modbusDevice.getParent();
                if (irmFolder instanceof BIIRMSupportedComponent) {
                    // The placement chain starts afresh on each save. Only points created in this
                    // call advance it, and edits to existing points leave it unchanged.
                    BModbusReadPoint previousReadPoint=null;
                    List<BModbusReadPoint> modbusReadPointsListNewAdd = new ArrayList<>();
                    List<BModbusReadPoint> modbusReadPointsListEdit=new ArrayList<>();
                    // The relations are read once, before the loop, so points created during this
                    // loop are not among them.
                    BRelation[] childComps = modbusDevice.getComponentRelations();
                    for(BModbusReadPointDisplayArgs readPointDisplay : modbusReadPointsList) {
                        if (readPointDisplay.getOldFb()) {
                            for (BRelation rel : childComps) {             //iterate over eachcomponent relations
                                BOrd target = rel.getEndpointOrd();
                                try {
                                    BComponent component = (BComponent) target.resolve(modbusDevice.nx().getControlManager().getProgram()).get();
                                    // An existing point is matched by its current name against the
                                    // name recorded when the list was fetched. Only the first
                                    // match is edited, because of the break. An entry that matches
                                    // no related read point changes nothing.
                                    if ((component instanceof BModbusReadPoint) && (component.getName().equals(readPointDisplay.getOldPointName()))) {
                                        editReadPointNamePropToStation(readPointDisplay, (BModbusReadPoint) component);
                                        setReadPointAddressFromModbusDevice(modbusDevice,(BModbusReadPoint) component);
                                        modifyReadPointProperty(modbusDevice,readPointDisplay,(BModbusReadPoint) component);
                                        modbusReadPointsListEdit.add((BModbusReadPoint) component);
                                        break;
                                    }
                                } catch (UnresolvedException exception) {
                                    LOG.log(Level.SEVERE, exception, () -> "Unable to resolve the specified component");
                                }
                            }
                        }
                        else {
                            // The returned point becomes the anchor that positions the next new
                            // read point.
                            previousReadPoint=addModbusReadPointIfPointNotExist(modbusDevice,irmFolder, previousReadPoint,readPointDisplay, modbusReadPointsListNewAdd);
                        }
                    }
                }
            }
        }
    }


    /**
     * Creates one read point for an entry that has no station point yet. The device address is set
     * on the point before it is added, then the remaining fields are copied from the entry. The
     * new point is returned so the caller can chain placement.
     */
    private BModbusReadPoint addModbusReadPointIfPointNotExist(BModbusDevice modbusDevice, BComplex irmFolder, BModbusReadPoint previousReadPoint, BModbusReadPointDisplayArgs readPointDisplay, List<BModbusReadPoint> modbusReadPointsListNewAdd) {
            BModbusReadPoint readPoint = new BModbusReadPoint();
            setReadPointAddressFromModbusDevice(modbusDevice,readPoint);
            // The new point is added to the device's parent folder, not under the device. The
            // requested name is used as given when that slot is free. Otherwise the escaped name
            // plus "?" lets add() generate a unique one. The point is then fetched through the
            // returned Property, because the final name may differ from the requested one.
            Property readPointCmpInStationProp = ((BComponent) irmFolder).add((irmFolder.get(readPointDisplay.getReadPointName()) == null) ?
                    readPointDisplay.getReadPointName() :
                    readPointDisplay.getReadPointName() + "?", readPoint);
            // The point is read back through the returned Property, so the fields below are
            // written on the instance that now sits in the folder.
            BModbusReadPoint readPointCmpInStation = (BModbusReadPoint) irmFolder.get(readPointCmpInStationProp);
            modifyReadPointProperty(modbusDevice, readPointDisplay, readPointCmpInStation);
            modbusReadPointsListNewAdd.add(readPointCmpInStation);
            // A null previous point anchors placement on the device itself.
            BWsAnnotation ptAnnotation = getModbusPointAnnotation(modbusDevice, previousReadPoint,true);
            readPointCmpInStation.setWsAnnotation(ptAnnotation);
            previousReadPoint=readPointCmpInStation;
        return previousReadPoint;
    }

    /**
     * Renames an existing read point when the client changed its name. Nothing happens when the
     * requested name equals the current name, or when the recorded old name no longer matches the
     * point.
     */
    private void editReadPointNamePropToStation(BModbusReadPointDisplayArgs readPointDisplay, BModbusReadPoint readPointCmpInStation) {
        if (readPointDisplay.getOldPointName().equals(readPointCmpInStation.getName())
        && !(readPointDisplay.getReadPointName().equals(readPointCmpInStation.getName()))){
            BComponent readPtParent = (BComponent) readPointCmpInStation.getParent();
            if (readPtParent instanceof BIIRMSupportedComponent) {
                Property readPtProperty = readPtParent.getProperty(readPointCmpInStation.getName());
                boolean isNameExist = false;
                // If the requested name is already taken in the parent, the requested name is not
                // used as given. The point, looked up by its old name, gets a unique name that
                // ComponentHelper derives from the unescaped requested name. For example, renaming
                // A to B while B exists leaves the existing B untouched and gives A a name
                // generated from B.
                if (null != readPtParent.get(readPointDisplay.getReadPointName())) {
                    isNameExist = true;
                    String uniqueSlotName = ComponentHelper.getUniqueName(readPtParent, SlotPath.unescape(readPointDisplay.getReadPointName()), 3);
                    readPtParent.rename(readPtParent.getProperty(readPointDisplay.getOldPointName()), uniqueSlotName);
                }
                // A direct rename happens only when the name is free and the slot under the
                // current name holds a read point.
                if (!isNameExist && readPtProperty.getType().is(BModbusReadPoint.TYPE)) {
                    readPtParent.rename(readPtProperty, readPointDisplay.getReadPointName());
                }
            }
        }
    }

    /**
     * Copies one entry's settings into a station read point. Each enum is rebuilt from the
     * submitted ordinal and the range facet of the point's own slot, so the stored value always
     * carries the point's range, whatever range the submitted enum had.
     */
    private void modifyReadPointProperty(BModbusDevice modbusDevice, BModbusReadPointDisplayArgs readPointDisplay, BModbusReadPoint readPointCmpInStation) {
        String ptTypeName=SlotPath.escape(readPointCmpInStation.getReadPointType().getDisplayName(null));
        Property registerProperty=readPointCmpInStation.getReadPointType().getProperty(ptTypeName);
        String byteOrderName=SlotPath.escape(readPointCmpInStation.getByteOrder().getDisplayName(null));
        Property byteOrderProperty=readPointCmpInStation.getByteOrder().getProperty(byteOrderName);

        BEnumRange enumRangeByteOrder = (BEnumRange)
                byteOrderProperty.getFacets().get("range");
        // Byte order comes from the device, not from the entry. The device's inner slot is looked
        // up under the point's byte order display name, so both parameters must share that name,
        // and the device's value must be a BDynamicEnum.
        BValue  byteOrderSlotvalue=modbusDevice.getByteOrder().get(modbusDevice.getByteOrder().getProperty(byteOrderName));
        readPointCmpInStation.getByteOrder().set(byteOrderProperty, BDynamicEnum.make(((BDynamicEnum) byteOrderSlotvalue).getOrdinal(), enumRangeByteOrder));

        BEnumRange enumRange = (BEnumRange)
                registerProperty.getFacets().get("range");
        // The read point type, data format and operation mode are set the same way, from the
        // entry's ordinal plus the target slot's range.
        readPointCmpInStation.getReadPointType().set(registerProperty, BDynamicEnum.make(readPointDisplay.getReadPointType().getOrdinal(), enumRange));

        String readRegisterAdress=SlotPath.escape(readPointCmpInStation.getReadPointAddress().getDisplayName(null));
        Property  readRegisterAdressProperty=readPointCmpInStation.getReadPointAddress().getProperty(readRegisterAdress);
        readPointCmpInStation.getReadPointAddress().set(readRegisterAdressProperty, BInteger.make(readPointDisplay.getReadPointAddress()));

        // The operation mode and poll time are written only when the operation mode slot holds a
        // BIrmParameterFields. Both inner slots are expected to exist within it.
        BValue irmFields = readPointCmpInStation.get(BModbusReadPoint.SLOT_OPERATION_MODE_NAME);
        if(irmFields instanceof BIrmParameterFields){
            BIrmParameterFields irmParamFields = ((BIrmParameterFields) irmFields);
            Slot modeValue = irmParamFields.getSlot(BModbusReadPoint.SLOT_MODE_NAME);
            BEnumRange enumRangeOpeartionMode = (BEnumRange)
                    modeValue.asProperty().getFacets().get("range");
            irmParamFields.set(modeValue.asProperty(), BDynamicEnum.make(readPointDisplay.getOperationMode().getOrdinal(), enumRangeOpeartionMode));

            Slot pollTimeValue = irmParamFields.getSlot(BModbusReadPoint.SLOT_POLLTIME_NAME);
            irmParamFields.set(pollTimeValue.asProperty(), BInteger.make(readPointDisplay.getPollTime()));
        }

        String scalingFactor=SlotPath.escape(readPointCmpInStation.getScalingFactor().getDisplayName(null));
        Property  scalingFactorProperty=readPointCmpInStation.getScalingFactor().getProperty(scalingFactor);
        readPointCmpInStation.getScalingFactor().set(scalingFactorProperty, BInteger.make(readPointDisplay.getScalingFactor()));

        String dataFormat=SlotPath.escape(readPointCmpInStation.getDataFormat().getDisplayName(null));
        Property  dataFormatProperty=readPointCmpInStation.getDataFormat().getProperty(dataFormat);
        BEnumRange enumRangedataFormatProperty = (BEnumRange)
                dataFormatProperty.getFacets().get("range");
        readPointCmpInStation.getDataFormat().set(dataFormatProperty, BDynamicEnum.make(readPointDisplay.getDataFormat().getOrdinal(), enumRangedataFormatProperty));

        String bitMasking=SlotPath.escape(readPointCmpInStation.getEventBitMasking().getDisplayName(null));
        Property  bitMaskingProperty=readPointCmpInStation.getEventBitMasking().getProperty(bitMasking);
        // The bit mask is always stored as a BLong, even though the read path also accepts a
        // BInteger or BFloat value here.
        readPointCmpInStation.getEventBitMasking().set(bitMaskingProperty, BLong.make(readPointDisplay.getEventBitMasking()));


    }

    /**
     * Copies the device's address value into the read point's device address parameter. The
     * device's inner slot is found by the point's display name and must hold a BInteger.
     */
    private void setReadPointAddressFromModbusDevice(BModbusDevice modbusDevice, BModbusReadPoint readPointCmpInStation) {
        String deviceAdress=SlotPath.escape(readPointCmpInStation.getDeviceAddress().getDisplayName(null));
        BValue deviceAdressSlotvalue=modbusDevice.getDeviceAddress().get(modbusDevice.getDeviceAddress().getProperty(deviceAdress));
        readPointCmpInStation.getDeviceAddress().setValue(((BInteger)deviceAdressSlotvalue));
    }

    /**
     * Does the same as setReadPointAddressFromModbusDevice, for a write point.
     */
    private void setWritePointAddressFromModbusDevice(BModbusDevice modbusDevice, BModbusWritePoint writePointCmpInStation) {
        String deviceAdress=SlotPath.escape(writePointCmpInStation.getDeviceAddress().getDisplayName(null));

        BValue deviceAdressSlotvalue=modbusDevice.getDeviceAddress().get(modbusDevice.getDeviceAddress().getProperty(deviceAdress));
        writePointCmpInStation.getDeviceAddress().setValue(((BInteger)deviceAdressSlotvalue));
    }

    /**
     * Lists related write points the same way getReadPointsFromModbusDevice lists read points. It
     * uses the same parent-folder resolution, address filter and duplicate-name handling, and
     * carries the type, address, significant change and data format fields.
     */
    public BComponent getWritePointsFromModbusDevice(BComponent comp, BValue arg, Context cx) throws ServerSideCallException {
        BComponent writePointsComponentForDisplay = new BComponent();
        if (comp instanceof BModbusDevice) {
            BModbusDevice modbusDevice = (BModbusDevice) comp;
            BComplex irmFolder = modbusDevice.getParent();
            if (irmFolder instanceof BIIRMSupportedComponent) {
                BRelation[] childComps = modbusDevice.getComponentRelations();
                List<BModbusWritePoint> modbusWritePointList = new ArrayList<>();
                for (BRelation rel : childComps) {             //iterate over each component relations
                    BOrd target = rel.getEndpointOrd();
                    // As in the read listing, an unresolved endpoint is not caught here and
                    // propagates to the caller.
                    BComponent component = (BComponent) target.resolve(irmFolder).get();
                    if (component instanceof BModbusWritePoint) {
                        modbusWritePointList.add((BModbusWritePoint) component);
                    }
                }
                String slotName = SlotPath.escape(modbusDevice.getDeviceAddress().getDisplayName(null));
                // Only write points whose device-address slot default equals the device's own are
                // listed.
                Stream<BModbusWritePoint> modbusWritePointsStream = modbusWritePointList.stream().filter(v ->
                        (v.getDeviceAddress().getProperty(slotName).getDefaultValue().
                                equals(modbusDevice.getDeviceAddress().getProperty(slotName).getDefaultValue())));

                Iterator<BModbusWritePoint> propItr = modbusWritePointsStream.iterator();
                while (propItr.hasNext()) {
                    BModbusWritePoint modbusWritePointComponent = propItr.next();
                    BModbusWritePointDisplayArgs modbusWritePointForDisplay = new BModbusWritePointDisplayArgs();
                    modbusWritePointForDisplay.setOldFb(true);
                    modbusWritePointForDisplay.setOldPointName(modbusWritePointComponent.getName());
                    modbusWritePointForDisplay.setExistingSlotPath(modbusWritePointComponent.getHandleOrd().toString());
                    modbusWritePointForDisplay.setWritePointName(modbusWritePointComponent.getName());

                    BIrmParameter writePointType = modbusWritePointComponent.getWritePointType();
                    BDynamicEnum writePointTypeEnum = (BDynamicEnum) writePointType.getValue();
                    modbusWritePointForDisplay.setWritePointType(writePointTypeEnum);

                    BIrmParameter writePointAdress = modbusWritePointComponent.getWritePointAddress();
                    BInteger writePointAdressValue = (BInteger) writePointAdress.getValue();
                    modbusWritePointForDisplay.setWritePointAddress(writePointAdressValue.getInt());

                    BIrmParameter significantChange = modbusWritePointComponent.getSignificantChange();
                    BFloat significantChangeValue = (BFloat) significantChange.getValue();
                    modbusWritePointForDisplay.setSignificantChange(significantChangeValue.getFloat());

                    BIrmParameter dataFormatType = modbusWritePointComponent.getDataFormat();
                    BDynamicEnum dataFormatTypeEnum = (BDynamicEnum) dataFormatType.getValue();
                    modbusWritePointForDisplay.setDataFormat(dataFormatTypeEnum);
                    // A repeated point name gets a "?" suffix so that add() makes the key unique.
                    if(null==writePointsComponentForDisplay.get(modbusWritePointComponent.getName())) {
                        writePointsComponentForDisplay.add(modbusWritePointComponent.getName(), modbusWritePointForDisplay);
                    }
                    else{
                        writePointsComponentForDisplay.add(modbusWritePointComponent.getName()+"?", modbusWritePointForDisplay);
                    }                }
            }
        }
        return writePointsComponentForDisplay;
    }

    /**
     * Applies the submitted write point list. An existing point is matched by its old name among
     * the related write points, then renamed, given the device address and updated. Entries
     * without oldFb create new points in the parent folder.
     */
    private void saveWritePointsFromModbusDevice(BComponent comp, BValue writePointList) {
        if (comp instanceof BModbusDevice) {
            BModbusDevice modbusDevice = (BModbusDevice) comp;
            if (writePointList instanceof BComponent) {
                BModbusWritePointDisplayArgs[] modbusWritePoints = ((BComponent) writePointList).getChildren(BModbusWritePointDisplayArgs.class);
                List<BModbusWritePointDisplayArgs> modbusWritePointsList = Arrays.asList(modbusWritePoints);
                BComplex irmFolder = modbusDevice.getParent();
                if (irmFolder instanceof BIIRMSupportedComponent) {
                    BModbusWritePoint previousWritePoint=null;
                    BRelation[] childComps = modbusDevice.getComponentRelations();
                    List<BModbusWritePoint> modbusWritePointsListEdit = new ArrayList<>();
                    List<BModbusWritePoint> modbusWritePointsListNewAdd = new ArrayList<>();
                    for (BModbusWritePointDisplayArgs writePointDisplay : modbusWritePointsList) {
                        // A relation that fails to resolve is logged, and the search continues
                        // with the next relation.
                        if (writePointDisplay.getOldFb()) {
                            for (BRelation rel : childComps) {              //iterate over each component relations
                                BOrd target = rel.getEndpointOrd();
                                try {
                                    BComponent component = (BComponent) target.resolve(modbusDevice.nx().getControlManager().getProgram()).get();
                                    if ((component instanceof BModbusWritePoint) && (component.getName().equals(writePointDisplay.getOldPointName()))) {
                                        editWritePointNamePropToStation(writePointDisplay, (BModbusWritePoint) component);
                                        setWritePointAddressFromModbusDevice(modbusDevice,(BModbusWritePoint) component);
                                        modifyWritePointProperty( modbusDevice, writePointDisplay,(BModbusWritePoint) component);
                                        modbusWritePointsListEdit.add((BModbusWritePoint) component);
                                        break;
                                    }

                                } catch (UnresolvedException exception) {
                                    LOG.log(Level.SEVERE, exception, () -> "Unable to resolve the specified component");
                                }
                            } }else {
                            // Each new write point anchors the placement of the next one, starting
                            // from the device.
                            previousWritePoint = addModbusWritePointIfPointNotExist(modbusDevice,irmFolder,previousWritePoint,writePointDisplay, modbusWritePointsListNewAdd);
                            }
                        }
                    }
                }
            }
        }

    /**
     * Creates a write point the way addModbusReadPointIfPointNotExist creates a read point. A
     * taken name is requested with "?" so that add() makes it unique, and the new point is placed
     * on the write offset.
     */
    private BModbusWritePoint addModbusWritePointIfPointNotExist(BModbusDevice modbusDevice,BComplex irmFolder, BModbusWritePoint previousWritePoint,BModbusWritePointDisplayArgs writePointDisplay, List<BModbusWritePoint> modbusWritePointsListNewAdd) {
            BModbusWritePoint writePoint = new BModbusWritePoint();
            setWritePointAddressFromModbusDevice(modbusDevice,writePoint);
            // The folder's own child lookup decides whether the plain name can be used. A free
            // name is used as given.
            Property writePointCmpInStationProp = ((BComponent) irmFolder).add((irmFolder.get(writePointDisplay.getWritePointName()) == null) ?
                    writePointDisplay.getWritePointName() :
                    writePointDisplay.getWritePointName() + "?", writePoint);
            BModbusWritePoint writePointCmpInStation = (BModbusWritePoint) irmFolder.get(writePointCmpInStationProp);
            modifyWritePointProperty(modbusDevice, writePointDisplay, writePointCmpInStation);
            modbusWritePointsListNewAdd.add(writePointCmpInStation);
            // Passing false selects the write offset, 20 in q from the device, for the first new
            // write point.
            BWsAnnotation ptAnnotation = getModbusPointAnnotation(modbusDevice, previousWritePoint,false);
            writePointCmpInStation.setWsAnnotation(ptAnnotation);
            previousWritePoint=writePointCmpInStation;

        return previousWritePoint;
    }

    /**
     * Copies one write entry into a station write point. Byte order is taken from the device, and
     * the type and data format are rebuilt from the entry's ordinals within the point's own range
     * facets.
     */
    private void modifyWritePointProperty(BModbusDevice modbusDevice, BModbusWritePointDisplayArgs writePointDisplay, BModbusWritePoint writePointCmpInStation) {
        String writePtTypeName=SlotPath.escape(writePointCmpInStation.getWritePointType().getDisplayName(null));
        Property writePtTypeProperty=writePointCmpInStation.getWritePointType().getProperty(writePtTypeName);

        String byteOrderName=SlotPath.escape(writePointCmpInStation.getByteOrder().getDisplayName(null));
        Property byteOrderProperty=writePointCmpInStation.getByteOrder().getProperty(byteOrderName);

        BEnumRange enumRangeByteOrder = (BEnumRange)
                byteOrderProperty.getFacets().get("range");
        // The device's byte order slot is found under the write point's byte order display name
        // and must hold a BDynamicEnum.
        BValue  byteOrderSlotvalue=modbusDevice.getByteOrder().get(modbusDevice.getByteOrder().getProperty(byteOrderName));
        writePointCmpInStation.getByteOrder().set(byteOrderProperty, BDynamicEnum.make(((BDynamicEnum) byteOrderSlotvalue).getOrdinal(), enumRangeByteOrder));

        BEnumRange enumRange = (BEnumRange)
                writePtTypeProperty.getFacets().get("range");
        writePointCmpInStation.getWritePointType().set(writePtTypeProperty, BDynamicEnum.make(writePointDisplay.getWritePointType().getOrdinal(), enumRange));

        String writePtAdress=SlotPath.escape(writePointCmpInStation.getWritePointAddress().getDisplayName(null));
        Property  writePtAdressProperty=writePointCmpInStation.getWritePointAddress().getProperty(writePtAdress);
        writePointCmpInStation.getWritePointAddress().set(writePtAdressProperty, BInteger.make(writePointDisplay.getWritePointAddress()));

        String significantChange=SlotPath.escape(writePointCmpInStation.getSignificantChange().getDisplayName(null));
        Property  significantChangeProperty=writePointCmpInStation.getSignificantChange().getProperty(significantChange);
        // The significant change is stored as a BFloat taken from the entry.
        writePointCmpInStation.getSignificantChange().set(significantChangeProperty, BFloat.make(writePointDisplay.getSignificantChange()));

        String dataFormat=SlotPath.escape(writePointCmpInStation.getDataFormat().getDisplayName(null));
        Property  dataFormatProperty=writePointCmpInStation.getDataFormat().getProperty(dataFormat);
        BEnumRange enumRangedataFormatProperty = (BEnumRange)
                dataFormatProperty.getFacets().get("range");
        writePointCmpInStation.getDataFormat().set(dataFormatProperty, BDynamicEnum.make(writePointDisplay.getDataFormat().getOrdinal(), enumRangedataFormatProperty));

    }

    /**
     * Renames an existing write point under the same rules as editReadPointNamePropToStation. A
     * clashing name gives the point a generated unique name, and a free name is applied directly,
     * but only to a slot holding a write point.
     */
    private void editWritePointNamePropToStation(BModbusWritePointDisplayArgs writePointDisplay, BModbusWritePoint writePointCmpInStation) {
        if (writePointDisplay.getOldPointName().equals(writePointCmpInStation.getName())
                && !(writePointDisplay.getWritePointName().equals(writePointCmpInStation.getName()))){
            BComponent writePtParent = (BComponent) writePointCmpInStation.getParent();
            if (writePtParent instanceof BIIRMSupportedComponent) {
                Property writePtProperty = writePtParent.getProperty(writePointCmpInStation.getName());
                boolean isNameExist = false;
                // A name taken by any child of the parent counts as a clash, even when that child
                // is not a write point.
                if (null != writePtParent.get(writePointDisplay.getWritePointName())) {
                    isNameExist = true;
                    String uniqueSlotName = ComponentHelper.getUniqueName(writePtParent, SlotPath.unescape(writePointDisplay.getWritePointName()), 3);
                    writePtParent.rename(writePtParent.getProperty(writePointDisplay.getOldPointName()), uniqueSlotName);
                }
                if (!isNameExist && writePtProperty.getType().is(BModbusWritePoint.TYPE)) {
                    writePtParent.rename(writePtProperty, writePointDisplay.getWritePointName());
                }
            }
        }
    }
}
