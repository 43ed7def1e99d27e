/*
 * Describes one device, or one logical object within it, by name, display name, type, mode and
 * slot path, and forwards device operations to the driver device it refers to. Each operation
 * looks up the ComFBTemplate child of deviceRef, finds the action by its name constant and invokes
 * it, casting the returned value to the expected type. deviceRef is a plain field, not a slot, so
 * setDeviceRef must be called before any operation. makeContext builds contexts that tag add, edit
 * and delete work with a boolean facet.
 */
package com.honeywell.flowbalancer;

import com.honeywell.flowbalancer.device.objects.BVAVParam;
import com.honeywell.flowbalancer.device.objects.BVAVParamEnum;
import com.honeywell.flowbalancer.device.objects.BWsDeviceParam;
import com.honeywell.flowbalancer.validator.Tokenizer;

import javax.baja.driver.BDevice;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWsDevice
        extends BStruct {


    /**
     * Name of the device this entry belongs to.
     */
    public static final Property deviceName = newProperty(0, "", null);

    public String getDeviceName() {
        return getString(deviceName);
    }

    public void setDeviceName(String v) {
        setString(deviceName, v, null);
    }


    /**
     * Empty for a device itself; a non-empty value makes isDeviceObject return true.
     */
    public static final Property objectName = newProperty(0, "", null);

    public String getObjectName() {
        return getString(objectName);
    }

    public void setObjectName(String v) {
        setString(objectName, v, null);
    }


    public static final Property deviceDisplayName = newProperty(0, "", null);

    public String getDeviceDisplayName() {
        return getString(deviceDisplayName);
    }

    public void setDeviceDisplayName(String v) {
        setString(deviceDisplayName, v, null);
    }


    public static final Property objectDisplayName = newProperty(0, "", null);

    public String getObjectDisplayName() {
        return getString(objectDisplayName);
    }

    public void setObjectDisplayName(String v) {
        setString(objectDisplayName, v, null);
    }


    /**
     * Holds SEPARATOR-delimited tokens that getToken reads by position.
     */
    public static final Property deviceType = newProperty(0, "", null);

    public String getDeviceType() {
        return getString(deviceType);
    }

    public void setDeviceType(String v) {
        setString(deviceType, v, null);
    }


    /**
     * Mode text, "Auto" until something sets it.
     */
    public static final Property deviceMode = newProperty(0, "Auto", null);

    public String getDeviceMode() {
        return getString(deviceMode);
    }

    public void setDeviceMode(String v) {
        setString(deviceMode, v, null);
    }
    
    
    /**
     * Slot path kept as plain text.
     */
    public static final Property deviceSlotPath = newProperty(0, "", null);

    public String getDeviceSlotPath() {
        return getString(deviceSlotPath);
    }

    public void setDeviceSlotPath(String v) {
        setString(deviceSlotPath, v, null);
    }
    
    //Type
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BWsDevice.class);
    
    
    
    /**
     * Driver device whose ComFBTemplate child carries every action used below; it is null until
     * setDeviceRef is called.
     */
    private BDevice deviceRef;
    private static final String VALID_DEV_SLOT_NAME = "WsValidDevice";
    /**
     * Action names looked up on the ComFBTemplate component; each must match an action defined
     * there.
     */
    private static final String DEVICE_ACTION_INIT = "init";
    private static final String DEVICE_ACTION_GEN_DEVICE_GRAPHIC = "generateDeviceGraphic";
    private static final String DEVICE_ACTION_REMOVE_DEVICE_GRAPHIC = "removeDeviceGraphic";
    private static final String DEVICE_ACTION_HAS_RTC = "hasRTC";
    private static final String DEVICE_ACTION_SET_TIME = "setTime";
    private static final String DEVICE_ACTION_IS_VAV = "isVAV";
    private static final String DEVICE_ACTION_SET_VAV_PARAM = "setVAVParam";
    private static final String DEVICE_ACTION_GET_VAV_PARAM = "getVAVParam";
    private static final String DEVICE_ACTION_SUPPORTS_DLC_SHED = "supportsDLCShed";
    private static final String DEVICE_ACTION_SUPPORTS_SCHEDULING = "supportsScheduling";
    
    private static final String DEVICE_ACTION_GET_LOGICAL_OBJS = "getLogicalObjectsNames";
    private static final String DEVICE_ACTION_GET_LOGICAL_OBJ_DISPLAY_NAME = "getLogicalObjectDisplayName";
    
    private static final String DEVICE_ACTION_GET_DEV_TEMPLATE_VER = "getDeviceTemplateVersion";
    
    private static final String DEVICE_ACTION_UPLOAD = "upload";
    private static final String DEVICE_ACTION_DOWNLOAD = "download";
    
    private static final String DEVICE_ACTION_SET_DEVICE_PARAM = "setDeviceParam";

    /**
     * Selectors for makeContext, each mapping to its own boolean facet name.
     */
    public static final int CONTEXT_TYPE_DELETE_DEVICE = 0;
    public static final int CONTEXT_TYPE_ADD_DEVICE = 1;
    public static final int CONTEXT_TYPE_EDIT_DEVICE = 2;

    public static final String DOWNLOADED_ON = "downloadedOn";
    public static final String GRAPHICS_LINK_1 = "graphicsLink1";
    public static final String GRAPHICS_LINK_2 = "graphicsLink2";
    public static final String GRAPHICS_LINK_3 = "graphicsLink3";
    
    private static final String DEVICE_PROPERTY_GRAPHIC_FACETS = "graphicsFacets";

    
    private static final String TEMPLATE_VERSION = "1.0";
    /**
     * Delimiter that getToken splits deviceType on.
     */
    public static final String SEPARATOR = "|";
    
    /**
     * Returns the deviceRef.
     * @return BDevice
     */
    public BDevice getDeviceRef()
    {
        return deviceRef;
    }

    /**
     * Sets the deviceRef.
     * @param deviceRef The deviceRef to set
     */
    public void setDeviceRef(BDevice deviceRef)
    {
        this.deviceRef = deviceRef;
    }


    /**
     * Invokes the init action on the device.
     */
    public void init()
    {
        init(null);
    }


    /**
     * Invokes the init action on the device.
     * @param ctx
     */
    public void init(Context ctx)
    {
        // Passes ctx through to the action; the no-argument overload passes null.
        BComponent actionsComp = (BComponent) deviceRef.get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_INIT);
        actionsComp.invoke(act, null, ctx);
    }


    /**
     * Instructs the device to generate its UI graphic.
     */
    public void generateDeviceGraphic()
    {
        generateDeviceGraphic(null);
    }

    /**
     * Instructs the device to generate its UI graphic.
     * @param ctx
     */
    public void generateDeviceGraphic(Context ctx)
    {
        // Same lookup-and-invoke pattern as init, with the caller's context passed through.
        BComponent actionsComp = (BComponent) deviceRef.get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_GEN_DEVICE_GRAPHIC);
        actionsComp.invoke(act, null, ctx);
    }

    /**
     * Instructs the device to remove its UI graphic.
     */
    public void removeDeviceGraphic()
    {
        removeDeviceGraphic(null);
    }

    public void removeDeviceGraphic(Context ctx)
    {
        BComponent actionsComp = (BComponent) deviceRef.get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_REMOVE_DEVICE_GRAPHIC);
        actionsComp.invoke(act, null, ctx);
    }

    /**
     * Sends an Has Real Time Clock request to the device.
     * @return boolean indicating whether or not the device has a clock
     */
    public boolean hasRTC(){
        BComponent actionsComp = (BComponent) deviceRef.get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_HAS_RTC);
        // Invoked without a context; the result is cast to BBoolean, so the action must return
        // one.
        BBoolean bbool = (BBoolean) actionsComp.invoke(act, null);
        return bbool.getBoolean();
    }

    /**
     * Invokes setTime action on the device and sets the given time
     * @param time BAbsTime
     */
    public void setTime(BAbsTime time){
        BComponent actionsComp = (BComponent) deviceRef.get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_SET_TIME);
        // The time itself is the action argument, and any result is ignored.
        actionsComp.invoke(act, time);
    }

    /**
     * Invokes the action to determine if the device is a VAV device
     * @return boolean
     */
    public boolean isVav(){
        BComponent actionsComp = (BComponent) deviceRef.get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_IS_VAV);
        BBoolean bbool = (BBoolean) actionsComp.invoke(act, null);
        return bbool.getBoolean();
    }

    /**
     * Write the VAV parameter to the device
     * @param param
     */
    public void setVavParam(BVAVParam param){
        // The action receives the whole BVAVParam, name and value together.
        BComponent actionsComp = (BComponent) deviceRef.get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_SET_VAV_PARAM);
        actionsComp.invoke(act, param);
    }

    /**
     * Gets the value of the VAV parameter from the device
     * @param name
     * @return BValue
     */
    public BValue getVavParam(BVAVParamEnum name){
        BComponent actionsComp = (BComponent) deviceRef.get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_GET_VAV_PARAM);
        // Returns whatever the device reports for that name; callers cast it, for example
        // BAttainSetpointFlowJob reads SensedAirFlow as BDouble and FlowUnit as BUnit.
        return (BValue) actionsComp.invoke(act, name);
    }

    /**
     * Returns all the object names within this device as a String array
     * @return String[]
     */
    public String[] getLogicalObjectNames(){
        BComponent actionsComp = (BComponent) deviceRef.get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_GET_LOGICAL_OBJS);
        BVector vect = (BVector) actionsComp.invoke(act, null);

        // Only BString children of the returned vector are kept; they are sorted and trimmed to an
        // exact-size String array, so children b, a come back as {a, b}.
        Object[] nameObjs = vect.getChildren(BString.class);
        String[] names = new String[nameObjs.length];
        for(int i=0; i < names.length; i++){
            names[i] = ((BString)nameObjs[i]).getString();
        }

        Array namesArray = new Array(String.class);
        namesArray.addAll(names);
        namesArray = namesArray.sort();
        names = (String[]) namesArray.trim();

        return names;
    }

    /**
     * Returns the display name corresponding to the given logical object name
     * @param objName
     * @return String
     */
    public String getLogicalObjectDisplayName(String objName){
        BComponent actionsComp = (BComponent) deviceRef.get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_GET_LOGICAL_OBJ_DISPLAY_NAME);
        BString dispName = (BString) actionsComp.invoke(act, BString.make(objName));
        
        // A null result from the action means there is no display name, and it is returned as
        // null.
        if(null == dispName)
            return null;
        
        return dispName.getString();
    }

    /**
     * Get the device template version
     * @return String
     */
    public String getDeviceTemplateVersion(){
        BComponent actionsComp = (BComponent) deviceRef.get("ComFBTemplate");
        Action act = actionsComp.getAction(DEVICE_ACTION_GET_DEV_TEMPLATE_VER);
        // The action must return a BString, because it is cast before reading.
        BString bstr = (BString) actionsComp.invoke(act, null);
        return bstr.getString();
    }

    
    /**
     * Returns the total count of logical objects
     * @return int
     */
    public int getLogicalObjectCount(){
        // Runs the full name query and sort on every call.
        return getLogicalObjectNames().length;
    }

    /**
     * Checks whether this is a device or an object by its objectName property
     * @return boolean
     */
    public boolean isDeviceObject(){
        String objName = this.getObjectName();
        // An empty or null objectName gives false, "zone1" gives true.
        if(null != objName && objName.length() > 0){
            return true;
        }
        return false;
    }

    /**
     * Sets the device parameters available at the control module level.
     * @param param
     */
    public void setDeviceParam(BWsDeviceParam param){
        BComponent actionsComp = (BComponent) deviceRef.get("ComFBTemplate");
        // Same pattern as setVavParam, but for control-module parameters through the
        // setDeviceParam action.
        Action act = actionsComp.getAction(DEVICE_ACTION_SET_DEVICE_PARAM);
        actionsComp.invoke(act, param);
    }

    /**
     * Returns the token at a zero-based index from deviceType split on SEPARATOR, or null when
     * there are fewer tokens than index + 1.
     */
    private String getToken(int index) {
        String devType = this.getDeviceType();
        Tokenizer tokens = new Tokenizer(devType,SEPARATOR);
        int count = 0;
        while(tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if(count == index ){
                return token;
            }
           count++;
        }
        return null;
    }


    public static Context makeContext(int contextType){
        // Any contextType other than the three constants keeps BFacets.DEFAULT;
        // CONTEXT_TYPE_ADD_DEVICE (1) yields facets holding AddDeviceContext=true.
        BFacets f = BFacets.DEFAULT;
        switch(contextType){
            case CONTEXT_TYPE_DELETE_DEVICE :
                // Make facets
                f = BFacets.make("DeleteDeviceContext", true);
                break;

            case CONTEXT_TYPE_ADD_DEVICE :
                f = BFacets.make("AddDeviceContext",true);
                break;

            case CONTEXT_TYPE_EDIT_DEVICE :
                f = BFacets.make("EditDeviceContext",true);
                break;
        }

        // Make empty context
        BasicContext cx = new BasicContext();
        // The facets are attached by wrapping an empty BasicContext, and the wrapper is what
        // callers receive.
        cx = new BasicContext(cx, f);
        return cx;

    }

}
