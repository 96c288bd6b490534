/*
 * Lays out a container's children by edge. Each child is recorded with its place when it is added.
 * layoutContainer then divides the padded area in a fixed order: North and then South take the
 * full width, West and then East take the height left between them, and Center gets whatever
 * remains. getPreferredSize adds up the widths of the middle row, stacks the North and South
 * heights on the tallest of that row, and adds the container's padding.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Places children at the edges "North", "South", "West", "East" at their preferred size and the
 * "Center" one (the default) in the space left.
 */
public final class BorderLayout extends Layout {
	/**
	 * Maps each child to its place string; getLayoutConstraints reads the same table.
	 */
	private final Hashtable places = new Hashtable();

	public final void addLayoutComponent(Object constraints, BaseElement c, LayoutContainer lc) {
		places.put(c, constraints == null ? "Center" : constraints);
	}

	public final void removeLayoutComponent(BaseElement c) {
		places.remove(c);
	}

	public final Object getLayoutConstraints(BaseElement c) {
		return places.get(c);
	}

	/**
	 * Returns the first visible child at the place, so a hidden edge leaves its space to the
	 * others and a second child at the same place is never laid out.
	 */
	private BaseElement get(LayoutContainer lc, String place) {
		for (int i = 0; i < lc.getChildCount(); i++) {
			BaseElement c = lc.getChild(i);
			if (place.equals(places.get(c)) && c.isVisible()) {
				return c;
			}
		}
		return null;
	}

	public final void layoutContainer(LayoutContainer lc) {
		ListItemStyle s = lc.getStyle();
		int top = s.getPadding(false, 0);
		int left = s.getPadding(false, 1);
		int bottom = lc.getHeight() - s.getPadding(false, 2);
		int right = lc.getWidth() - s.getPadding(false, 3);
		BaseElement c;
		if ((c = get(lc, "North")) != null) {
			place(c, left, top, right - left, c.getPreferredHeight());
			top += c.getHeight();
		}
		if ((c = get(lc, "South")) != null) {
			// South is clamped to the height North left; for example, with zero padding, height
			// 100, North 30 and South asking 90, South gets 70 at y 30.
			int h = Math.min(c.getPreferredHeight(), bottom - top);
			place(c, left, bottom - h, right - left, h);
			bottom -= h;
		}
		if ((c = get(lc, "West")) != null) {
			place(c, left, top, c.getPreferredWidth(), bottom - top);
			left += c.getWidth();
		}
		if ((c = get(lc, "East")) != null) {
			int w = Math.min(c.getPreferredWidth(), right - left);
			place(c, right - w, top, w, bottom - top);
			right -= w;
		}
		if ((c = get(lc, "Center")) != null) {
			place(c, left, top, right - left, bottom - top);
		}
	}

	/**
	 * Negative sizes, which occur when North or West take more than the container has, become
	 * zero.
	 */
	private static void place(BaseElement c, int x, int y, int w, int h) {
		c.setX(x);
		c.setY(y);
		c.setWidth(Math.max(0, w));
		c.setHeight(Math.max(0, h));
	}

	public final Size getPreferredSize(LayoutContainer lc) {
		int w = 0;
		int h = 0;
		String[] middle = { "West", "Center", "East" };
		for (int i = 0; i < middle.length; i++) {
			BaseElement c = get(lc, middle[i]);
			if (c != null) {
				w += c.getPreferredWidth();
				h = Math.max(h, c.getPreferredHeight());
			}
		}
		String[] edges = { "North", "South" };
		for (int i = 0; i < edges.length; i++) {
			BaseElement c = get(lc, edges[i]);
			if (c != null) {
				w = Math.max(w, c.getPreferredWidth());
				h += c.getPreferredHeight();
			}
		}
		ListItemStyle s = lc.getStyle();
		return new Size(w + s.getPadding(false, 1) + s.getPadding(false, 3), h + s.getPadding(false, 0) + s.getPadding(false, 2));
	}
}
