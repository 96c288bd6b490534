/*
 * Holds a border's thickness and colour, black when no colour is given, and paints it as nested
 * one-pixel rectangles.
 */
package unnamed;

/**
 * A border: its thickness and colour.
 */
public final class InputListener {
	private final int thickness;
	private final int color;

	private InputListener(int thickness, int color) {
		this.thickness = thickness;
		this.color = color;
	}

	public static InputListener of(int thickness) {
		return new InputListener(thickness, 0x000000);
	}

	public static InputListener of(int thickness, int color) {
		return new InputListener(thickness, color);
	}

	public static InputListener createBorder(int thickness, int color) {
		return new InputListener(thickness, color);
	}

	public final int getThickness() {
		return thickness;
	}

	final void paint(Graphics2 g, int x, int y, int w, int h) {
		g.setColor(color);
		// Each pass insets by one pixel, and w - 1 is used because drawRect covers w + 1 pixels:
		// thickness 2 on a 10x6 box draws (0,0,9,5), then (1,1,7,3).
		for (int i = 0; i < thickness; i++) {
			g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
		}
	}
}
