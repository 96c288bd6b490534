package unnamed;

/**
 * A slide from the first screen to the second, timed by an Interpolator.
 */
final class Slide extends ItemPair {
	private final int type;
	private final boolean forward;
	private final int millis;
	private Interpolator motion;

	Slide(int type, boolean forward, int millis) {
		this.type = type;
		this.forward = forward;
		this.millis = millis;
	}

	private int extent() {
		KeyMapper mapper = KeyMapper.getInstance();
		return type == 0 ? mapper.getScreenWidth() : mapper.getScreenHeight();
	}

	/**
	 * Starts on the first call after new screens are set; true while the slide runs.
	 */
	public final boolean isEnabled() {
		if (getFirstItem() == null) {
			return false;
		}
		if (motion == null) {
			motion = Interpolator.createLinear(0, extent(), millis);
			motion.start();
		}
		return !motion.isFinished();
	}

	public final void clearItems() {
		super.clearItems();
		motion = null;
	}

	public final void render(Graphics2 g) {
		int offset = motion.value();
		int size = extent();
		int first = forward ? -offset : offset;
		int second = forward ? size - offset : offset - size;
		paint(g, (Panel) getFirstItem(), first);
		paint(g, (Panel) getSecondItem(), second);
	}

	private void paint(Graphics2 g, Panel screen, int offset) {
		int dx = type == 0 ? offset : 0;
		int dy = type == 0 ? 0 : offset;
		g.translate(dx, dy);
		screen.paintScreen(g);
		g.translate(-dx, -dy);
	}
}
