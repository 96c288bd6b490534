package unnamed;

/**
 * Receives the events that elements, lists and commands fire.
 */
public interface EventSource {
	void handleCommand(Event event);
}
