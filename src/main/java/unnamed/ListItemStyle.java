/*
 * Keeps one element's style values. The setters change them and report each change to a
 * PropertyListener by property name, while apply sets them from theme text without any report.
 * Padding and margin getters map left and right through side when the layout is inverted, and
 * borderWidth 0 hides the border without dropping it.
 */
package unnamed;

/**
 * How an element looks: font, colours, background image, border, padding, margin and alignment.
 * Sides are numbered 0 top, 1 left, 2 bottom, 3 right; with inverted (right to left) layouts the
 * left and right sides swap.
 */
public final class ListItemStyle {
	private FontFactory font;
	private int color;
	private int backgroundColor;
	private boolean transparent;
	private Group background;
	private InputListener border;
	private int borderWidth = -1;
	private final int[] padding = new int[4];
	private final int[] margin = new int[4];
	private int alignment = 1;
	private PropertyListener listener;
	private BaseElement owner;

	ListItemStyle() {
	}

	/**
	 * Copies the values, and the padding and margin contents into this style's own arrays.
	 * listener, owner and borderWidth are not copied, so the copy starts with no listener and with
	 * borderWidth -1.
	 */
	ListItemStyle(ListItemStyle other) {
		font = other.font;
		color = other.color;
		backgroundColor = other.backgroundColor;
		transparent = other.transparent;
		background = other.background;
		border = other.border;
		System.arraycopy(other.padding, 0, padding, 0, 4);
		System.arraycopy(other.margin, 0, margin, 0, 4);
		alignment = other.alignment;
	}

	/**
	 * Does nothing without a listener; otherwise a ListOwner made for this one call fires the
	 * change with the key and this style.
	 */
	private void changed(String key) {
		if (listener != null) {
			ListOwner owner = new ListOwner();
			owner.add(listener);
			owner.firePropertyChanged(key, this);
		}
	}

	private static int side(boolean inverted, int side) {
		if (inverted && (side == 1 || side == 3)) {
			return side == 1 ? 3 : 1;
		}
		return side;
	}

	public final FontFactory getFont() {
		// When no font is set, this falls back to FontFactory.create(0, 0, 0) on each call without
		// storing it.
		return font != null ? font : FontFactory.create(0, 0, 0);
	}

	public final void setFont(FontFactory font) {
		this.font = font;
		changed("font");
	}

	public final int getColor() {
		return color;
	}

	public final void setColor(int color) {
		this.color = color;
		changed("fgColor");
	}

	public final int getBackgroundColor() {
		return backgroundColor;
	}

	public final void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		this.transparent = false;
		changed("bgColor");
	}

	final boolean isTransparent() {
		return transparent;
	}

	public final Group getBackground() {
		return background;
	}

	/**
	 * Sets the background image; null drops the background, image and colour, so what is behind
	 * the element shows.
	 */
	public final void setBackground(Group background) {
		this.background = background;
		transparent = background == null;
		changed("bgImage");
	}

	public final InputListener getBorder() {
		// borderWidth 0 hides the border; the default -1 and any other value show it.
		return borderWidth == 0 ? null : border;
	}

	/**
	 * The thickness of the border on a side; 0 without a border.
	 */
	public final int getBorder(int side) {
		// side is not used, so every side gets the same thickness.
		return getBorder() == null ? 0 : border.getThickness();
	}

	public final void setBorder(InputListener border) {
		this.border = border;
		// Resetting to -1 makes a new border show even after setBorderWidth(0).
		this.borderWidth = -1;
		changed("border");
	}

	public final void setBorderWidth(int width) {
		this.borderWidth = width;
		changed("border");
	}

	public final int getPadding(boolean inverted, int side) {
		return padding[side(inverted, side)];
	}

	public final void setPadding(int top, int left, int bottom, int right) {
		padding[0] = top;
		padding[1] = left;
		padding[2] = bottom;
		padding[3] = right;
		changed("padding");
	}

	public final int getMargin(boolean inverted, int side) {
		return margin[side(inverted, side)];
	}

	public final void setMargin(int top, int left, int bottom, int right) {
		margin[0] = top;
		margin[1] = left;
		margin[2] = bottom;
		margin[3] = right;
		changed("margin");
	}

	/**
	 * Margin, border and padding of a side together.
	 */
	public final int getTotal(int side) {
		// Indexes the arrays directly, with no inversion: margin 2, border 1 and padding 3 on a
		// side give 6.
		return margin[side] + getBorder(side) + padding[side];
	}

	public final int getAlignment() {
		return alignment;
	}

	/**
	 * 1 left, 3 right, 4 centre; 0 is left as well.
	 */
	public final void setAlignment(int alignment) {
		this.alignment = alignment;
		changed("align");
	}

	public final PropertyListener getListener() {
		return listener;
	}

	public final void setListener(PropertyListener listener) {
		this.listener = listener;
	}

	public final void setOwner(BaseElement owner) {
		this.owner = owner;
	}

	public final void remove(BaseElement element) {
		if (owner == element) {
			owner = null;
			listener = null;
		}
	}

	/**
	 * Applies one theme property given as text: font "face,style,size", colours as hex, sides as
	 * "top,left,bottom,right", border "thickness,colour".
	 */
	final void apply(String prop, String value) {
		if ("font".equals(prop)) {
			font = FontFactory.parse(value);
		} else if ("fg".equals(prop)) {
			color = Integer.parseInt(value.trim(), 16);
		} else if ("bg".equals(prop)) {
			if ("none".equals(value.trim())) {
				// none keeps the stored colour and only marks the background transparent.
				transparent = true;
			} else {
				backgroundColor = Integer.parseInt(value.trim(), 16);
				transparent = false;
			}
		} else if ("padding".equals(prop)) {
			System.arraycopy(numbers(value), 0, padding, 0, 4);
		} else if ("margin".equals(prop)) {
			System.arraycopy(numbers(value), 0, margin, 0, 4);
		} else if ("border".equals(prop)) {
			int comma = value.indexOf(',');
			// The text before the comma is the decimal thickness and the text after it the hex
			// colour, so 2,808080 gives a 2-pixel border. A value other than none that has no
			// comma makes substring throw.
			border = "none".equals(value.trim()) ? null : InputListener.of(Integer.parseInt(value.substring(0, comma).trim()),
					Integer.parseInt(value.substring(comma + 1).trim(), 16));
		} else if ("align".equals(prop)) {
			alignment = Integer.parseInt(value.trim());
		}
	}

	static int[] numbers(String value) {
		int[] result = new int[4];
		int i = 0;
		int start = 0;
		// Reads comma-separated integers into up to four slots, and missing ones stay 0: 5,6 gives
		// {5,6,0,0}. An empty entry, such as one after a trailing comma, makes parseInt throw.
		while (i < 4 && start <= value.length()) {
			int end = value.indexOf(',', start);
			if (end < 0) {
				end = value.length();
			}
			result[i++] = Integer.parseInt(value.substring(start, end).trim());
			start = end + 1;
		}
		return result;
	}
}
