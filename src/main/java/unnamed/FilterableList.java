package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A list over an ItemList: each row is a cell that the CellFactory makes for the item; up and down
 * move the selection, which stays in view, and fire hands the list to the listeners.
 */
public class FilterableList extends BaseElement {
	private final Vector items;
	private final ItemList model;
	private final ListOwner listeners = new ListOwner();
	private CellFactory renderer;
	private Callback selectionCallback;
	private boolean cyclic = true;
	private boolean bordered = true;
	private boolean scrollable = true;
	private boolean keyUsed;
	private int scroll;

	/**
	 * The "ListItem:focus" look drawn behind the selected row.
	 */
	private final BaseElement highlight = new BaseElement() {
		public ListItemStyle getStyle() {
			return getFocusStyle();
		}
	};

	public FilterableList(Vector items) {
		this.items = items;
		model = new ItemList(items);
		highlight.setType("ListItem");
		setFocusable(true);
		setType("List");
	}

	public final ItemList getItemList() {
		return model;
	}

	public final Vector getItems() {
		return items;
	}

	/**
	 * True when the list has items.
	 */
	public final boolean isReady() {
		return items.size() > 0;
	}

	/**
	 * The selected row, kept within the items; -1 for an empty list.
	 */
	public final int getSelectedIndex() {
		int size = items.size();
		return size == 0 ? -1 : Math.max(0, Math.min(model.getSelectedIndex(), size - 1));
	}

	public final void setSelectedIndex(int index) {
		if (index < 0 || index >= items.size()) {
			return;
		}
		model.setSelectedIndex(index);
		int[] heights = measureRows();
		int top = keepInView(heights);
		if (getHeight() > 0) {
			dispatchEvent(new Selection(0, listStyle().getTotal(0) + top - scroll, getWidth(), heights[index]), this);
		}
		repaint();
	}

	public final Object getSelectedItem() {
		return model.getItem(getSelectedIndex());
	}

	public final String getSelectedKey() {
		return String.valueOf(getSelectedItem());
	}

	public final void setRenderer(CellFactory renderer) {
		this.renderer = renderer;
		repaint();
	}

	public final void addListener(EventSource listener) {
		listeners.addListener(listener);
	}

	/**
	 * Sets the callback that gets the previous and the new index when the selection moves.
	 */
	public final void setSelectionCallback(Callback callback) {
		if (selectionCallback != null) {
			model.removeChangeListener(selectionCallback);
		}
		selectionCallback = callback;
		if (callback != null) {
			model.addChangeListener(callback);
		}
	}

	public final void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/**
	 * Without a border the list's style border is not drawn.
	 */
	public final void setBordered(boolean bordered) {
		this.bordered = bordered;
		repaint();
	}

	/**
	 * Without scrolling no scroll indicator is drawn; the selection is still kept in view.
	 */
	public final void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
		repaint();
	}

	private ListItemStyle listStyle() {
		ListItemStyle s = getStyle();
		if (!bordered && s.getBorder() != null) {
			s.setBorderWidth(0);
		}
		return s;
	}

	private BaseElement createCell(int index, boolean selected) {
		Object item = items.elementAt(index);
		if (renderer != null) {
			return renderer.createCell(item, index, selected);
		}
		TextLabel cell = new TextLabel(String.valueOf(item));
		cell.setType("ListItem");
		return cell;
	}

	private boolean isSelected(int index) {
		return index == getSelectedIndex() && isFocused();
	}

	private int[] measureRows() {
		int[] heights = new int[items.size()];
		for (int i = 0; i < heights.length; i++) {
			heights[i] = createCell(i, isSelected(i)).getSize().getHeight();
		}
		return heights;
	}

	private int viewHeight() {
		ListItemStyle s = listStyle();
		return getHeight() - s.getTotal(0) - s.getTotal(2);
	}

	/**
	 * Scrolls so that the selected row shows; returns the row's top within the rows.
	 */
	private int keepInView(int[] heights) {
		int selected = getSelectedIndex();
		int top = 0;
		int total = 0;
		for (int i = 0; i < heights.length; i++) {
			if (i < selected) {
				top += heights[i];
			}
			total += heights[i];
		}
		int view = viewHeight();
		if (selected < 0 || view <= 0) {
			scroll = 0;
			return top;
		}
		if (top < scroll) {
			scroll = top;
		} else if (top + heights[selected] > scroll + view) {
			scroll = top + heights[selected] - view;
		}
		scroll = Math.max(0, Math.min(scroll, total - view));
		return top;
	}

	protected Size getPreferredSize() {
		ListItemStyle s = listStyle();
		int width = 0;
		int height = 0;
		for (int i = 0; i < items.size(); i++) {
			Size size = createCell(i, isSelected(i)).getSize();
			width = Math.max(width, size.getWidth());
			height += size.getHeight();
		}
		return new Size(width + s.getTotal(1) + s.getTotal(3), height + s.getTotal(0) + s.getTotal(2));
	}

	public void paint(Graphics2 g) {
		ListItemStyle s = listStyle();
		Display.getInstance().getRenderer().paint(g, this);
		if (items.size() == 0) {
			return;
		}
		int[] heights = measureRows();
		keepInView(heights);
		int left = getX() + s.getTotal(1);
		int top = getY() + s.getTotal(0);
		int width = getWidth() - s.getTotal(1) - s.getTotal(3);
		int view = viewHeight();
		int[] clip = g.getClip();
		g.clipRect(left, top, width, view);
		int y = top - scroll;
		int total = 0;
		for (int i = 0; i < heights.length; i++) {
			if (y + heights[i] > top && y < top + view) {
				boolean selected = isSelected(i);
				if (selected) {
					place(highlight, left, y, width, heights[i]);
					Display.getInstance().getRenderer().paint(g, highlight);
				}
				BaseElement cell = createCell(i, selected);
				place(cell, left, y, width, heights[i]);
				cell.paint(g);
			}
			y += heights[i];
			total += heights[i];
		}
		if (scrollable && total > view && view > 0) {
			int thumb = Math.max(4, view * view / total);
			g.setColor(s.getColor());
			g.fillRect(left + width - 2, top + scroll * (view - thumb) / (total - view), 2, thumb);
		}
		g.setClip(clip);
	}

	private static void place(BaseElement e, int x, int y, int width, int height) {
		e.setX(x);
		e.setY(y);
		e.setWidth(width);
		e.setHeight(height);
	}

	public void onKeyPressed(int keyCode) {
		int action = KeyMapper.getInstance().getGameAction(keyCode);
		int size = items.size();
		int selected = getSelectedIndex();
		keyUsed = false;
		if (size == 0 || (action != Canvas.UP && action != Canvas.DOWN)) {
			return;
		}
		int next = selected + (action == Canvas.DOWN ? 1 : -1);
		if (cyclic) {
			next = (next + size) % size;
		}
		if (next >= 0 && next < size) {
			keyUsed = true;
			setSelectedIndex(next);
		}
	}

	public void onKeyReleased(int keyCode) {
		if (isReady() && isInteractive() && KeyMapper.getInstance().getGameAction(keyCode) == Canvas.FIRE) {
			listeners.handleCommand(new Event(this));
			repaint();
		}
	}

	/**
	 * True when the last up or down key moved the selection; at the first row going up or the last
	 * going down (not cyclic) the screen moves the focus on.
	 */
	boolean keepsFocus(int gameAction) {
		return keyUsed;
	}
}
