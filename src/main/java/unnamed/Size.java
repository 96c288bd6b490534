/*
 * Mutable holder for an int width and height, compared by value. The no-argument constructor
 * leaves both at zero.
 */
package unnamed;

/**
 * Holds a width and a height.
 * 
 */
public final class Size
{

    private int width;

    private int height;

    public Size()
    {

    }

    public Size(int theWidth, int theHeight)
    {
        width = theWidth;
        height = theHeight;
    }

    public final void setWidth(int i)
    {
        width = i;
    }

    public final void setHeight(int i)
    {
        height = i;
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final String toString()
    {
        return new StringBuffer().append("width = ").append(width)
                .append(" height = ").append(height).toString();
    }

    public final int hashCode()
    {
        // Example: width 2, height 3 gives 71*3+2 = 215, then 71*215+3 = 15268.
        int result = 3;
        result = 71 * result + width;
        result = 71 * result + height;
        return result;
    }

    public final boolean equals(Object o)
    {
        // Two sizes are equal when both width and height match.
        if (((Size) o).width == width && ((Size) o).height == height)
            return true;
        return false;
    }

}
