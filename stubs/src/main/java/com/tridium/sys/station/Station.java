/* Stand-in of the host's station: its save tells the save listeners (the shell keeps the station in memory and writes no file of it). */
package com.tridium.sys.station;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Station
{
  private Station() {}

  public interface SaveListener
  {
    void stationSave() throws Exception;
    void stationSaveOk() throws Exception;
    void stationSaveFail(String reason) throws Exception;
  }

  private static final List<SaveListener> saveListeners = new CopyOnWriteArrayList<>();

  public static void addSaveListener(SaveListener l) { saveListeners.add(l); }
  public static void removeSaveListener(SaveListener l) { saveListeners.remove(l); }

  /** Saves the station: each listener is told before, then of the end; a listener that throws fails the save with its reason. */
  public static void save() throws Exception
  {
    String reason = null;
    for (SaveListener l : saveListeners)
    {
      try { l.stationSave(); }
      catch (Exception e) { if (reason == null) reason = String.valueOf(e); }
    }
    for (SaveListener l : saveListeners)
    {
      if (reason == null) l.stationSaveOk(); else l.stationSaveFail(reason);
    }
    if (reason != null) throw new Exception("station save failed: " + reason);
  }
}
