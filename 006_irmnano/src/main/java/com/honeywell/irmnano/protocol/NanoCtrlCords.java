/*
 * Immutable value holding x, y, width and height, each set once by the constructor; equality and
 * hashing compare all four, so two instances with the same numbers are interchangeable as map or
 * set keys.
 */
package com.honeywell.irmnano.protocol;

/**
 * Position and size of a program element on the wire sheet, as the controller keeps them.
 */
public final class NanoCtrlCords
{
    public NanoCtrlCords(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof NanoCtrlCords))
        {
            return false;
        }
        NanoCtrlCords c = (NanoCtrlCords)o;
        return c.x == x && c.y == y && c.width == width && c.height == height;
    }

    /**
     * Folds the four values with the multiplier 31 in the order x, y, width, height; for (1,2,3,4)
     * that gives ((1*31+2)*31+3)*31+4 = 31810.
     */
    @Override
    public int hashCode() { return ((x * 31 + y) * 31 + width) * 31 + height; }

    @Override
    public String toString() { return "(" + x + "," + y + "," + width + "," + height + ")"; }

    private final int x;
    private final int y;
    private final int width;
    private final int height;
}
