/* Stand-in of the host framework's BIFile: a file in a file space, read through its store. */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;

public interface BIFile
{
  BIFileStore getStore();

  default String getFileName() { return getStore().getFileName(); }

  /** The text after the name's last dot, empty when there is none. */
  default String getExtension()
  {
    String name = getFileName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  default long getSize() { return getStore().getSize(); }

  default InputStream getInputStream() throws IOException { return getStore().getInputStream(); }

  default byte[] read() throws IOException
  {
    try (InputStream in = getInputStream()) { return in.readAllBytes(); }
  }
}
