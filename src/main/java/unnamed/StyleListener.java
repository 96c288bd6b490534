package unnamed;

/**
 * Repaints its element when a property of the element's style changes.
 */
public final class StyleListener implements PropertyListener {
	private final BaseElement element;

	public StyleListener(BaseElement element) {
		this.element = element;
	}

	public final void onPropertyChanged(String key, ListItemStyle value) {
		element.repaint();
	}
}
