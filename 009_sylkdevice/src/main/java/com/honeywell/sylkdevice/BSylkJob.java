package com.honeywell.sylkdevice;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class of the jobs run against the devices of a Sylk container.
 */
public abstract class BSylkJob
  extends BSimpleJob
{
  private final BISylkContainer sylkContainer;

  protected BSylkJob()
  {
    this(null);
  }

  protected BSylkJob(BISylkContainer sylkContainer)
  {
    this.sylkContainer = sylkContainer;
  }

  public BISylkContainer getSylkContainer()
  {
    return sylkContainer;
  }

  @Override
  public Type getType() {return TYPE;}

  public static final Type TYPE = Sys.loadType(BSylkJob.class);
}
