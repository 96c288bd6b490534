package unnamed;

import java.io.IOException;

/**
 * The hovering avatar picture, moved by an Animation: it either bobs up and down until stopped,
 * or rises into place once when started and then calls its callback.
 */
public final class AnimatedAvatar extends BaseElement {
	private static final int EXTENT = 12;
	private static final int BOB_PERIOD = 600;
	private static final int INTRO_DELAY = 100;
	private static final int INTRO_PERIOD = 700;

	private final Animation animation;
	private final Callback2 done;
	private long startTime = -1;

	private AnimatedAvatar(Callback2 done) {
		this.done = done;
		Animation a = null;
		try {
			a = Animation.createFromImage(Group.load("/zootta_hover.png"), 0, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		animation = a;
	}

	/**
	 * An avatar that bobs while it is shown.
	 */
	public static AnimatedAvatar create() {
		AnimatedAvatar avatar = new AnimatedAvatar(null);
		if (avatar.animation != null) {
			avatar.animation.setYMotion(2, 0, BOB_PERIOD, 0, EXTENT / 2);
		}
		avatar.start();
		return avatar;
	}

	/**
	 * An avatar that, once started, rises into place and then runs the callback.
	 */
	public static AnimatedAvatar create(Callback2 done) {
		return new AnimatedAvatar(done);
	}

	/**
	 * Starts the motion from its beginning.
	 */
	public final void start() {
		if (animation != null) {
			if (done != null) {
				animation.setYMotion(2, INTRO_DELAY, INTRO_PERIOD, EXTENT, 0);
			}
			animation.advance(0);
		}
		startTime = System.currentTimeMillis();
		repaint();
	}

	public final void stopAnimation() {
		startTime = -1;
	}

	/**
	 * Moves the animation to its elapsed time: the bob runs back and forth through its motion, the
	 * rise calls the callback once it is over.
	 */
	public final boolean tick() {
		if (startTime < 0) {
			return false;
		}
		int elapsed = (int) (System.currentTimeMillis() - startTime);
		if (done == null) {
			int t = elapsed % (2 * BOB_PERIOD);
			if (animation != null) {
				animation.advance(t < BOB_PERIOD ? t : 2 * BOB_PERIOD - t);
			}
			return animation != null;
		}
		if (animation != null) {
			animation.advance(elapsed);
		}
		if (animation == null || animation.yMotion.isFinished()) {
			startTime = -1;
			done.run();
		}
		return true;
	}

	protected final Size getPreferredSize() {
		Group image = animation == null ? null : animation.getFrame();
		return image == null ? new Size(0, 0) : new Size(image.getWidth(), image.getHeight() + EXTENT);
	}

	public final void paint(Graphics2 g) {
		Group image = animation == null ? null : animation.getFrame();
		if (image == null) {
			return;
		}
		int[] clip = g.getClip();
		g.clipRect(getX(), getY(), getWidth(), getHeight());
		g.drawImage(image, getX() + animation.xMotion.value(), getY() + animation.yMotion.value());
		g.setClip(clip);
	}
}
