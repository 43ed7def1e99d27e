/*
 * Keeps a tree of category nodes, each holding parameter nodes that point by ord at device
 * parameters, in step with the category each parameter carries. The loadCategoriesAndParameters
 * action runs doLoadCategoriesAndParameters. When the station, parent device and container allow
 * it, that calls updateCategoriesAndParametersNode, which drops nodes whose ords no longer
 * resolve, gathers visible categorized parameters from a table query, and adds or removes category
 * and parameter nodes to match. Edits made by this sync carry a
 * BCategoryAndParamterOrganizeContext, so the removed callbacks here and in BCategoryNode can tell
 * them from user edits. User removals and renames are pushed back to the parameters, and a reorder
 * marks the device configuration as not downloaded.
 */
package com.honeywell.sylkdevice.configuration.parameters.organize;

import com.honeywell.sylkdevice.BISylkContainer;
import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR7XSylkDevice;
import com.honeywell.sylkdevice.configuration.BNetworkSetpointParam;
import com.honeywell.sylkdevice.configuration.BSensorOffsetParam;
import com.honeywell.sylkdevice.configuration.BSylkComponent;
import com.honeywell.sylkdevice.configuration.BSylkParam;
import com.honeywell.sylkdevice.configuration.BSylkSensorParam;
import com.honeywell.sylkdevice.configuration.BTimeFieldParam;
import com.honeywell.sylkdevice.configuration.BTimeOfDayParam;
import com.honeywell.sylkdevice.configuration.BValueFromControllerParam;
import com.honeywell.sylkdevice.configuration.BValueFromWallModuleParam;
import com.honeywell.sylkdevice.util.SylkDeviceLogger;
import com.honeywell.sylkdevice.util.SylkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraAction(
        name = "loadCategoriesAndParameters"
)
public class BCategoriesAndParametersNode extends BSylkComponent 
{
    /**
     * Strings looked up by index: entry 0 is the default enum tag, entries 1 and 2 are joined into
     * the table query, and entries 3 to 11 are the category and parameter names tested in
     * shouldPinParameter.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Action with no flags and no argument; by the Niagara naming convention, invoking it runs
     * doLoadCategoriesAndParameters.
     */
    public static final Action loadCategoriesAndParameters = newAction(0, null);
    public static final Type TYPE = Sys.loadType(BCategoriesAndParametersNode.class);
    
    // Decodes an entry of the obfuscated string table.
    private static String decode(String encoded)
    {
        // Each character is XORed with the key entry at its position modulo five, so the key
        // repeats every five characters; the result is interned.
        int[] key = {15, 83, 107, 123, 60};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
    
    public void loadCategoriesAndParameters()
    {
        // Going through invoke lets the framework dispatch to doLoadCategoriesAndParameters
        // instead of calling it directly.
        invoke(loadCategoriesAndParameters, (BValue)null, (Context)null);
    }
    
    @Override
    public Type getType()
    {
        return TYPE;
    }
    
    /**
     * Together with BCategoryNode.isChildLegal, this keeps the tree two levels deep: category
     * nodes here, parameter nodes under them.
     */
    public boolean isChildLegal(BComponent child)
    {
        return child instanceof BCategoryNode;
    }
    
    
    @Override
    public void removed(Property property, BValue oldValue, Context context)
    {
        super.removed(property, oldValue, context);
        // Category removals made by the sync itself leave the parameters alone; only removals
        // under another context reset the parameters of the removed category.
        if (context instanceof BCategoryAndParamterOrganizeContext)
        {
            return;
        }
        
        // Every parameter node that was inside the removed category has its parameter's enum reset
        // to the default tag.
        BParameterNode[] para = ((BCategoryNode)oldValue).getChildren(BParameterNode.class);
        for(BParameterNode p: para)
        {
            applyDefaultEnumValue(p);
            
        }
    }
    
    /**
     * Resolves the node's ord against the station, then sets the parameter's sylkDevice enum to
     * the ordinal whose tag equals STRINGS[0], keeping the same range. When no tag matches,
     * ordinal 0 is used. For example, a range {0:"a", 3:"b"} with default tag "b" gives 3; with no
     * matching tag it gives 0. Any exception, such as an ord that no longer resolves, is logged at
     * SEVERE and the parameter is not changed.
     */
    private void applyDefaultEnumValue(BParameterNode p)
    {
        String defaultTag = STRINGS[0];
        
        BSylkParam sylkParam = null;
        try
        {
            sylkParam = (BSylkParam)p.getParameterOrd().resolve(Sys.getStation()).get();
            BEnumRange range = sylkParam.getSylkDevice().getRange();
            int defaultEnumOrdinal = 0;
            for (int ordinal : range.getOrdinals())
            {
                String tag = (String)range.getTag(ordinal);
                
                // Use the ordinal whose tag matches the default tag.
                
                if (defaultTag.equals(tag))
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

    
    @Override
    public void renamed(Property property, String oldName, Context context)
    {
        super.renamed(property, oldName, context);
        // After a category is renamed, each parameter inside it gets the new name written into its
        // category property, tagged with the organize context. A failure is logged for that
        // parameter and the loop goes on with the rest.
        BCategoryNode categoryNode = (BCategoryNode)this.get(property);
        BParameterNode[] param = categoryNode.getChildren(BParameterNode.class);
        for(BParameterNode p: param)
        {
            try
            {
                BSylkParam sylkParam = (BSylkParam)p.getParameterOrd().resolve(Sys.getStation()).get();
                sylkParam.set(BSylkParam.category, BString.make(categoryNode.getName()), new BCategoryAndParamterOrganizeContext());
            }
            catch(Exception e)
            {
                SylkDeviceLogger.getLogger().log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }
    
    
    public void doLoadCategoriesAndParameters()
    {
        // Does nothing off a running station, when the parent is not a TR7X device, or when the
        // container is missing or has the categories feature turned off.
        if(!Sys.isStation())
        {
            return;
        }
        
        
        BComplex parent = this.getParent();
        if(!(parent instanceof BTR7XSylkDevice))
        {
            return;
        }
        
        BISylkContainer sylkContainer = SylkUtil.getSylkContainer((BComponent)parent);
        if(null != sylkContainer && sylkContainer.enableCategoriesParamsNodeOnSylkDevice())
        {

            updateCategoriesAndParametersNode((BTR7XSylkDevice)parent);
            
        }
    }
    
    public void updateCategoriesAndParametersNode(BTR7XSylkDevice sylkDevice)
    {
        // The tree edited is the one the device returns, not necessarily this node.
        BCategoriesAndParametersNode organizedParametersNode = sylkDevice.getCategoriesAndParametersNode();
        
        // Clean up parameters.
        
        removeUnresolvedParameters(organizedParametersNode);
        
        // Categories and parameters as the device holds them now, compared below with the category
        // and parameter names already in the tree.
        Map<String, Map<String, BOrd>> fallInGroupCatagoriedParas = collectParametersByCategory(sylkDevice);
        Map<String, List<String>> organizedCategories = collectParameterNames(organizedParametersNode);
        
        
        for(String fallInGroupCategory: fallInGroupCatagoriedParas.keySet())
        {
            // Filter out category "".
            if(fallInGroupCategory.trim().length()<=0)
            {
                continue;
            }
            
            Map<String, BOrd> fallInGroupParas = fallInGroupCatagoriedParas.get(fallInGroupCategory);
            List<String> organizedParas = organizedCategories.get(fallInGroupCategory);
            
            // If the category does not exist, then create it.
            BCategoryNode cateogoryNode = null;
            // A null list means there is no category node of that name yet. The fresh empty list
            // makes every parameter of that category count as new.
            if(null==organizedParas)
            {
                cateogoryNode = new BCategoryNode();
                organizedParas = new ArrayList<String>();
                organizedParametersNode.add(fallInGroupCategory, cateogoryNode, new BCategoryAndParamterOrganizeContext());
            }
            else
            {
                cateogoryNode = (BCategoryNode)organizedParametersNode.get(fallInGroupCategory);
            }
            
            
            // Parameters missing from the tree get a new node, pinned or not as shouldPinParameter
            // decides.
            for(String fallInGroupPara: fallInGroupParas.keySet())
            {
                if(!organizedParas.contains(fallInGroupPara))
                {
                    addParameterNode(fallInGroupCategory, cateogoryNode, fallInGroupPara, fallInGroupParas.get(fallInGroupPara));

                }
            }
            
            // Remove Parameter Node if the parameter no longer exists. 
            Set<String> fallInGroupParaNames = fallInGroupParas.keySet();
            // organizedParas was taken before the additions above, so the nodes just added are not
            // checked again here.
            for(String organizedPara: organizedParas)
            {
                if(!fallInGroupParaNames.contains(organizedPara))
                {
                    cateogoryNode.remove(organizedPara, new BCategoryAndParamterOrganizeContext());
                }
            }
            
        }
        
        
        // Remove Category Node if the category does not exist.
        Set<String> fallInGroupCategoryName = fallInGroupCatagoriedParas.keySet();
        // A category node is kept only while some visible categorized parameter still carries that
        // category name.
        for(String category: organizedCategories.keySet())
        {
            if(!fallInGroupCategoryName.contains(category))
            {
                organizedParametersNode.remove(category, new BCategoryAndParamterOrganizeContext());
            }
        }
    }
    
    /**
     * Resolving each ord is the liveness test: any exception, such as a deleted parameter, removes
     * that node. Removing during the loop is possible because it walks arrays fetched before the
     * changes.
     */
    private void removeUnresolvedParameters(BCategoriesAndParametersNode organizedParametersNode)
    {
        BCategoryNode[] categories = organizedParametersNode.getChildren(BCategoryNode.class);
        for(int i = 0; i< categories.length; i++)
        {
            BParameterNode[] paras = categories[i].getChildren(BParameterNode.class);
            for(int j=0; j<paras.length; j++)
            {
                try
                {
                    BOrd paraOrd = paras[j].getParameterOrd();
                    paraOrd.resolve(Sys.getStation());
                   
                }
                catch(Exception e)
                {
                    categories[i].remove(paras[j].getName(), new BCategoryAndParamterOrganizeContext());
                }
            }
        }

    }

    private  void addParameterNode(String category, BCategoryNode cateogoryNode, String fallInGroupPara, BOrd parameterOrd)
    {
        BParameterNode parameterNode = new BParameterNode();
        parameterNode.setParameterOrd(parameterOrd);
        
        // Pinned parameters are added with slot flags 4; the others are added with default flags.
        if(shouldPinParameter(category, fallInGroupPara))
        {
            cateogoryNode.add(fallInGroupPara, parameterNode, 4, new BCategoryAndParamterOrganizeContext());
        }
        else
        {
            cateogoryNode.add(fallInGroupPara, parameterNode, new BCategoryAndParamterOrganizeContext());
        }
    }
    
    /**
     * Returns true for fixed category and parameter pairs from the string table: category 7 with
     * parameter 10; category 3 with parameter 6, 8 or 11; and category 9 with parameter 4 or 5.
     * Names must match exactly.
     */
    private boolean shouldPinParameter(String category, String para)
    {
        if(STRINGS[7].equals(category) && STRINGS[10].equals(para))
        {
            return true;
        }
        
        if(STRINGS[3].equals(category)
                && (STRINGS[6].equals(para) || STRINGS[8].equals(para)||STRINGS[11].equals(para)) )
        {
            return true;
        }
        
        if(STRINGS[9].equals(category)
                && (STRINGS[4].equals(para)||STRINGS[5].equals(para)))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Maps each category node's name to the names of its parameter nodes, both in child order. A
     * category with no parameter nodes maps to an empty list, so it still counts as present.
     */
    private Map<String, List<String>> collectParameterNames(BCategoriesAndParametersNode organizedParametersNode)
    {
        Map<String, List<String>> parametersGroupedByCategory = new LinkedHashMap<String, List<String>>();
        
        BCategoryNode[] categories = organizedParametersNode.getChildren(BCategoryNode.class);
        for(int i = 0; i< categories.length; i++)
        {
            BParameterNode[] paras = categories[i].getChildren(BParameterNode.class);
            List<String> groupedParas = new ArrayList<String>();
            for(int j=0; j<paras.length; j++)
            {
                groupedParas.add(paras[j].getName());
            }
            parametersGroupedByCategory.put(categories[i].getName(), groupedParas);
        }
        
        return parametersGroupedByCategory;
    }
    
    /**
     * Builds a map from category to a map of parameter name to slot-path ord, both kept in the
     * order the table returns them. The container is looked up from this node, not from the device
     * passed in.
     */
    private Map<String, Map<String, BOrd>> collectParametersByCategory(BTR7XSylkDevice sylkDevice)
    {
        LinkedHashMap<String, Map<String, BOrd>> parametersGroupedByCategory = new LinkedHashMap<String, Map<String, BOrd>>();
        
        BISylkContainer sylkContainer = SylkUtil.getSylkContainer(this);
        List<BSylkParam> parameters = listVisibleParams(sylkContainer, sylkDevice);
        
        for(Iterator<BSylkParam> itr = parameters.iterator(); itr.hasNext();)
        {
            BSylkParam para = itr.next();
            if(isCategorizedParam(para))
            {
                groupParamByCategory(para, parametersGroupedByCategory);
            }
            
        }
        
        
        return parametersGroupedByCategory;
    }
    
    /**
     * A parameter is categorized when it is an instance (subclasses included) of one of seven
     * types. Parameters of other types never get a node.
     */
    private boolean isCategorizedParam(BSylkParam para)
    {
        boolean shortTimeParam = false;
        if((para instanceof BNetworkSetpointParam)||(para instanceof BTimeFieldParam))
        {
            shortTimeParam = true;
        }
        
        boolean longTimeParam = false;
        if((para instanceof BTimeOfDayParam)||(para instanceof BSensorOffsetParam)||(para instanceof BValueFromControllerParam))
        {
            longTimeParam = true;
        }
        
        boolean isWallModuleParam = false;
        if(para instanceof BSylkSensorParam || para instanceof BValueFromWallModuleParam)
        {
            isWallModuleParam = true;
        }
        
        return isWallModuleParam||shortTimeParam||longTimeParam;
    }
    
    
    private List<BSylkParam> listVisibleParams(BISylkContainer sylkContainer, BTR7XSylkDevice sylkDevice)
    {
        
        // With no container the list is empty, so the sync then removes every category node.
        if(null==sylkContainer)
        {
            return new ArrayList<BSylkParam>();
        }
        
        // The query ord is the container's nav ord, followed by two table strings and the device
        // name. A failed resolve is not caught here and propagates out of
        // updateCategoriesAndParametersNode.
        BOrd tableOrd = BOrd.make(((BComponent)sylkContainer).getNavOrd().toString()+STRINGS[2]+STRINGS[1]+sylkDevice.getName()+"");
        BITable<BSylkParam>table = (BITable<BSylkParam>)tableOrd.resolve(Sys.getStation()).get();
        
        Cursor<BSylkParam> cursor = table.cursor();
        
        List<BSylkParam> list = new ArrayList<BSylkParam>();
        while(cursor.next())
        {
            BSylkParam para = cursor.get();
            
            // Skip missing and hidden parameters.
            if(null==para || para.getHidden())
            {
                continue;
            }
            list.add(cursor.get());
        }
        
        return list;
    }
    
    
    /**
     * Creates the inner map the first time a category is seen. A later parameter with the same
     * name in the same category replaces the earlier ord.
     */
    private void groupParamByCategory(BSylkParam para, Map<String, Map<String, BOrd>> parametersGroupedByCategory)
    {
        Map<String, BOrd> paras = parametersGroupedByCategory.get(para.getCategory());
        if(null==paras)
        {
            paras = new LinkedHashMap<String, BOrd>();
            paras.put(para.getName(), para.getSlotPathOrd());
            parametersGroupedByCategory.put(para.getCategory(), paras);
        }
        else
        {
            paras.put(para.getName(), para.getSlotPathOrd());
        }
    }
    
    
    @Override
    public void reordered(Context cx)
    {
        super.reordered(cx);
        // Reorders are ignored when not on a running station or before steady state, for example
        // while the station is still loading.
        if(!Sys.isStation()||!Sys.atSteadyState())
        {
            return;
        }
        
        // A reorder of category nodes clears the parent device's configuration-downloaded flag.
        // The parent is cast to BSylkDevice.
        BSylkDevice parent = (BSylkDevice)this.getParent();
        parent.setIsConfigurationDownloaded(false);
        
    }
}
