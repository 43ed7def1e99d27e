/* Stand-in of the host framework's BDataFile: a file of any content; a "file:" ord resolves to one over a file of this machine. */
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataFile extends BObject implements BIFile
{
  private final BIFileStore store;

  public BDataFile(BIFileStore store) { this.store = store; }

  /** A file of this machine. */
  public static BDataFile make(File file)
  {
    return new BDataFile(new BIFileStore()
    {
      public String getFileName() { return file.getName(); }
      public long getSize() { return file.length(); }
      public InputStream getInputStream() throws IOException { return new FileInputStream(file); }
    });
  }

  @Override
  public BIFileStore getStore() { return store; }

  @Override
  public String toString() { return "file:" + getFileName(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataFile.class);
}
