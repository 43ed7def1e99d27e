/*
 * Immutable key of a function block type made of a family id and a type id; two keys are equal
 * exactly when both numbers match, and the factory builds them to pick which block to create.
 */
package com.honeywell.irmnano.fbfactory;

/**
 * The controller's identification of a function block type: its family and its type id.
 */
public final class NanoFBType
{
    public NanoFBType(int familyId, int typeId)
    {
        this.familyId = familyId;
        this.typeId = typeId;
    }

    public int getFamilyId() { return familyId; }
    public int getTypeId() { return typeId; }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NanoFBType && ((NanoFBType)o).familyId == familyId && ((NanoFBType)o).typeId == typeId;
    }

    /**
     * Family 200 with type 0x53 hashes to 200*65536+83 = 13107283.
     */
    @Override
    public int hashCode() { return familyId * 65536 + typeId; }

    @Override
    public String toString() { return familyId + ":0x" + Integer.toHexString(typeId); }

    private final int familyId;
    private final int typeId;
}
