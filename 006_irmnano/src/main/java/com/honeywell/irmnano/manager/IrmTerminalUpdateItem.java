/*
 * Describes one pending terminal change to a nano function block as either an ADD or a DELETE,
 * with the block, its name and its link data. Callers build items only through the two static
 * factories, since every constructor is private, and then read them back through the getters.
 * Delete items hold a stripped copy of the block, while add items hold the caller's block as
 * given.
 */
package com.honeywell.irmnano.manager;

import com.honeywell.irmnano.fbfactory.BIrmParameter;
import com.honeywell.irmnano.fbfactory.BNanoFunctionBlock;

import java.util.List;

import javax.baja.sys.BLink;
import javax.baja.sys.CopyHints;

public class IrmTerminalUpdateItem
{
    /**
     * Leaves every field null, so getters return null and toString prints "(null, null)".
     */
    private IrmTerminalUpdateItem()
    {
        this.nanofunctionblock = null;
        this.status = null;
        this.name = null;
        this.linksData = null;
    }
    
    /**
     * Takes the name from the block itself, so nanofb must not be null here.
     */
    private IrmTerminalUpdateItem(BNanoFunctionBlock nanofb, TerminalUpdateStatus status, List<IrmTerminalLinksData> linksData )
    {
        this.nanofunctionblock = nanofb;
        this.status = status;
        this.name = nanofb.getName();
        this.linksData = linksData;
    }
    
    /**
     * A separate name lets a delete item carry the original block's name while it holds a modified
     * copy.
     */
    private IrmTerminalUpdateItem(BNanoFunctionBlock nanofb, TerminalUpdateStatus status, String name, List<IrmTerminalLinksData> linksData )
    {
        this.nanofunctionblock = nanofb;
        this.status = status;
        this.name = name;
        this.linksData = linksData;
    }

    
    public static IrmTerminalUpdateItem makeTerminalDeleteItem(BNanoFunctionBlock nanofb, List<IrmTerminalLinksData> linksData)
    {
        // Works on a copy made with default CopyHints, so removing links and resetting parameters
        // below leave the caller's block untouched.
        BNanoFunctionBlock nanofbtosend = (BNanoFunctionBlock)nanofb.newCopy(new CopyHints());
    	
        // Each link on the copy is removed through its property, using the shared temporary mount
        // context.
        for (BLink link : nanofbtosend.getLinks())
            nanofbtosend.remove(nanofbtosend.getProperty(link.getName()), BIrmControlManager.tempMountContext);    

        // UI and AO terminals reset their "characteristic" parameter, UIO terminals reset both
        // input parameters, and any other terminal type is sent with its parameters as copied.
        if(nanofbtosend.getTerminalTypeOfFunctionBlock().equals("UI")||nanofbtosend.getTerminalTypeOfFunctionBlock().equals("AO")) {
        	nanofbtosend.set("characteristic", BIrmParameter.tryMake("range=E:{Unused=-1}|default=e:-1"), BIrmControlManager.tempMountContext);
        } else if(nanofbtosend.getTerminalTypeOfFunctionBlock().equals("UIO")) {
        	nanofbtosend.set("InCharacteristicPar", BIrmParameter.tryMake("range=E:{Unused=-1}|default=e:-1"), BIrmControlManager.tempMountContext);
        	nanofbtosend.set("InTypePar", BIrmParameter.tryMake("range=E:{Unused=-1}|default=e:-1"), BIrmControlManager.tempMountContext);
        }

        // Uses the name of the original block, not the copy, so the item is still identified by
        // the caller's block name.
        return new IrmTerminalUpdateItem(nanofbtosend, TerminalUpdateStatus.DELETE, nanofb.getName(), linksData);
    }
    
    public static IrmTerminalUpdateItem makeTerminalAddItem(BNanoFunctionBlock nanofb, List<IrmTerminalLinksData> linksData)
    {
        // No copy is made, so later changes to nanofb are visible through getNanoFb.
        return new IrmTerminalUpdateItem(nanofb, TerminalUpdateStatus.ADD, linksData);
    }
    
    public TerminalUpdateStatus getStatus() { return status; }
    public BNanoFunctionBlock getNanoFb() { return nanofunctionblock; }
    public String getFbName() { return name; }
    public List<IrmTerminalLinksData> getLinksData(){ return linksData;}
    public String toString(){ return  "("+status+", "+name+")"; }
    
    private BNanoFunctionBlock nanofunctionblock;
    private TerminalUpdateStatus status;
    private String name;
    private List<IrmTerminalLinksData> linksData;
}
