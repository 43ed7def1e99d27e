/* Stand-in of the host's station: the listeners told of a station save (the shell does not save). */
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
}
