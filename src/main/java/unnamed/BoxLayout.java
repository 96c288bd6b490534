/*
 * Flows children into rows and starts a new row when the next child would reach the available
 * width. Each child is first shrunk to fit the row width and the height cap. layoutContainer
 * tracks the running position, the current row's top, its tallest child and the index where the
 * row began. It hands each finished row to applyAlignment, which rewrites that row's X and Y
 * values.
 */
package unnamed;

public final class BoxLayout extends Layout {
	// 3 moves each row to the far edge, 4 centres it, anything else leaves it at the start
	private int alignment = 1;

	public final void layoutContainer(final LayoutContainer lc) {
		int pos = lc.getStyle().getPadding(lc.isInverted(), 1);
		final int availWidth = lc.getTotalWidth() - lc.getScrollbarWidth() - lc.getStyle().getPadding(lc.isInverted(), 3) - pos;
		boolean isInverted = lc.isInverted();

		if (isInverted) {
			pos += lc.getScrollbarWidth();
		}

		final int startPos = pos;

		int cursorPos = lc.getStyle().getPadding(false, 0);
		int maxRowHeight = 0;
		int row = 0;

		final int maxPos = availWidth - lc.getStyle().getPadding(lc.isInverted(), 1);
		// The height cap is the inner height, but never more than the container's preferred
		// height.
		int maxHeight = lc.getTotalHeight() - cursorPos - lc.getStyle().getPadding(false, 2);

		if (maxHeight > lc.getPreferredHeight()) {
			maxHeight = lc.getPreferredHeight();
		}

		for (int index = 0, count = lc.getChildCount(); index < count; ++index) {
			final BaseElement component = lc.getChild(index);
			final ListItemStyle style = component.getStyle();
			final int marginY = style.getMargin(false, 0) + style.getMargin(false, 2);

			component.setWidth(Math.min(maxPos - (style.getMargin(false, 1) + style.getMargin(false, 3)), component.getWidth()));
			component.setHeight(Math.min(component.getHeight(), maxHeight - marginY));

			// The first test holds while pos still equals the leading padding, so the first child
			// is placed on row one even if it is too wide.
			if (pos == lc.getStyle().getPadding(lc.isInverted(), 1) || pos + component.getWidth() < availWidth) {
				final int x = pos + component.getStyle().getMargin(false, 1);

				if (isInverted) {
					// Inverted children are mirrored from the far edge but are never placed left
					// of the child's own left margin.
					component.setX(Math.max(availWidth + startPos - (x - startPos) - component.getWidth(), style.getMargin(false, 1)));
				} else {
					component.setX(x);
				}

				component.setY(cursorPos + component.getStyle().getMargin(component.isInverted(), 0));

				pos = x + component.getWidth() + component.getStyle().getMargin(false, 3);
				maxRowHeight = Math.max(maxRowHeight, component.getHeight() + component.getStyle().getMargin(false, 0) + component.getStyle().getMargin(false, 2));
			} else {
				// The finished row is closed before cursorPos moves down, so its children keep
				// that row's top. Here extra is the space left over: availWidth 200 with pos 170
				// leaves 30.
				applyAlignment(lc, lc.getStyle().getPadding(lc.isInverted(), 1), cursorPos, availWidth - pos, row, index);
				row = index;
				pos = startPos;

				final int x = pos + component.getStyle().getMargin(false, 1);
				cursorPos += maxRowHeight;

				if (isInverted) {
					component.setX(Math.max(availWidth + startPos - (x - startPos) - component.getWidth(), style.getMargin(false, 1)));
				} else {
					component.setX(x);
				}

				component.setY(cursorPos + component.getStyle().getMargin(false, 0));

				maxRowHeight = component.getHeight() + component.getStyle().getMargin(false, 0) + component.getStyle().getMargin(false, 2);
				pos = x + component.getWidth() + component.getStyle().getMargin(false, 3);
			}
		}

		// The last row is never closed inside the loop, so it is aligned here. With no children
		// the range is empty.
		applyAlignment(lc, lc.getStyle().getPadding(lc.isInverted(), 1), cursorPos, availWidth - pos, row, lc.getChildCount());
	}

	/**
	 * Adds one offset to each X in [from, to) and resets each Y to the row top plus the child's
	 * top margin. The offset starts at the leading padding. Alignment 4 with extra 31 adds 15
	 * through integer division, or subtracts it when inverted.
	 */
	private void applyAlignment(final LayoutContainer lc, int x, final int y, final int extra, final int from, final int to) {
		switch (alignment) {
			case 3:
				x += extra;
				break;

			case 4:
				if (lc.isInverted()) {
					x -= extra / 2;
				} else {
					x += extra / 2;
				}

				break;

			default:
				break;
		}

		for (int index = from; index < to; ++index) {
			final BaseElement component = lc.getChild(index);
			component.setX(component.getX() + x);
			component.setY(y + component.getStyle().getMargin(false, 0));
		}
	}

	/**
	 * Treats the children as one line. When the preferred width exceeds the horizontal totals and
	 * the line passes that width, the line counts as a row and the running width resets. For
	 * example, preferred width 100 and children of 60 and 50 reach 110, so 110 is kept and the
	 * second child's height is added.
	 */
	public final Size getPreferredSize(final LayoutContainer lc) {
		int maxWidth = lc.getPreferredWidth();

		if (maxWidth == 0) {
			lc.updatePreferredSize();
		}

		int maxRowWidth = 0;
		int maxHeight = 0;
		int pos = 0;
		final ListItemStyle style = lc.getStyle();
		final int margin = style.getTotal(1) + style.getTotal(3);

		for (int index = 0, count = lc.getChildCount(); index < count; ++index) {
			final BaseElement component = lc.getChild(index);

			maxHeight = Math.max(maxHeight, component.getHeight() + component.getStyle().getMargin(false, 0) + component.getStyle().getMargin(false, 2));

			pos += component.getWidth() + component.getStyle().getMargin(false, 3) + component.getStyle().getMargin(false, 1);

			if (maxWidth > margin && pos > maxWidth) {
				maxHeight += component.getHeight() + component.getStyle().getMargin(false, 0) + component.getStyle().getMargin(false, 2);
				maxRowWidth = Math.max(pos, maxRowWidth);
				pos = 0;
			}
		}

		return new Size(Math.max(pos, maxRowWidth) + lc.getStyle().getPadding(false, 1) + lc.getStyle().getPadding(false, 3),
				maxHeight + lc.getStyle().getPadding(false, 0) + lc.getStyle().getPadding(false, 2));
	}
}
