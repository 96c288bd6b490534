package unnamed;

/**
 * A rectangle, in an element's coordinates, to scroll into view.
 */
public final class Selection {
	private final int x, y, width, height;

	public Selection(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
