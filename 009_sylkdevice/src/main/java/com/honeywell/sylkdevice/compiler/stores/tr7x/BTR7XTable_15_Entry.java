/*
 * Five short String labels are kept as properties of a Niagara component type derived from
 * BTR7XTableEntry, each tagged by CustomFacetBuilder.makeFacets with element type st and a fourth
 * argument of 4. Every property appears in the @NiagaraProperties annotation and again as a static
 * Property field with the same facet expression. Its getter and setter go through the inherited
 * getString and setString on that field.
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

/**
 * BTR7XTable_15_Entry holds the TR7X display label strings, four characters each.
 *
 */
@NiagaraType
@NiagaraProperties({
    // The second makeFacets argument is 4 times the label's zero-based position: loadLabel 0,
    // yesLabel 4, noLabel 8, holdLabel 12, scheduleLabel 16. The five labels therefore end at 16 +
    // 4 = 20. Inserting a label in the middle would mean shifting every later value, both here and
    // in the Property fields below.
    @NiagaraProperty( 
                     name = "loadLabel",
                     type = "String",
                     defaultValue = "\"LOAD\"",   
                     facets =
                     {               
                         @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,0,0,4,null)")                   
                     }
                    ),
    
    @NiagaraProperty( 
                     name = "yesLabel",
                     type = "String",
                     defaultValue = "\"YES\"",   
                     facets =
                     {               
                         @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,4,0,4,null)")                   
                     }
                    ),
    
    @NiagaraProperty( 
                    name = "noLabel",
                    type = "String",
                    defaultValue = "\"NO\"",   
                    facets =
                    {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,8,0,4,null)")                   
                    }
                   ),
    
    @NiagaraProperty( 
                    name = "holdLabel",
                    type = "String",
                    defaultValue = "\"HOLd\"",   
                    facets =
                    {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,12,0,4,null)")                   
                    }
                   ),
    
    @NiagaraProperty( 
                    name = "scheduleLabel",
                    type = "String",
                    defaultValue = "\"SCHD\"",   
                    facets =
                    {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,16,0,4,null)")                   
                    }
                   )
         
})
public class BTR7XTable_15_Entry extends BTR7XTableEntry{

    
    // Each getter returns the slot's String from getString. Each setter hands val to setString
    // with a null Context and no length check, so a value longer than four characters is stored
    // unchanged.
    public String getLoadLabel(){ return getString(loadLabel); }            
    public void setLoadLabel(String val){ setString(loadLabel, val, null); }
    
    // yesLabel is at position 1, 4 × 1 = 4; its three-letter default YES is one short of the width
    // of 4.
    public String getYesLabel(){ return getString(yesLabel); }            
    public void setYesLabel(String val){ setString(yesLabel, val, null); }
    
    // noLabel is at position 2, 4 × 2 = 8, with the two-letter default NO.
    public String getNoLabel(){ return getString(noLabel); }            
    public void setNoLabel(String val){ setString(noLabel, val, null); }
    
    public String getHoldLabel(){ return getString(holdLabel); }            
    public void setHoldLabel(String val){ setString(holdLabel, val, null); }
    
    // scheduleLabel is at position 4, 4 × 4 = 16; its default SCHD is a four-letter form that
    // exactly fills the width of 4 given in its facets.
    public String getScheduleLabel(){ return getString(scheduleLabel); }            
    public void setScheduleLabel(String val){ setString(scheduleLabel, val, null); }
    
    
    
    /*<class>*/
    /*<j>*/public static final Property loadLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,0,0,4,null));/*<!j>*/
    /*<j>*/public static final Property yesLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,4,0,4,null));/*<!j>*/
    /*<j>*/public static final Property noLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,8,0,4,null));/*<!j>*/
    /*<j>*/public static final Property holdLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,12,0,4,null));/*<!j>*/
    /*<j>*/public static final Property scheduleLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,16,0,4,null));/*<!j>*/
    /*<j>*/public static final Type TYPE = Sys.loadType(BTR7XTable_15_Entry.class);/*<!j>*/
    /*<j>*/@Override/*<!j>*/
    /*<j>*/public Type getType() { return TYPE; }/*<!j>*/
    
    
    /*<!class>*/

}
