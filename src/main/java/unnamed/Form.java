package unnamed;

import java.util.Vector;

/**
 * A text area: text wrapped at word boundaries to the width it gets, as many lines as it needs.
 */
public class Form extends BaseElement {
	private String text;
	private final int rows;
	private boolean editable = true;
	private boolean wordWrap = true;
	private int paintedWidth;

	public Form(int rows, int columns) {
		this("", rows, columns);
	}

	public Form(String text, int rows, int columns) {
		this.text = text == null ? "" : text;
		this.rows = rows;
		setType("TextArea");
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text == null ? "" : text;
		repaint();
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
	}

	public final void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public final void setBordered(boolean bordered) {
		getStyle().setBorderWidth(bordered ? -1 : 0);
		getFocusStyle().setBorderWidth(bordered ? -1 : 0);
	}

	/**
	 * The width the text wraps at: the width the area was last painted with, or before that the
	 * room inside its parent.
	 */
	private int textWidth() {
		ListItemStyle s = getStyle();
		int width = paintedWidth;
		LayoutContainer parent = getParent();
		if (width <= 0 && parent != null) {
			width = parent.getMaxWidth() - parent.getStyle().getPadding(false, 1) - parent.getStyle().getPadding(false, 3);
		} else if (width <= 0) {
			width = KeyMapper.getInstance().getScreenWidth();
		}
		return Math.max(1, width - s.getTotal(1) - s.getTotal(3));
	}

	protected Size getPreferredSize() {
		ListItemStyle s = getStyle();
		FontFactory font = s.getFont();
		int lines = wordWrap ? wrap(text, font, textWidth()).size() : 1;
		if (editable) {
			lines = Math.max(lines, rows);
		}
		return new Size(textWidth() + s.getTotal(1) + s.getTotal(3), lines * font.height() + s.getTotal(0) + s.getTotal(2));
	}

	public void paint(Graphics2 g) {
		if (paintedWidth != getWidth()) {
			paintedWidth = getWidth();
			repaint();
		}
		Display.getInstance().getRenderer().paint(g, this);
		ListItemStyle s = getStyle();
		FontFactory font = s.getFont();
		g.setColor(s.getColor());
		g.setFont(font);
		Vector lines = wordWrap ? wrap(text, font, textWidth()) : single(text);
		int y = getY() + s.getTotal(0);
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), getX() + s.getTotal(1), y);
			y += font.height();
		}
	}

	private static Vector single(String text) {
		Vector v = new Vector();
		v.addElement(text);
		return v;
	}

	/**
	 * Splits the text at new lines and, where a line is wider than the width, before the word
	 * that doesn't fit; a single word too wide for a line is cut.
	 */
	static Vector wrap(String text, FontFactory font, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String paragraph = text.substring(start, end);
			while (font.stringWidth(paragraph) > width) {
				int cut = paragraph.length();
				while (cut > 0 && font.stringWidth(paragraph.substring(0, cut)) > width) {
					int space = paragraph.lastIndexOf(' ', cut - 1);
					cut = space > 0 ? space : cut - 1;
				}
				cut = Math.max(cut, 1);
				lines.addElement(paragraph.substring(0, cut));
				paragraph = paragraph.substring(cut).trim();
			}
			lines.addElement(paragraph);
			start = end + 1;
		}
		return lines;
	}
}
