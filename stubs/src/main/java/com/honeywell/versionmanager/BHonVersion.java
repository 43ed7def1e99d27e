/*
 * Stand-in of the maker's version manager's BHonVersion (outside code): a dotted version of a module,
 * read from the module's package, compared part by part.
 */
package com.honeywell.versionmanager;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;

public final class BHonVersion extends BSimple
{
  public static final BHonVersion NULL = new BHonVersion("");
  public static final BHonVersion DEFAULT = NULL;

  private final String version;

  private BHonVersion(String version) { this.version = version; }

  public static BHonVersion make(String version) { return version == null || version.isEmpty() ? NULL : new BHonVersion(version); }

  /** The version of the module that holds the type, for the given runtime part. */
  public static BHonVersion getModuleVersion(Type type, RuntimeProfile profile)
  {
    Package p = type.getTypeClass().getPackage();
    String v = p == null ? null : p.getImplementationVersion();
    return make(v == null ? "0" : v);
  }

  public static boolean isNull(BHonVersion v) { return v == null || v.version.isEmpty(); }

  /** Negative, zero or positive as this version is older than, equal to or newer than the other. */
  public int compareToolVersion(BHonVersion other)
  {
    if (isNull(this) || isNull(other)) return isNull(this) == isNull(other) ? 0 : isNull(this) ? -1 : 1;
    return new Version(version).compareTo(new Version(other.version));
  }

  @Override
  public boolean equals(Object o) { return o instanceof BHonVersion && ((BHonVersion)o).version.equals(version); }
  @Override
  public int hashCode() { return version.hashCode(); }
  @Override
  public String toString() { return version; }
  @Override
  public BObject decodeFromString(String s) { return make(s.trim()); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonVersion.class);
}
