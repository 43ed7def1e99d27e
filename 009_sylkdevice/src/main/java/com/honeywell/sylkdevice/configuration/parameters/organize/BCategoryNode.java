/*
 * Holds parameter nodes for one category and turns user edits on them into changes to the
 * parameters their ords point at. A node moved in with its move-pending flag set is checked by
 * checkAdd for a duplicate name; added then writes this category's name into the parameter and
 * clears the flag. Renaming a node renames the parameter's slot and refreshes the stored ord. A
 * user removal that is not part of a move resets the parameter's enum to the default tag. Changes
 * made with BCategoryAndParamterOrganizeContext skip the checkAdd and removed handling, and a
 * reorder marks the device configuration as not downloaded.
 */
package com.honeywell.sylkdevice.configuration.parameters.organize;

import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.configuration.BSylkParam;
import com.honeywell.sylkdevice.util.SylkDeviceLexicon;
import com.honeywell.sylkdevice.util.SylkDeviceLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BCategoryNode extends BComponent {
    /**
     * Entry 0 prefixes the log message when a category update fails, entry 1 is the lexicon key
     * for the duplicate-name error, and entry 2 is the default enum tag.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode("")
    };

    public static final Type TYPE = Sys.loadType(BCategoryNode.class);
    
    // Decodes an entry of the obfuscated string table.
    private static String decode(String encoded)
    {
        int[] key = {84, 122, 27, 4, 105};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
    
    @Override
    public Type getType() {
        return TYPE;
    }
    
    public boolean isChildLegal(BComponent child)
    {
        if(child instanceof BParameterNode)
        {
            return true;
        }
        
        return false;
    }
    
    public boolean isParentLegal(BComponent dest_parent){
        return dest_parent instanceof BCategoriesAndParametersNode;
    }
    
    
    @Override
    public void checkAdd(String slotName, BValue child, int flags, BFacets facets, Context cx)
    {
        // The duplicate check runs only for parameter nodes added on a station under a context
        // other than the organize one, and only when the node's move is pending.
        boolean isUserAction = !(cx instanceof BCategoryAndParamterOrganizeContext);
        if(isUserAction &&child instanceof BParameterNode&&Sys.isStation())
        {
            
           
            BParameterNode para = (BParameterNode)child;
            if (!para.getIsParameterMovePending())
            return;
            // The incoming node's name is compared with the names of the parameter nodes already
            // in this category.
            List<String> childrenNames = listChildNames();
            if(childrenNames.contains(para.getName()))
            {
                // Reset the pending move flag before rejecting the duplicate.
                
                para.setIsParameterMovePending(false);
                // Throwing aborts the add. The message is read from the lexicon under STRINGS[1]
                // and reported under this type's module name.
                throw new LocalizableRuntimeException(TYPE.getModule().getModuleName(), SylkDeviceLexicon.getLexicon().getText(STRINGS[1]));
                
            }             
        }    
        
        super.checkAdd(slotName, child, flags, facets, cx);
    }
    
    @Override
    public void added(Property prop, Context cx)
    {
        super.added(prop, cx);
        BValue value = (BValue)this.get(prop);
        if(value instanceof BParameterNode)
        {
            
            BParameterNode para = (BParameterNode)value;
            // Nodes added without the move flag, such as those the sync creates, leave the
            // parameter's category unchanged.
            if (!para.getIsParameterMovePending())
            {
                return;
            }
            // The flag is cleared before the update, so a failed update is logged with the ord and
            // is not retried on a later add.
            para.setIsParameterMovePending(false);
            
            String categoryName = this.getName();
            try
            {
                BSylkParam sylkParam = (BSylkParam)para.getParameterOrd().resolve(Sys.getStation()).get();
                sylkParam.set(BSylkParam.category, BString.make(categoryName), new BCategoryAndParamterOrganizeContext());
            }
            catch(Exception e)
            {
                SylkDeviceLogger.getLogger().log(Level.SEVERE, STRINGS[0]+para.getParameterOrd(), e);
            }
            
        }
    }
    
    
    @Override
    public void renamed(Property property, String oldName, Context context)
    {
        super.renamed(property, oldName, context);
        
        // The parameter's slot is renamed in its own parent to the node's new name. The new
        // slot-path ord is then stored, because the old ord names a slot that no longer exists.
        BParameterNode parameterNode = (BParameterNode)this.get(property);
        
        BSylkParam sylkParam = null;
        try
        {
            BOrd parameterOrd = parameterNode.getParameterOrd();
            
            // Change the property in sylkParam.
            sylkParam = (BSylkParam)parameterOrd.resolve(Sys.getStation()).get();
            BComponent parent = (BComponent)sylkParam.getParent();
            Property sylkParamProp = sylkParam.getPropertyInParent();
            parent.rename(sylkParamProp, parameterNode.getName());
            
            // Update the parameter ord.
            parameterNode.setParameterOrd(sylkParam.getSlotPathOrd());
        }
        catch(Exception e)
        {
            SylkDeviceLogger.getLogger().log(Level.SEVERE, e.getMessage(), e);
        }
        
    }
    
    
    
        @Override
        public void removed(Property property, BValue oldValue, Context context)
        {
            super.removed(property, oldValue, context);
            
            // Removals made by the sync are skipped, and so are moves, whose parameter is picked
            // up again by the category it lands in.
            if (context instanceof BCategoryAndParamterOrganizeContext)
                return;
            
            BParameterNode para = (BParameterNode)oldValue;
            if (para.getIsParameterMovePending())
            {
                return;
            }
           
          
            // Same reset as applyDefaultEnumValue: the ordinal tagged STRINGS[2], or 0 if no tag
            // matches, within the existing range. Failures are logged at SEVERE.
            BSylkParam sylkParam = null;
            try
            {
                sylkParam = (BSylkParam)para.getParameterOrd().resolve(Sys.getStation()).get();
                BEnumRange range = sylkParam.getSylkDevice().getRange();
                int defaultEnumOrdinal = 0;
                for (int ordinal : range.getOrdinals())
                {
                    String tag = (String)range.getTag(ordinal);
                    
                    // Use the ordinal whose tag matches the default tag.
                    
                    if (STRINGS[2].equals(tag))
                    {
                        defaultEnumOrdinal = ordinal;
                        break;
                    }
                
                }
                sylkParam.setSylkDevice(BDynamicEnum.make(defaultEnumOrdinal, range));           
            }
            catch(Exception e)
            {
                SylkDeviceLogger.getLogger().log(Level.SEVERE, e.getMessage(), e);
            }
        }
    
                
        
        /**
         * Names of this category's parameter nodes in child order, used by checkAdd for the
         * duplicate test.
         */
        private List<String> listChildNames()
        {
            List<String> nameList = new ArrayList<String>();
            BParameterNode[] parameterNodes = getChildren(BParameterNode.class);
            for(BParameterNode node: parameterNodes)
            {
                
                nameList.add(node.getName());
            }
            return nameList;
        }
        
        
        @Override
        public void reordered(Context cx)
        {    
            super.reordered(cx);
            // Ignored off a running station or before steady state.
            if(!Sys.isStation()||!Sys.atSteadyState())
            {
                return;
            }
            
            // The grandparent is the device that owns the categories node. A reorder of parameter
            // nodes clears its configuration-downloaded flag.
            BSylkDevice parent = (BSylkDevice)this.getParent().getParent();
            parent.setIsConfigurationDownloaded(false);
            
        }

}
