/* Stand-in of the host framework's BIFileStore: where a file's bytes are kept (a file of this machine, an entry of a zip). */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;

public interface BIFileStore
{
  String getFileName();
  long getSize();
  InputStream getInputStream() throws IOException;
}
