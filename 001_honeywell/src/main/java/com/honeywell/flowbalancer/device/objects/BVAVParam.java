package com.honeywell.flowbalancer.device.objects;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVAVParam is a struct that represents a VAV parameter.
 *
 */
@SuppressWarnings("serial")
public class BVAVParam extends BStruct
{
    ////////////////////////////////////////////////////////////////
    // Property "paramName"
    ////////////////////////////////////////////////////////////////
    
    /**
     * paramName property.
     * @see #getParamName()
     * @see #setParamName
     */
    public static final Property paramName = newProperty(0, BVAVParamEnum.IsDualDuctVAV, null);
    
    /**
     * Get the paramName property.
     * @see #paramName
     */
    public BVAVParamEnum getParamName() { return (BVAVParamEnum)get(paramName); }
    
    /**
     * Set the paramName property.
     * @see #paramName
     */
    public void setParamName(BVAVParamEnum v) { set(paramName, v, null); }
    ////////////////////////////////////////////////////////////////
    // Property "paramValue"
    ////////////////////////////////////////////////////////////////
    
    /**
     * paramValue property.
     * @see #getParamValue()
     * @see #setParamValue
     */
    public static final Property paramValue = newProperty(0, BBoolean.FALSE, null);
    
    /**
     * Get the paramValue property.
     * @see #paramValue
     */
    public BSimple getParamValue() { return (BSimple)get(paramValue); }
    
    /**
     * Set the paramValue property.
     * @see #paramValue
     */
    public void setParamValue(BSimple v) { set(paramValue, v, null); }
    
    //////////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    /**
     * paramValue accepts any BSimple and starts as BBoolean.FALSE, paired with the default name
     * IsDualDuctVAV. Nothing here ties the value's type to paramName, so a caller changing the
     * name must also supply a value of the kind that name expects.
     */
    public static final Type TYPE = Sys.loadType(BVAVParam.class);

}
