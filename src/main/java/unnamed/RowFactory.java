package unnamed;

/**
 * Builds a labelled row: the label above its field.
 */
public final class RowFactory {
	private RowFactory() {
	}

	/**
	 * A null font keeps the label's theme font.
	 */
	public static Panel create(String label, BaseElement field, FontFactory font) {
		Panel row = new Panel(new BlockLayout(2));
		TextLabel title = new TextLabel(label);
		if (font != null) {
			title.getStyle().setFont(font);
		}
		row.add(title);
		row.add(field);
		return row;
	}
}
