/*
 * Paints an element's style box (background colour, image and border) and, for labels, the check
 * box, icon and text in line. measure adds the same insets and content widths, so layout sizes and
 * painted positions agree.
 */
package unnamed;

/**
 * Draws and measures elements with their styles: background, border, a check box's box, a
 * label's icon and text.
 */
public final class Renderer {
	private static final int BOX = 10;

	Renderer() {
	}

	public final void paint(Graphics2 g, BaseElement e) {
		ListItemStyle s = e.getStyle();
		// Margins are indexed by side as used here: 0 top, 1 left, 2 bottom, 3 right; the filled
		// area excludes them.
		int x = e.getX() + s.getMargin(false, 1);
		int y = e.getY() + s.getMargin(false, 0);
		int w = e.getWidth() - s.getMargin(false, 1) - s.getMargin(false, 3);
		int h = e.getHeight() - s.getMargin(false, 0) - s.getMargin(false, 2);
		if (!s.isTransparent()) {
			g.setColor(s.getBackgroundColor());
			g.fillRect(x, y, w, h);
		}
		if (s.getBackground() != null) {
			g.drawImage(s.getBackground(), x, y);
		}
		if (s.getBorder() != null) {
			s.getBorder().paint(g, x, y, w, h);
		}
		if (e instanceof TextLabel) {
			// x and y already skip the margin, so subtracting it from getTotal leaves only the
			// remaining inset.
			paintLabel(g, (TextLabel) e, s, x + s.getTotal(1) - s.getMargin(false, 1), y + s.getTotal(0) - s.getMargin(false, 0),
					w - s.getTotal(1) - s.getTotal(3) + s.getMargin(false, 1) + s.getMargin(false, 3));
		}
	}

	private void paintLabel(Graphics2 g, TextLabel label, ListItemStyle s, int x, int y, int w) {
		FontFactory font = label.getFont();
		Group icon = label.getDefaultImage();
		String text = label.getText();
		int content = contentWidth(label, font);
		int left = x;
		// Alignment 4 centres and 3 right-aligns; for example, w 100 and content 40 give a centred
		// left of x + 30. Math.max keeps wide content starting at x.
		if (s.getAlignment() == 4) {
			left = x + Math.max(0, (w - content) / 2);
		} else if (s.getAlignment() == 3) {
			left = x + Math.max(0, w - content);
		}
		if (label instanceof CheckBox) {
			g.setColor(s.getColor());
			// The 10-pixel box is centred on the font height; a 14-pixel font puts it at y + 2.
			g.drawRect(left, y + (font.height() - BOX) / 2, BOX, BOX);
			if (((CheckBox) label).isSelected()) {
				g.fillRect(left + 3, y + (font.height() - BOX) / 2 + 3, BOX - 5, BOX - 5);
			}
			left += BOX + 4;
		}
		if (icon != null) {
			g.drawImage(icon, left, y);
			left += icon.getWidth() + (text.length() > 0 ? 4 : 0);
		}
		if (text.length() > 0) {
			g.setColor(s.getColor());
			g.setFont(font);
			// The previous clip is restored afterwards, so the label clip does not cut off later
			// painting.
			int[] clip = g.getClip();
			g.clipRect(x, y, w, Math.max(font.height(), icon == null ? 0 : icon.getHeight()));
			g.drawString(text, left - label.getScrollOffset(), y);
			g.setClip(clip);
		}
	}

	private int contentWidth(TextLabel label, FontFactory font) {
		int width = label.getText().length() > 0 ? font.stringWidth(label.getText()) : 0;
		Group icon = label.getDefaultImage();
		if (icon != null) {
			// The 4-pixel gap is added only when there is text beside the icon.
			width += icon.getWidth() + (width > 0 ? 4 : 0);
		}
		if (label instanceof CheckBox) {
			width += BOX + 4;
		}
		return width;
	}

	public final Size measure(BaseElement e) {
		ListItemStyle s = e.getStyle();
		int w = s.getTotal(1) + s.getTotal(3);
		int h = s.getTotal(0) + s.getTotal(2);
		if (e instanceof TextLabel) {
			TextLabel label = (TextLabel) e;
			FontFactory font = label.getFont();
			w += contentWidth(label, font);
			// A check box takes a font line even with empty text.
			int content = label.getText().length() > 0 || label instanceof CheckBox ? font.height() : 0;
			if (label.getDefaultImage() != null) {
				content = Math.max(content, label.getDefaultImage().getHeight());
			}
			h += content;
		}
		return new Size(w, h);
	}
}
