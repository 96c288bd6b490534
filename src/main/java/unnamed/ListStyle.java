package unnamed;

import java.util.Vector;

/**
 * The menu list's renderer: a "ListItem" label with a ResultEntry's image and title for each
 * row, made once per index; the selected row has the focus look, or the pressed look between
 * onPress and onRelease.
 */
final class ListStyle implements CellFactory {
	private final Vector cells = new Vector();
	private final ListItemStyle normal = Display.getInstance().getStyle("ListItem");
	private final ListItemStyle focus = Display.getInstance().getStyle("ListItem", "focus");
	private final ListItemStyle press = Display.getInstance().getStyle("ListItem", "press");
	private boolean pressed;

	public final BaseElement createCell(Object value, int index, boolean isSelected) {
		Cell cell = index < cells.size() ? (Cell) cells.elementAt(index) : null;
		if (cell == null || cell.value != value) {
			ResultEntry entry = (ResultEntry) value;
			cell = new Cell(entry, entry.getLabel());
			cell.setGroup(entry.getImage());
			if (index >= cells.size()) {
				cells.setSize(index + 1);
			}
			cells.setElementAt(cell, index);
		}
		cell.style = !isSelected ? normal : pressed ? press : focus;
		return cell;
	}

	public final BaseElement createDefaultCell() {
		Cell cell = new Cell(null, "");
		cell.style = normal;
		return cell;
	}

	/**
	 * The index of the row made for the value whose text is the key, or -1.
	 */
	public final Integer get(String key) {
		for (int i = 0; i < cells.size(); i++) {
			Cell cell = (Cell) cells.elementAt(i);
			if (cell != null && String.valueOf(cell.value).equals(key)) {
				return new Integer(i);
			}
		}
		return new Integer(-1);
	}

	/**
	 * The selected row shows pressed until onRelease.
	 */
	public final void onPress() {
		pressed = true;
		if (KeyMapper.getInstance() != null) {
			KeyMapper.getInstance().repaint();
		}
	}

	public final void onRelease() {
		pressed = false;
	}

	/**
	 * A label whose style the renderer chooses.
	 */
	private static final class Cell extends TextLabel {
		final Object value;
		ListItemStyle style;

		Cell(Object value, String text) {
			super(text);
			this.value = value;
		}

		public ListItemStyle getStyle() {
			return style;
		}
	}
}
