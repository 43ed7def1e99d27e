package com.honeywell.irmnano.composite;

import com.honeywell.irmnano.manager.BIrmFolder;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How the controller sees a sub folder: sub folders exist only in the tool, so the controller
 * keeps a virtual record of each, with a program-unique id, the IRM folder it belongs to and its
 * path below that folder.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "id", type = "baja:Integer", defaultValue = "-1", flags = 1),
    @NiagaraProperty(name = "irmFolderName", type = "baja:String", defaultValue = "", flags = 1),
    @NiagaraProperty(name = "path", type = "baja:String", defaultValue = "", flags = 1)
  }
)
public class BIRMSubFolderVirtualData extends BStruct
{
  /** -- Program-unique id of the sub folder; -1 until one is assigned. */
  public static final Property id = newProperty(1, -1, null);
  public int getId() { return getInt(id); }
  public void setId(int v) { setInt(id, v, null); }

  public static final Property irmFolderName = newProperty(1, "", null);
  public static final Property path = newProperty(1, "", null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIRMSubFolderVirtualData.class);

  /** Records the IRM folder and the sub folder's path below it. */
  public void updateSubFolderVirtualData(BIrmFolder irmFolder, BIrmSubFolder subFolder)
  {
    setString(irmFolderName, irmFolder.getName());
    String folderPath = irmFolder.getSlotPath().getBody();
    String subPath = subFolder.getSlotPath().getBody();
    setString(path, subPath.startsWith(folderPath) ? subPath.substring(folderPath.length()) : subPath);
  }
}
