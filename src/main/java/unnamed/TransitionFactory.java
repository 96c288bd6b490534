package unnamed;

/**
 * Makes the transitions between screens: type 0 slides sideways, type 1 up and down; forward
 * brings the new screen in from the right or the bottom.
 */
public final class TransitionFactory {
	private TransitionFactory() {
	}

	public static ItemPair create(int type, boolean forward, int millis) {
		return new Slide(type, forward, millis);
	}
}
