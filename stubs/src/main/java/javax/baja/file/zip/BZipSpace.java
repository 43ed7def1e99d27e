/* Stand-in of the host framework's BZipSpace: the file space of a zip archive, listing its files. */
package javax.baja.file.zip;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.baja.file.BDataFile;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;

public class BZipSpace
{
  private final BZipFile zip;

  public BZipSpace(BZipFile zip) { this.zip = zip; }

  public BIFile[] listFiles() throws IOException
  {
    List<BIFile> files = new ArrayList<>();
    for (Map.Entry<String, byte[]> e : zip.entries().entrySet())
    {
      byte[] bytes = e.getValue();
      files.add(new BDataFile(new BIFileStore()
      {
        public String getFileName() { return e.getKey(); }
        public long getSize() { return bytes.length; }
        public InputStream getInputStream() { return new ByteArrayInputStream(bytes); }
      }));
    }
    return files.toArray(new BIFile[0]);
  }
}
