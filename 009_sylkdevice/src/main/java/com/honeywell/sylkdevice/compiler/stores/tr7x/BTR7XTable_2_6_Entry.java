/*
 * Pairs a u16 identifier with a u8 label index as two int properties of a Niagara component type
 * derived from BTR7XTableEntry; labelIndex also carries MIN 0 and MAX 254 facets. Each property is
 * declared in the annotation and again as a static Property field. The getter and setter pairs
 * read and write those slots through the inherited getInt and setInt.
 */
package com.honeywell.sylkdevice.compiler.stores.tr7x;

import com.honeywell.sylkdevice.enums.BSylkCustomElementTypeEnum;
import com.honeywell.sylkdevice.util.CustomFacetBuilder;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        // pvid is declared u16, which is sixteen bits or two bytes, and the second makeFacets
        // argument of labelIndex is 2, equal to that size.
        @NiagaraProperty(
                name = "pvid",
                type = "int",
                defaultValue = "0",
                facets= {
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16,0,0,0,null)")
                }
                ),
        @NiagaraProperty(
                name = "labelIndex",
                type = "int",
                defaultValue = "0",
                facets= {
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8,2,0,0,null)"),
                        @Facet(name = "BFacets.MIN", value = "BFloat.make(0)"),
                            @Facet(name = "BFacets.MAX", value = "BFloat.make(254)")
                }
                )
})
public class BTR7XTable_2_6_Entry extends BTR7XTableEntry{
    
    
    // getPvid and setPvid use a Java int, which can hold the whole u16 range of 0 to 65535;
    // setPvid itself does not reject values outside that range.
    public int getPvid(){ return getInt(pvid); }            
    public void setPvid(int val){ setInt(pvid, val, null); }
    
    
    // setLabelIndex stores val as given, with a null Context. The 0 to 254 bounds exist only as
    // facets, so a call with 255 or -1 is not stopped here.
    public int getLabelIndex(){ return getInt(labelIndex); }            
    public void setLabelIndex(int val){ setInt(labelIndex, val, null); }
    
 
    
    /*<class>*/
    /*<j>*/public static final Property pvid = newProperty(0, 0, CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u16,0,0,0,null));/*<!j>*/
    /*<j>*/public static final Property labelIndex = newProperty(0, 0, BFacets.make(BFacets.make(CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.u8,2,0,0,null), BFacets.make("", BFloat.make(0.0F))), BFacets.make("", BFloat.make(254.0F))));/*<!j>*/
    /*<j>*/public static final Type TYPE = Sys.loadType(BTR7XTable_2_6_Entry.class);/*<!j>*/
    /*<j>*/@Override/*<!j>*/
    /*<j>*/public Type getType() { return TYPE; }/*<!j>*/

    
    
/*<!class>*/
}
