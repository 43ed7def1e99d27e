/*
 * Declares a Niagara component type, derived from BTR7XTableEntry, with ten String label
 * properties whose facets come from CustomFacetBuilder.makeFacets with element type st. Each
 * property is declared twice, once in the @NiagaraProperties annotation and once as a static
 * Property field built by newProperty in the class block, and the facet expressions in the two
 * places match. The typed getter and setter pairs read and write those Property slots through the
 * inherited getString and setString, and TYPE registers the class through Sys.loadType so that
 * getType can report it.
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
 * BTR7XTable_14_Entry holds the TR7X display label strings, eight characters each.
 *
 */
@NiagaraType
@NiagaraProperties({
        // Each label uses makeFacets(st, n, 0, 8, null), where n is 8 times the label's zero-based
        // position in this list: pleaseLabel 0, testModeLabel 8, up to addressLabel 72. A label
        // added after addressLabel would continue the sequence at 80. Inserting one in the middle
        // would mean shifting every later n, both here and in the matching Property field below.
        @NiagaraProperty( 
                name = "pleaseLabel",
                type = "String",
                defaultValue = "\"PLEASE\"",   
                facets =
                {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,0,0,8,null)")                   
                }
                ),
        @NiagaraProperty( 
                name = "testModeLabel",
                type = "String",
                defaultValue = "\"TESTMODE\"",   
                facets =
                {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,8,0,8,null)")                   
                }
                ),
        @NiagaraProperty( 
                name = "downloadLabel",
                type = "String",
                defaultValue = "\"DOWNLOAD\"",   
                facets =
                {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,16,0,8,null)")                   
                }
                ),
        @NiagaraProperty( 
                name = "uploadLabel",
                type = "String",
                defaultValue = "\"UPLOAD\"",   
                facets =
                {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,24,0,8,null)")                   
                }
                ),
        @NiagaraProperty( 
                name = "lockedLabel",
                type = "String",
                defaultValue = "\"LOCKED\"",   
                facets =
                {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,32,0,8,null)")                   
                }
                ),
        
        @NiagaraProperty( 
                name = "passwordLabel",
                type = "String",
                defaultValue = "\"PASSWORD\"",   
                facets =
                {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,40,0,8,null)")                   
                }
                ),
        @NiagaraProperty( 
                name = "sysModeLabel",
                type = "String",
                defaultValue = "\"SYS MODE\"",   
                facets =
                {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,48,0,8,null)")                   
                }
                ),
        @NiagaraProperty( 
                name = "savingLabel",
                type = "String",
                defaultValue = "\"SAVING\"",   
                facets =
                {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,56,0,8,null)")                   
                }
                ),
        @NiagaraProperty( 
                name = "unavailableLabel",
                type = "String",
                defaultValue = "\"UNAVAIL\"",   
                facets =
                {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,64,0,8,null)")                   
                }
                ),  
        @NiagaraProperty( 
                name = "addressLabel",
                type = "String",
                defaultValue = "\"ADDRESS\"",   
                facets =
                {               
                        @Facet("CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,72,0,8,null)")                   
                }
                ),          
})
public class BTR7XTable_14_Entry extends BTR7XTableEntry{

    
        // pleaseLabel is at position 0, so n = 0. Every getter in this class returns the slot's
        // current String through getString on its static Property. Every setter writes through
        // setString with a null Context and passes val on unchanged, with no trimming, padding or
        // check against the width of 8 in the facets, so nothing here stops a longer value from
        // being stored.
        public String getPleaseLabel(){ return getString(pleaseLabel); }            
        public void setPleaseLabel(String val){ setString(pleaseLabel, val, null); }
        
        // testModeLabel is at position 1, so n = 1 × 8 = 8, and its annotation default TESTMODE
        // uses all eight characters.
        public String getTestModeLabel(){ return getString(testModeLabel); }            
        public void setTestModeLabel(String val){ setString(testModeLabel, val, null); }
        
        // downloadLabel is at position 2, n = 16; its annotation default DOWNLOAD is also exactly
        // eight characters.
        public String getDownloadLabel(){ return getString(downloadLabel); }            
        public void setDownloadLabel(String val){ setString(downloadLabel, val, null); }
        
        // uploadLabel is at position 3, n = 24; the six-letter default UPLOAD is two shorter than
        // the width of 8.
        public String getUploadLabel(){ return getString(uploadLabel); }            
        public void setUploadLabel(String val){ setString(uploadLabel, val, null); }
        
        // lockedLabel is at position 4, n = 32.
        public String getLockedLabel(){ return getString(lockedLabel); }            
        public void setLockedLabel(String val){ setString(lockedLabel, val, null); }
        
        // passwordLabel is at position 5, n = 40, and it follows lockedLabel directly in both the
        // annotation and the field list.
        public String getPasswordLabel(){ return getString(passwordLabel); }            
        public void setPasswordLabel(String val){ setString(passwordLabel, val, null); }
        
        // sysModeLabel is at position 6, n = 48; the space inside its default SYS MODE counts
        // toward the eight characters.
        public String getSysModeLabel(){ return getString(sysModeLabel); }            
        public void setSysModeLabel(String val){ setString(sysModeLabel, val, null); }
        
        // savingLabel is at position 7, n = 56.
        public String getSavingLabel(){ return getString(savingLabel); }            
        public void setSavingLabel(String val){ setString(savingLabel, val, null); }
        
        // unavailableLabel is at position 8, n = 64; its default is the seven-letter UNAVAIL,
        // because the full word would not fit in a width of 8.
        public String getUnavailableLabel(){ return getString(unavailableLabel); }            
        public void setUnavailableLabel(String val){ setString(unavailableLabel, val, null); }
        
        // addressLabel is the last label, at position 9 with n = 72, so the ten labels run from n
        // = 0 up to 72 + 8 = 80 in all.
        public String getAddressLabel(){ return getString(addressLabel); }            
        public void setAddressLabel(String val){ setString(addressLabel, val, null); }
        
    
    
        /*<class>*/
        /*<j>*/public static final Property pleaseLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,0,0,8,null));/*<!j>*/
        /*<j>*/public static final Property testModeLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,8,0,8,null));/*<!j>*/
        /*<j>*/public static final Property downloadLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,16,0,8,null));/*<!j>*/
        /*<j>*/public static final Property uploadLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,24,0,8,null));/*<!j>*/
        /*<j>*/public static final Property lockedLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,32,0,8,null));/*<!j>*/
        /*<j>*/public static final Property passwordLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,40,0,8,null));/*<!j>*/
        /*<j>*/public static final Property sysModeLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,48,0,8,null));/*<!j>*/
        /*<j>*/public static final Property savingLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,56,0,8,null));/*<!j>*/
        /*<j>*/public static final Property unavailableLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,64,0,8,null));/*<!j>*/
        /*<j>*/public static final Property addressLabel = newProperty(0, "", CustomFacetBuilder.makeFacets(BSylkCustomElementTypeEnum.st,72,0,8,null));/*<!j>*/
        /*<j>*/public static final Type TYPE = Sys.loadType(BTR7XTable_14_Entry.class);/*<!j>*/
        /*<j>*/@Override/*<!j>*/
        /*<j>*/public Type getType() { return TYPE; }/*<!j>*/
        
        
        /*<!class>*/

}
