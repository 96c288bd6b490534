package unnamed;

/**
 * A label: a line of text and/or an image. Text wider than the label can scroll by as a ticker.
 */
public class TextLabel extends BaseElement {
	private String text;
	private Group image;
	private boolean bold;
	private long scrollInterval;
	private long lastScroll;
	private int scrollOffset;

	public TextLabel() {
		this("");
	}

	public TextLabel(String text) {
		this.text = text == null ? "" : text;
		setFocusable(false);
	}

	public TextLabel(Group image) {
		this("");
		this.image = image;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text == null ? "" : text;
		scrollOffset = 0;
		repaint();
	}

	public final void setGroup(Group image) {
		this.image = image;
		repaint();
	}

	final Group getDefaultImage() {
		return image;
	}

	public final void setBold(boolean bold) {
		this.bold = bold;
		repaint();
	}

	/**
	 * A weight of 4 or more draws the text bold.
	 */
	public final void setWeight(int weight) {
		setBold(weight >= 4);
	}

	final FontFactory getFont() {
		FontFactory font = getStyle().getFont();
		return bold ? font.derive(font.getStyle() | javax.microedition.lcdui.Font.STYLE_BOLD) : font;
	}

	/**
	 * Scrolls text that doesn't fit by a few pixels every interval, or stops it.
	 */
	public final void startScrolling(long interval, boolean scrolling) {
		scrollInterval = scrolling ? interval : 0;
		scrollOffset = 0;
		repaint();
	}

	final int getScrollOffset() {
		return scrollOffset;
	}

	public boolean tick() {
		long now = System.currentTimeMillis();
		if (scrollInterval <= 0 || now - lastScroll < scrollInterval) {
			return false;
		}
		lastScroll = now;
		int overflow = getFont().stringWidth(text) - getContentWidth();
		if (overflow <= 0 && scrollOffset == 0) {
			return false;
		}
		scrollOffset = scrollOffset >= overflow ? 0 : scrollOffset + 4;
		return true;
	}
}
