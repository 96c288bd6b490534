package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Text item that splits its text into segments using the registered
 * RichTextTag objects, lays the segments out in lines that fit the parent's
 * width, and lets the user move the focus between interactive segments.
 */
public class RichText extends BaseElement {

    /**
     *  The laid out lines of the text.
     */
    protected Vector lines = new Vector();

    private Vector items = new Vector();
    private RichTextTag rootTag = new RichTextTag("", null, 0);
    private int lineWidth;
    private ChainSegment firstTag;
    private Vector focusables = new Vector();
    TextRun focused = null;
    /**
     * -1 means nothing focused before the first focusable; focusables.size() means past the last
     * one.
     */
    private int focusIndex = -1;
    private boolean laidOut = false;
    private int highlightColor = 0xffff00;
    private boolean focusChanged = false;

    /**
     *  The tag name of the RichText object is RichText.
     *
     *  @return The tag name, RichText.
     */
    public final String getTagName() {
        return "RichText";
    }

    /**
     * Lays out lazily: a failed or not yet tried layout leaves laidOut false, so each call retries
     * until a parent gives a positive line width.
     */
    final protected void ensureLayout() {
        if (laidOut == false) {
            laidOut = layoutChain(firstTag);
        }
    }

    /**
     *  Adds the specified RichTextTag object to the RichText.
     *
     * @param item The RichTextTag to add to the RichText.
     */
    final public void addItem(RichTextTag item) {
        items.addElement(item);
    }

    /**
     *  Sets the text and parses any markup that may be contained within.
     *
     * @param text The text to markup and display.
     */
    public void setText(String text) {
        if (text != null) {
            firstTag = parseMarkup(text, null, 0, 0);
            // Layout can fail here when there is no parent yet; ensureLayout and getPreferredSize
            // retry it.
            laidOut = layoutChain(firstTag);
        } else {
            lines.removeAllElements();
            focusables.removeAllElements();

            firstTag = null;
            focused = null;
            focusIndex = -1;
            focusChanged = false;
        }
        setDirty(true);
        repaint();
    }

    /**
     *  Switches the color used to draw the current focused element of the
     *  text to the alternate highlight color. The argument is not used.
     *
     * @param color ignored.
     */
    final public void highlightFocus(int color) {
        highlightColor = 0xf59f12;
    }

    /**
     *  Changes which element of the text is being focused.
     *
     * @param keyCode the key code; its up and down game actions move the
     *            focus.
     */
    final public void onKeyPressed(int keyCode) {
        int ga;
        ga = KeyMapper.getInstance().getGameAction(keyCode);
        // game action 1: up
        if (ga == Canvas.UP) {
            // Moving up from the first focusable clears the focus and returns to index -1. The
            // next down then focuses index 0 again.
            if (focusIndex > 0) {
                setFocusVisible(true);
                focused = (TextRun) focusables.elementAt(--focusIndex);
                focusChanged = true;
            } else if (focused != null) {
                focused = null;
                setFocusVisible(false);
                focusIndex = -1;
            }

            repaint();
        // game action 6: down
        } else if (ga == Canvas.DOWN) {
            if (focusIndex < focusables.size() - 1) {
                setFocusVisible(true);
                focused = (TextRun) focusables.elementAt(++focusIndex);
                focusChanged = true;
            } else if (focused != null) {
                focused = null;
                setFocusVisible(false);
                // Parks the index past the end so the next up lands on the last focusable. With 3
                // focusables, index becomes 3 and up gives 2.
                focusIndex = focusables.size();
            }

            repaint();
        }

    }

    /**
     * On fire, passes the focused segment's whole text to its handler, only when something is
     * focused and the item is interactive.
     */
    final public void onKeyReleased(int keyCode) {
        int ga;
        ga = KeyMapper.getInstance().getGameAction(keyCode);
        // game action 8: fire
        if (ga == Canvas.FIRE) {
            if ((focused != null) && isInteractive()) {
                focused.segment.handler.onCallback(focused.segment.name);
                repaint();
            }
        }
    }

    /**
     *  Paints the RichText.
     *
     * @param g the Graphics object to paint.
     */
    public void paint(Graphics2 g) {

        Display.getInstance().getRenderer().paint(g, this);

        ListItemStyle insets = getStyle();
        // The root tag takes the current font and colour before the lines are painted.
        rootTag.setFont(insets.getFont());
        rootTag.setColor(insets.getColor());

        int y = this.getY() + insets.getPadding(false, 0);
        int fY = -1;
        int fH = -1;
        for (Enumeration e = lines.elements(); e.hasMoreElements();) {
            Line line = (Line) e.nextElement();
            int x = this.getX() + insets.getPadding(false, 1);
            for (Enumeration t = line.runs.elements(); t.hasMoreElements();) {
                TextRun run = (TextRun) t.nextElement();
                String content = run.segment.name.substring(run.offset,
                        run.offset + run.length);
                if (focused != null) {
                    if (run.equals(focused)) {
                        g.setColor(highlightColor);
                        g.fillRect(x, y, run.width, line.height);
                        // The focused run's position is recorded only on the first paint after a
                        // focus change.
                        if (focusChanged == true) {
                            fY = y;
                            fH = line.height;
                        }
                    } else {
                        // Runs linked after the focused run through next belong to the same
                        // segment and get the same highlight on their own lines.
                        TextRun other = focused.next;
                        while (other != null) {
                            if (run.equals(other)) {
                                g.setColor(highlightColor);
                                g.fillRect(x, y, run.width, line.height);
                                other = null;
                            } else {
                                other = other.next;
                            }
                        }
                    }
                }

                // The highlight fill is drawn first so the text is painted over it.
                run.segment.handler.paint(content, g, x, y, line.height);

                x += run.width;
            }
            y += line.height;
        }

        // Cleared after one dispatch, so listeners get a single Selection per focus change,
        // carrying the focused run's y, width and line height.
        if (focusChanged == true) {
            focusChanged = false;
            // notify any listeners of selection scrolling requirements
            this.dispatchEvent(new Selection(0, fY, focused.width, fH),
                    this);
        }
    }

    /**
     *  Gets the size of the RichText object based on the width and layout
     * position.
     *
     * @return A Size object containing the calculated width and height.
     */
    final protected Size getPreferredSize() {
        if (laidOut == false) {
            laidOut = layoutChain(firstTag);
        }

        int width = lineWidth;
        ListItemStyle insets = getStyle();
        // Height is the top and bottom padding plus every line's height. For example 2 + 2 + 3 ×
        // 14 = 46.
        int height = insets.getPadding(false, 0) + insets.getPadding(false, 2);
        for (Enumeration e = lines.elements(); e.hasMoreElements();) {
            Line line = (Line) e.nextElement();
            height += line.height;
        }

        return new Size(width, height);
    }

    private boolean layoutChain(ChainSegment interstitial) {

        if (getParent() != null) {
            ListItemStyle parent = getParent().getStyle();
            ListItemStyle insets = getStyle();
            // Usable width is the parent's max width less the parent's paddings on sides 1 and 3
            // and this item's borders and paddings on the same sides. For example 240 - 4 - 4 - 1
            // - 1 - 2 - 2 = 226.
            lineWidth = getParent().getMaxWidth() - parent.getPadding(false, 1) -
                    parent.getPadding(false, 3) - insets.getBorder(1) -
                    insets.getBorder(3) - insets.getPadding(false, 1) -
                    insets.getPadding(false, 3);
            // Returning false keeps laidOut false so a later ensureLayout or getPreferredSize
            // tries again.
            if (lineWidth <= 0) {
                return false;
            }
            lines = new Vector();
            focusables.removeAllElements();
            focused = null;
            focusIndex = -1;
            focusChanged = false;
            Line line = null;

            // iterate the segment chain
            while (interstitial != null) {
                String text = interstitial.name;
                TextRun lastActiveRun = null;

                int offset = 0;

                // try to fill the rest of the current line first
                if (line != null) {
                    int emtpyWidth = lineWidth - Line.getWidth(line);
                    String truncated = interstitial.handler.truncateToWidth(
                            text, emtpyWidth);
                    if (truncated != null) {

                        // A run stops after the first newline and keeps the '\n', so that run ends
                        // its line.
                        int eol = truncated.indexOf('\n');
                        if (eol >= 0) {
                            truncated = truncated.substring(0, eol + 1);
                        }

                        // subtract from the work loop
                        text = text.substring(truncated.length());

                        // create a new run to represent this capture
                        TextRun run = new TextRun(this);
                        run.segment = interstitial;
                        run.offset = 0;
                        run.length = truncated.length();
                        run.width = interstitial.handler.getStringWidth(truncated);

                        // add the run
                        line.runs.addElement(run);
                        Line.addWidth(line, run.width);
                        int fontHeight = interstitial.handler.getFontHeight();

                        if (fontHeight > line.height) {
                            line.height = fontHeight;
                        }

                        // check to see if the interstitial is active in any way
                        if (interstitial.handler.isTransparent()) {
                            focusables.addElement(run);
                            lastActiveRun = run;
                        }

                        // adjust the offset
                        offset = truncated.length();

                        // a run that ends with a linebreak ends its line
                        if (eol >= 0) {
                            line = null;
                        }
                    }
                }

                // create as many lines as necessary to render the chain
                while (text.length() > 0) {
                    // truncate the text to fill the line width
                    String truncated = interstitial.handler.truncateToWidth(
                            text, lineWidth);
                    // When nothing fits a whole line, the rest of the text goes on one line rather
                    // than being dropped.
                    if (truncated == null) {
                        truncated = text;

                    }

                    int eol = truncated.indexOf('\n');
                    if (eol >= 0) {
                        truncated = truncated.substring(0, eol + 1);
                    }

                    // subtract from the work loop
                    text = text.substring(truncated.length());

                    // create a new run to represent this capture
                    line = new Line(this);
                    TextRun run = new TextRun(this);
                    run.segment = interstitial;
                    run.offset = offset;
                    run.length = truncated.length();
                    run.width = interstitial.handler.getStringWidth(truncated);

                    // add the run and take the width
                    line.runs.addElement(run);
                    Line.addWidth(line, run.width);
                    // A new line takes this segment's font height; text that a taller segment adds
                    // to the line later raises it.
                    line.height = interstitial.handler.getFontHeight();

                    // advance the offset
                    offset += truncated.length();

                    // add the line to the line list
                    lines.addElement(line);

                    // check to see if the interstitial is active in any way
                    if (interstitial.handler.isTransparent()) {
                        // A later run of a segment that already has a focusable run is linked
                        // through next instead of being added. Focus then stops once per segment,
                        // and paint highlights the whole chain.
                        if (lastActiveRun != null) {
                            lastActiveRun.next = run;
                            lastActiveRun = run;
                        } else {
                            focusables.addElement(run);
                            lastActiveRun = run;
                        }
                    }

                    // if the text ends with a linebreak, reset the line
                    if (eol >= 0) {
                        // After a newline the next segment starts a new line instead of filling
                        // this one.
                        line = null;
                    }
                }

                // advance the interstitial chain
                interstitial = interstitial.next;
            }

            setDirty(true);
            return true;
        }

        return false;
    }

    /**
     * Builds the segment chain for text and returns its head. Tags are tried in registration order
     * from tag index, the first tag's open tags from state on. The first open tag that has a close
     * tag after it splits the text into pre, mid and post. Mid becomes a segment of that tag. Pre
     * is parsed again with only the later open tags and tags. Post is parsed from the start and
     * hung after mid. Text with no match becomes a single rootTag segment.
     */
    private ChainSegment parseMarkup(String text, ChainSegment before,
            int index, int state) {
        for (int i = index; i < items.size(); ++i) {
            RichTextTag tag = (RichTextTag) items.elementAt(i);
            String[] opens = tag.getOpenTags();
            for (int j = state; j < opens.length; ++j) {
                String query = opens[j];
                int open = text.indexOf(query);
                if (open >= 0) {
                    String pre = null;
                    String mid = null;
                    String post = null;

                    String search = tag.getCloseTag();
                    // The close tag is searched after the open tag. With no close tag this open
                    // tag is skipped and the next one is tried.
                    int close = text.indexOf(search, open + query.length());
                    if (close >= 0) {
                        pre = text.substring(0, open);
                        mid = text.substring(open + query.length(), close);
                        post = text.substring(close + search.length(), text.length());
                    }

                    if (mid != null) {
                        ChainSegment inner = new ChainSegment(this, mid, tag);
                        if (pre.length() > 0) {
                            ChainSegment left = parseMarkup(pre,
                                    null, i, j + 1);
                            ChainSegment pres = left;
                            // Walks to the tail of the pre chain so the tagged segment follows the
                            // last piece of pre.
                            while (pres.next != null) {
                                pres = pres.next;
                            }
                            pres.setNext(inner);
                            if (before == null) {
                                before = left;
                            } else {
                                before.setNext(left);
                            }
                        } else {
                            if (before == null) {
                                before = inner;
                            } else {
                                before.setNext(inner);
                            }
                        }

                        if (post.length() > 0) {
                            // The result is not needed: the post chain is linked onto inner, which
                            // is already in the chain.
                            parseMarkup(post, inner, 0, 0);
                        }

                        return before;

                    }
                }
            }
            // The starting open tag index applies only to the first tag tried; later tags are
            // searched from their first open tag.
            state = 0;
        }

        ChainSegment next = new ChainSegment(this, text, rootTag);
        if (before == null) {
            before = next;
        } else {
            before.setNext(next);
        }
        return before;
    }

}
