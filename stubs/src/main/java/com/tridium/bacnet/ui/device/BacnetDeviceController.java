/*
 * Stand-in of the host's BACnet device controller: discover (a Who-Is job whose entries fill the
 * learn table), add (a discovered device as a new device of its first type), match (a discovered
 * device onto the selected device), who-has and change-id (enabled with a device selection; they
 * do nothing here).
 */
package com.tridium.bacnet.ui.device;

import java.util.Arrays;

import com.tridium.bacnet.job.BBacnetDiscoverDevicesJob;

import javax.baja.bacnet.BBacnetDeviceFolder;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BacnetDeviceController extends MgrController
{
  private static final UiLexicon lex = new UiLexicon(BacnetDeviceController.class);

  private final BBacnetDeviceManager manager;

  public final MgrCommand discover;
  public final MgrCommand add;
  public final MgrCommand match;
  public final MgrCommand whoHas;
  public final MgrCommand changeId;

  public BacnetDeviceController(BBacnetDeviceManager manager)
  {
    super(manager);
    this.manager = manager;
    discover = new MgrCommand(manager, lex, "discover") { @Override public CommandArtifact doInvoke() throws Exception { return doDiscover(null); } };
    add = new MgrCommand(manager, lex, "add") { @Override public CommandArtifact doInvoke() throws Exception { return doAdd(null); } };
    match = new MgrCommand(manager, lex, "match")
    {
      @Override
      public CommandArtifact doInvoke() throws Exception { return doMatch(getSelectedDiscovery()[0], getSelectedComponents()[0], null); }
    };
    whoHas = new MgrCommand(manager, lex, "whoHas");
    changeId = new MgrCommand(manager, lex, "changeId");
  }

  @Override
  protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { discover, add, match, whoHas, changeId }; }

  @Override
  public void updateCommands()
  {
    int devices = getSelectedComponents().length, discovered = getSelectedDiscovery().length;
    add.setEnabled(discovered > 0);
    match.setEnabled(discovered == 1 && devices == 1);
    whoHas.setEnabled(devices > 0);
    changeId.setEnabled(devices > 0);
  }

  /** The selected components that are not device folders. */
  public BComponent[] getSelectedComponentsWithoutFolders()
  {
    return Arrays.stream(getSelectedComponents()).filter(c -> !(c instanceof BBacnetDeviceFolder)).toArray(BComponent[]::new);
  }

  public CommandArtifact doDiscover(Context cx) throws Exception
  {
    BBacnetDiscoverDevicesJob job = new BBacnetDiscoverDevicesJob(manager.getNetwork(), j -> manager.getLearn().jobComplete(j));
    setJob(job.submit(cx));
    return null;
  }

  /** Adds each selected discovered device as a new device of its first type, named as its entry. */
  public CommandArtifact doAdd(Context cx) throws Exception
  {
    for (Object dis : getSelectedDiscovery())
    {
      MgrTypeInfo[] types = manager.getLearn().toTypes(dis);
      if (types.length == 0) continue;
      BComponent device = types[0].newInstance();
      MgrEditRow row = new MgrEditRow(device);
      manager.getLearn().toRow(dis, row);
      row.commit();
      manager.getNetwork().add(((javax.baja.sys.BComplex)dis).getName(), device);
    }
    manager.reload();
    return null;
  }

  /** Learns the discovered device into the database device. */
  public CommandArtifact doMatch(Object discovery, BComponent database, Context cx) throws Exception
  {
    MgrEditRow row = new MgrEditRow(database);
    manager.getLearn().toRow(discovery, row);
    row.commit();
    return null;
  }
}
