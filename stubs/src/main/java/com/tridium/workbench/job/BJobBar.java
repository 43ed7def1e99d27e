/* Stand-in of the host framework's BJobBar: shows the loaded job's name, state and progress. */
package com.tridium.workbench.job;

import javax.baja.job.BJob;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BJobBar extends BWidget
{
  private volatile BJob job;

  public void load(BJob j) { job = j; }

  @Override
  public String describe()
  {
    BJob j = job;
    return j == null ? "no job" : "job " + j.getName() + " " + j.getJobState() + " " + j.getProgress() + "%";
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobBar.class);
}
