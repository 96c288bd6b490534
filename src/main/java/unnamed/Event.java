package unnamed;

/**
 * An action: the command that was chosen, or the element that was activated. A listener that
 * deals with it consumes it, so the next one in line can leave it alone.
 */
public final class Event {
	private final Object source;
	private final LabeledItem command;
	private boolean handled;

	public Event(LabeledItem command) {
		this.source = command;
		this.command = command;
	}

	public Event(Object source) {
		this.source = source;
		this.command = null;
	}

	public final Object getSource() {
		return source;
	}

	public final LabeledItem getCommand() {
		return command;
	}

	public final void consume() {
		handled = true;
	}

	public final boolean isHandled() {
		return handled;
	}

	/**
	 * True for a string that holds at least one character other than white space.
	 */
	public static boolean isNotEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}
}
