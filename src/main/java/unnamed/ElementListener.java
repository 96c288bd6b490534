package unnamed;

/**
 * Told when an element changes.
 */
public interface ElementListener {
	void elementChanged(BaseElement element);
}
