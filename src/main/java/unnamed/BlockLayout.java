/*
 * Sizes and places a container's children in a single line, either stacked vertically or side by
 * side. Any child that would run past the inner area is clipped. layoutContainer writes each
 * child's size and position. getPreferredSize sums child sizes along the stacking axis, takes the
 * largest across it, and adds padding. Style sides 0 and 2 are the vertical start and end; sides 1
 * and 3 are the horizontal ones.
 */
package unnamed;

public final class BlockLayout extends Layout {
	// 2 stacks the children vertically, any other value places them side by side
	private int orientation = 2;

	public BlockLayout(int orientation) {
		this.orientation = orientation;
	}

	public final void layoutContainer(final LayoutContainer lc) {
		final int availWidth = lc.getTotalWidth() - lc.getScrollbarWidth() - lc.getStyle().getPadding(false, 3) - lc.getStyle().getPadding(false, 1);
		final int availHeight = lc.getTotalHeight() - lc.getScrollbarHeight() - lc.getStyle().getPadding(false, 2) - lc.getStyle().getPadding(false, 0);

		int pos = lc.getStyle().getPadding(lc.isInverted(), 1);
		int cursorPos = lc.getStyle().getPadding(false, 0);

		int visibleCount = lc.getChildCount();
		boolean isInverted = lc.isInverted();

		// When inverted, the start moves by the scrollbar width, and startPos keeps that value as
		// the mirror reference for side-by-side children.
		if (isInverted) {
			pos += lc.getScrollbarWidth();
		}

		final int startPos = pos;

		for (int index = 0; index < visibleCount; ++index) {
			BaseElement component = lc.getChild(index);

			if (orientation == 2) {
				int height = component.getHeight();
				final int y = cursorPos + component.getStyle().getMargin(false, 0);

				// A child whose top is at or beyond the inner height gets height 0. A child that
				// would overflow is cut to end above its bottom margin.
				if (y >= availHeight) {
					height = 0;
				} else if (y + height - lc.getStyle().getPadding(false, 0) > availHeight) {
					height = availHeight - y - component.getStyle().getMargin(false, 2);
				}

				component.setWidth(availWidth - component.getStyle().getMargin(lc.isInverted(), 1) - component.getStyle().getMargin(lc.isInverted(), 3));
				component.setHeight(height);

				component.setX(pos + component.getStyle().getMargin(lc.isInverted(), 1));
				component.setY(y);

				// The cursor advances by the preferred height rather than the clipped height. For
				// example, cursor 4, top margin 2, preferred 20 and bottom margin 3 give y 6 and a
				// next cursor of 29.
				cursorPos = y + component.getPreferredHeight() + component.getStyle().getMargin(false, 2);
			} else {
				int width = component.getWidth();
				final int x = pos + component.getStyle().getMargin(false, 1);

				if (x >= availWidth) {
					width = 0;
				} else if (x + width - lc.getStyle().getPadding(false, 1) > availWidth) {
					width = availWidth - x - component.getStyle().getMargin(false, 3);
				}

				component.setWidth(width);
				component.setHeight(availHeight - component.getStyle().getMargin(false, 0) - component.getStyle().getMargin(false, 2));

				if (isInverted) {
					// Mirrors the child across the row: startPos 10, availWidth 100, x 15 and
					// width 20 give 100 + 10 - 5 - 20 = 85.
					component.setX(availWidth + startPos - (x - startPos) - width);
				} else {
					component.setX(x);
				}

				component.setY(cursorPos + component.getStyle().getMargin(false, 0));

				pos = x + component.getPreferredWidth() + component.getStyle().getMargin(false, 3);
			}
		}
	}

	/**
	 * Reads each child's current width and height, not its preferred size. With no children, only
	 * the padding is returned.
	 */
	public final Size getPreferredSize(final LayoutContainer lc) {
		int width = 0;
		int height = 0;

		for (int index = 0, count = lc.getChildCount(); index < count; ++index) {
			final BaseElement component = lc.getChild(index);

			if (orientation == 2) {
				height += component.getHeight() + component.getStyle().getMargin(false, 0) + component.getStyle().getMargin(false, 2);
				width = Math.max(width, component.getWidth() + component.getStyle().getMargin(false, 1) + component.getStyle().getMargin(false, 3));
			} else {
				width += component.getWidth() + component.getStyle().getMargin(false, 1) + component.getStyle().getMargin(false, 3);
				height = Math.max(height, component.getHeight() + component.getStyle().getMargin(false, 0) + component.getStyle().getMargin(false, 2));
			}
		}

		return new Size(width + lc.getStyle().getPadding(false, 1) + lc.getStyle().getPadding(false, 3),
				height + lc.getStyle().getPadding(false, 0) + lc.getStyle().getPadding(false, 2));
	}
}
