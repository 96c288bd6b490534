package unnamed;

import java.util.Vector;

/**
 * A line of a RichText: its runs, their width together and the height of the tallest.
 */
final class Line {
	final Vector runs = new Vector();
	int height;
	private int width;

	Line(RichText owner) {
	}

	static int getWidth(Line line) {
		return line.width;
	}

	static void addWidth(Line line, int width) {
		line.width += width;
	}
}
