/*
 * Three float sensor offsets are held as properties of a Niagara component type derived from
 * BTR7XTableEntry, each tagged by makeFacets with element type f32 and a fourth argument of 4.
 * Each offset is declared in the annotation and again as a static Property field, and its getter
 * and setter pair goes through the inherited getFloat and setFloat.
 */
package com.honeywell.sylkdevice.compiler.stores.tr7x;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

//Table 9 Sensor Offsets
@NiagaraType
@NiagaraProperties({

    // The second makeFacets argument goes up by 4 for each offset (0, 4, 8), matching the four
    // bytes of a 32-bit float. A fourth offset would continue at 12, and reordering these would
    // mean changing the values both here and in the Property fields below.
    @NiagaraProperty(
            name = "temperatureSensorOffset",
            type = "float",
            defaultValue = "0",
            facets= {
                    @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.f32,0,0,4,null)")
            }
            ),
    @NiagaraProperty(
            name = "humiditySensorOffset",
            type = "float",
            defaultValue = "0",
            facets= {
                    @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.f32,4,0,4,null)")
            }
            ),
    @NiagaraProperty(
            name = "co2SensorOffset",
            type = "float",
            defaultValue = "0",
            facets= {
                    @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.f32,8,0,4,null)")
            }
            ),

})
public class BTR7XTable_9_Entry extends BTR7XTableEntry {

    // Each getter returns the slot's float through getFloat. Each setter passes val to setFloat
    // with a null Context and no range check, so any float, including NaN, is stored as given.
    public float getTemperatureSensorOffset(){ return getFloat(temperatureSensorOffset); }            
    public void setTemperatureSensorOffset(float val){ setFloat(temperatureSensorOffset, val, null); }

    // humiditySensorOffset sits at 4, right after the temperature offset at 0 with its width of 4.
    public float getHumiditySensorOffset(){ return getFloat(humiditySensorOffset); }            
    public void setHumiditySensorOffset(float val){ setFloat(humiditySensorOffset, val, null); }

    // co2SensorOffset takes the last position, 8, so with a width of 4 the three offsets cover 0
    // through 11.
    public float getCo2SensorOffset(){ return getFloat(co2SensorOffset); }            
    public void setCo2SensorOffset(float val){ setFloat(co2SensorOffset, val, null); }

    /*<class>*/

    /*<j>*/public static final Property temperatureSensorOffset = newProperty(0, 0f, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.f32,0,0,4,null));/*<!j>*/
    /*<j>*/public static final Property humiditySensorOffset = newProperty(0, 0f, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.f32,4,0,4,null));/*<!j>*/
    /*<j>*/public static final Property co2SensorOffset = newProperty(0, 0f, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.f32,8,0,4,null));/*<!j>*/
    
    /*<j>*/public static final Type TYPE = Sys.loadType(BTR7XTable_9_Entry.class);/*<!j>*/
    /*<j>*/@Override/*<!j>*/
    /*<j>*/public Type getType() { return TYPE; }/*<!j>*/
    /*<!class>*/
}
