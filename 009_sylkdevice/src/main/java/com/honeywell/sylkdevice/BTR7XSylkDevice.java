/*
 * Sets up a TR7X wall module: the constructor sets the tr71 model and a TR71Compiler, and two
 * properties hold its params, organised in categories, and its home screen options.
 * BTR75XSylkDevice runs this constructor first, then replaces the model and compiler.
 */
package com.honeywell.sylkdevice;

import com.honeywell.sylkdevice.compiler.TR71Compiler;
import com.honeywell.sylkdevice.configuration.parameters.organize.BCategoriesAndParametersNode;
import com.honeywell.sylkdevice.enums.BSylkDeviceTypeEnum;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A TR7X wall module on a Sylk bus, with its params organised in categories and its home
 * screen options.
 */
public class BTR7XSylkDevice
  extends BSylkDevice
{
  public static final Property categoriesAndParametersNode = newProperty(0, new BCategoriesAndParametersNode(), null);
  /**
   * A plain BComponent used as a container, so the options are whatever children get added to it.
   */
  public static final Property homeScreenOptions = newProperty(0, new BComponent(), null);

  public BTR7XSylkDevice()
  {
    setModel(BSylkDeviceTypeEnum.tr71);
    setCompiler(new TR71Compiler());
  }

  public BCategoriesAndParametersNode getCategoriesAndParametersNode() {return (BCategoriesAndParametersNode)get(categoriesAndParametersNode);}

  public BComponent getHomeScreenOptions() {return (BComponent)get(homeScreenOptions);}

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BTR7XSylkDevice.class);
}
