package com.honeywell.sylkdevice.configuration;

import com.honeywell.sylkdevice.BSylkDevice;
import com.honeywell.sylkdevice.BTR7XSylkDevice;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BTR7XSylkDeviceAdditionalConfig extends BSylkComponent implements BITR7XConfig
{

// region Properties
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTR7XSylkDeviceAdditionalConfig.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
// endregion Properties

//region doValidate()
  public List<String> doValidate()
  {
    List<String> messageList = new ArrayList<String>();

    return messageList;
  }
// endregion doValidate()

  @Override
  public boolean isParentLegal(BComponent component)
  {
    if (!(component instanceof BSylkParam))
    {
      return false;
    }
    return true;
  }

  @Override
  public void changed(Property property, Context context)
  {
    if (!Sys.isStation() || !Sys.atSteadyState())
    {
      return;
    }
    // changes written while polling the wall module are ignored
    else if (context instanceof PollFromWallModuleContext)
    {
      return;  
    }
    super.changed(property, context);
    markConfigNotDownloaded(property);
  }
  
  /**
   * Clears the configuration downloaded flag of a TR7X device after a property change.
   */
  private void markConfigNotDownloaded(Property property)
  {
    if (!Sys.isStation() || !(BSylkDevice.isParantSylkParamAndRunning(this) ))
    {
      return;
    }
    
    BSylkParam sylkParam = BSylkDevice.getSylkParam(this);
    BSylkDevice sylkDevice = BSylkDevice.getSylkDeviceFromSylkParam( sylkParam);
    if(sylkDevice instanceof  BTR7XSylkDevice)
    {
    	BSylkDevice.updateConfigurationDownloadedFlag(this, property, false);
    }
  }

}
