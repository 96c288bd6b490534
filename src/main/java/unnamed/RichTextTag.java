/*
 * Describes how one markup tag renders in rich text: opening and closing tag strings built from
 * the tag name, plus the font and colour used to measure, truncate and draw the tagged text.
 */
package unnamed;

public class RichTextTag
{
    private String[] openTags;

    private String closeTag;
  
    private FontFactory font;

    private int color;

    public String[] getOpenTags()
    {
        return openTags;
    }

    public String getCloseTag()
    {
        return closeTag;
    }

    public int getStringWidth(String string)
    {
        return font.stringWidth(string);
    }

    public int getFontHeight()
    {
        return font.height();
    }

    /**
     * Cuts the text back at spaces, trying the longest prefix first, until it fits width; returns
     * the text unchanged if it already fits, and null when no prefix ending before a space fits.
     * Too wide, "a bc def" tries "a bc" and then "a".
     */
    public String truncateToWidth(String text, int width)
    {
        if (font.stringWidth(text) > width)
        {
            int lastspace = text.lastIndexOf(' ');

            while (lastspace >= 0)
            {
                String truncated = text.substring(0, lastspace);

                if (font.stringWidth(truncated) <= width)
                {
                    return truncated;
                }
                lastspace = text.lastIndexOf(' ', lastspace - 1);
            }
            return null;
        }
        return text;
    }

    public void paint(String text, Graphics2 g, int x, int y, int fontSize)
    {
        g.setColor(color);
        g.setFont(font);
        // y is shifted by the difference between fontSize and this font's height, so a font
        // shorter than fontSize is drawn lower by that difference.
        g.drawString(text, x, y + (fontSize - font.height()));
        
    }

    public boolean isTransparent()
    {
        return false;
    }

    public void onCallback(String param)
    {
    	  System.out.println("==========+++++========= callback fired");
    }

    /**
     * A null font or a negative colour falls back to the "RichText" style defaults.
     */
    public RichTextTag(String tag, FontFactory font, int color)
    {
    	  this.openTags = new String[] {"<" + tag + ">"};
        this.closeTag = "</" + tag + ">";
        this.font = font !=null ? font : Display.getInstance().getStyle("RichText").getFont();
        this.color = color >=0 ? color : Display.getInstance().getStyle("RichText").getColor();
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public void setFont(FontFactory font)
    {
        this.font = font;
    }
}
