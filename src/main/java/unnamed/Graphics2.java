/*
 * Wraps an lcdui Graphics so UI code draws through one object: colours, FontFactory fonts, shapes
 * and Group images. The clip can be read as an array and later restored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws on an lcdui Graphics with the toolkit's fonts and images.
 */
public final class Graphics2 {
	private final Graphics g;

	Graphics2(Graphics g) {
		this.g = g;
	}

	public final void setColor(int color) {
		g.setColor(color);
	}

	public final void setFont(FontFactory font) {
		g.setFont(font.getFont());
	}

	/**
	 * Anchoring at TOP|LEFT makes y the top of the text, not its baseline.
	 */
	public final void drawString(String s, int x, int y) {
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public final void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public final void drawImage(Group image, int x, int y) {
		image.draw(this, null, x, y);
	}

	final Graphics getGraphics() {
		return g;
	}

	public final void translate(int dx, int dy) {
		g.translate(dx, dy);
	}

	public final void clipRect(int x, int y, int w, int h) {
		g.clipRect(x, y, w, h);
	}

	/**
	 * Returns x, y, width and height in the order setClip reads them, so a caller can save the
	 * clip, narrow it with clipRect and put it back.
	 */
	final int[] getClip() {
		return new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };
	}

	final void setClip(int[] clip) {
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}
}
