/* Stand-in of the host framework's BBacnetObjectIdentifier: a BACnet object type (10 bits) and instance number (22 bits). */
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetObjectIdentifier extends BSimple
{
  public static final BBacnetObjectIdentifier DEFAULT = new BBacnetObjectIdentifier(0x3FF, 0x3FFFFF);

  private final int objectType;
  private final int instanceNumber;

  private BBacnetObjectIdentifier(int objectType, int instanceNumber)
  {
    this.objectType = objectType & 0x3FF;
    this.instanceNumber = instanceNumber & 0x3FFFFF;
  }

  public static BBacnetObjectIdentifier make(int objectType, int instanceNumber) { return new BBacnetObjectIdentifier(objectType, instanceNumber); }

  /** A device object id with no instance yet. */
  public static final BBacnetObjectIdentifier DEFAULT_DEVICE = new BBacnetObjectIdentifier(8, 0x3FFFFF);

  /** False for an unset type or instance (the all-ones values). */
  public boolean isValid() { return objectType != 0x3FF && instanceNumber != 0x3FFFFF; }

  public int getObjectType() { return objectType; }
  public int getInstanceNumber() { return instanceNumber; }
  /** The encoded identifier: the object type in the top 10 bits, the instance number below. */
  public int getId() { return (objectType << 22) | instanceNumber; }

  @Override
  public boolean equals(Object o) { return o instanceof BBacnetObjectIdentifier && ((BBacnetObjectIdentifier)o).getId() == getId(); }
  @Override
  public int hashCode() { return getId(); }
  @Override
  public String toString() { return objectType + ":" + instanceNumber; }
  @Override
  public BObject decodeFromString(String s)
  {
    String[] p = s.split(":");
    return make(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectIdentifier.class);
}
