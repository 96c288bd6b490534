/*
 * Places a container's children into equal-sized cells, filling each row in column order before
 * moving to the next row. layoutContainer splits the usable area into one cell size and positions
 * every child, reversing the column order when the container is inverted. getPreferredSize works
 * from the largest child preference and multiplies it by the grid dimensions. Both methods compute
 * the number of rows the same way: when there are more children than rows times columns, as many
 * rows as needed are added.
 */
package unnamed;

/**
 * Lays out items in a series of rows and columns with items of equal width and
 * height.
 */
public final class GridLayout extends Layout {
  /**
   * Fixed at construction; rows is a minimum, because more children than rows times columns
   * produce extra rows.
   */
  private int rows, columns;

  /**
   * Creates a new grid layout with the given number of rows and columns.
   *
   * @param rows the number of rows
   * @param columns the number of columns
   * @exception IllegalArgumentException if either {@code rows} or {@code columns}
   *            is equal to or less than zero
   */
  public GridLayout(int rows, int columns) {
    this.rows = rows;
    this.columns = columns;
    // The values are stored before this check runs; a zero here would make the cell size divisions
    // in layoutContainer divide by zero.
    if (rows <= 0 || columns <= 0) {
      throw new IllegalArgumentException(
          "rows and columns must be greater then zero");
    }
  }

  public final void layoutContainer(LayoutContainer panel) {
    // Usable width drops the scrollbar width and margins 3 and 1; usable height drops the
    // scrollbar height and margins 2 and 0.
    final int panelwidth = panel.getWidth() - panel.getScrollbarWidth()
        - panel.getStyle().getMargin(false, 3)
        - panel.getStyle().getMargin(false, 1);
    final int panelheight = panel.getHeight() - panel.getScrollbarHeight()
        - panel.getStyle().getMargin(false, 2)
        - panel.getStyle().getMargin(false, 0);
    // Layout starts after margin 1, resolved with the inverted flag, and margin 0; rx and ry keep
    // that origin for every cell.
    int x = panel.getStyle().getMargin(panel.isInverted(), 1);
    int y = panel.getStyle().getMargin(false, 0);
    final int itemcount = panel.getChildCount();
    BaseElement item;
    int w = 0, h = 0, ix = 0, iy = 0, rx = x, ry = y;
    ListItemStyle s;
    final boolean mirrored = panel.isInverted();

    if (mirrored) {
      // When inverted, the grid is shifted by the scrollbar width.
      rx += panel.getScrollbarWidth() - 0;
    }
    w = panelwidth / columns;
    // Rows become ceil(itemcount / columns) when children outnumber cells; for example, 7 children
    // in a 2x3 grid give 7/3 + 1 = 3 rows, so each cell is a third of the panel height.
    if (itemcount > (rows * columns)) {
      h = panelheight / (itemcount / columns + ((itemcount % columns) == 0 ? 0
          : 1));
    } else {
      h = panelheight / rows;
    }
    int row = 0;
    for (int i = 0; i < itemcount; i++) {
      item = panel.getChild(i);
      s = item.getStyle();
      // A child's padding is taken off its cell size and added to its position, so its padded box
      // fills the cell exactly.
      ix = s.getPadding(panel.isInverted(), 1);
      iy = s.getPadding(false, 0);
      item.setWidth(w - ix - s.getPadding(panel.isInverted(), 3));
      item.setHeight(h - iy - s.getPadding(false, 2));
      if (mirrored) {
        // Mirroring reverses the column index; with 3 columns, child 0 goes to column 2 and child
        // 2 to column 0.
        item.setX(rx + (columns - 1 - i % columns) * w + ix);
      } else {
        item.setX(rx + i % columns * w + ix);
      }
      item.setY(ry + row * h + iy);
      // The row advances after each columns-th child, so child 3 in a 3-column grid starts row 1.
      if ((i + 1) % columns == 0) {
        row++;
      }
    }
  }

  /**
   * Takes the widest and tallest padded child preference as one cell, then scales it by the column
   * count and the row count (expanded like layoutContainer) and adds the container margins.
   */
  public final Size getPreferredSize(LayoutContainer panel) {
    BaseElement item;
    int width = 0, height = 0, itemcount = panel.getChildCount();
    for (int i = 0; i < itemcount; i++) {
      item = panel.getChild(i);
      width = Math.max(width, item.getPreferredWidth()
          + item.getStyle().getPadding(false, 1)
          + item.getStyle().getPadding(false, 3));
      height = Math.max(height, item.getPreferredHeight()
          + item.getStyle().getPadding(false, 0)
          + item.getStyle().getPadding(false, 2));
    }
    if (columns > 1) {
      width *= columns;
    }
    // Height is multiplied only when rows exceeds one.
    if (rows > 1) {
      if (itemcount > rows * columns) {
        height *= itemcount / columns + ((itemcount % columns) == 0 ? 0 : 1);
      } else {
        height *= rows;
      }
    }
    return new Size(width + panel.getStyle().getMargin(false, 1)
        + panel.getStyle().getMargin(false, 3), height
        + panel.getStyle().getMargin(false, 0)
        + panel.getStyle().getMargin(false, 2));
  }
}
