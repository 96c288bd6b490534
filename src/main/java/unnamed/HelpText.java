package unnamed;

/**
 * Help text that shows each new text top-down, a few pixels more on every animation tick.
 */
public final class HelpText extends RichText {
	private final int speed;
	private int revealed;

	/**
	 * @param speed the pixels revealed per tick
	 */
	public HelpText(int speed) {
		this.speed = speed;
	}

	public final void setText(String text) {
		revealed = 0;
		super.setText(text);
	}

	public final boolean tick() {
		if (revealed >= getHeight()) {
			return false;
		}
		revealed = Math.min(revealed + speed, getHeight());
		return true;
	}

	public final void paint(Graphics2 g) {
		int[] clip = g.getClip();
		g.clipRect(getX(), getY(), getWidth(), revealed);
		super.paint(g);
		g.setClip(clip);
	}
}
