/* Stand-in of the host framework's BZipFile: a zip archive read from a file's store. */
package javax.baja.file.zip;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.baja.file.BIFileStore;

public class BZipFile
{
  private Map<String, byte[]> entries;
  private final BIFileStore store;

  public BZipFile(BIFileStore store) { this.store = store; }

  /** The archive's files by name, read once. */
  synchronized Map<String, byte[]> entries() throws IOException
  {
    if (entries == null)
    {
      entries = new LinkedHashMap<>();
      try (ZipInputStream in = new ZipInputStream(store.getInputStream()))
      {
        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
          if (!e.isDirectory()) entries.put(e.getName().substring(e.getName().lastIndexOf('/') + 1), in.readAllBytes());
      }
    }
    return entries;
  }

  public synchronized void close() { entries = null; }
}
