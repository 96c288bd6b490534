package unnamed;

/**
 * A piece of one RichText segment that stands on one line: where it starts in the segment's text,
 * how long and how wide it is, and the next piece of the same focusable segment.
 */
final class TextRun {
	ChainSegment segment;
	int offset;
	int length;
	int width;
	TextRun next;

	TextRun(RichText owner) {
	}

	/**
	 * Stops the label's scrolling text.
	 */
	static void release(TextLabel label) {
		label.startScrolling(0L, false);
	}
}
