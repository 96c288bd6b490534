package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The UI's display: one event thread runs the posted work and the keys, shows the current screen
 * with its transition, ticks the animations and paints.
 */
public final class KeyMapper implements Runnable {
	static final Object monitor = new Object();

	private static KeyMapper instance;

	private final Vector queue = new Vector();
	private Thread thread;
	private Menu host;
	Panel current;
	private Panel previous;
	private ItemPair transition;
	private boolean dirty = true;
	private long lastTick;

	private KeyMapper() {
	}

	public static void initialize(MIDlet midlet) {
		KeyMapper mapper = new KeyMapper();
		mapper.host = PlatformFactory.getInstance().createMenu();
		mapper.host.start(midlet);
		instance = mapper;
		mapper.thread = new Thread(mapper, "event");
		mapper.thread.start();
	}

	public static KeyMapper getInstance() {
		return instance;
	}

	public final boolean isEventThread() {
		return Thread.currentThread() == thread;
	}

	/**
	 * Runs the work on the event thread, after the work posted before it.
	 */
	public final void post(Runnable work) {
		synchronized (monitor) {
			queue.addElement(work);
			monitor.notifyAll();
		}
	}

	final void repaint() {
		dirty = true;
	}

	public final int getGameAction(int keyCode) {
		if (keyCode == Panel.LEFT_SOFT || keyCode == Panel.RIGHT_SOFT) {
			return 0;
		}
		try {
			return host.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	public final int getScreenWidth() {
		return host.getWidth();
	}

	final int getScreenHeight() {
		return host.getHeight();
	}

	/**
	 * The screen shown, or the one under the dialog shown.
	 */
	public final Panel getCurrentScreen() {
		return current instanceof ScreenBase ? ((ScreenBase) current).below : current;
	}

	final Panel getPreviousScreen() {
		return previous;
	}

	/**
	 * Makes the screen the current one, with the leaving screen's exit transition or else the new
	 * screen's enter transition; dialogs come and go without one.
	 */
	public final void setScreen(Panel screen, boolean handleSuspend) {
		if (screen == current) {
			repaint();
			return;
		}
		previous = current;
		boolean dialog = screen instanceof ScreenBase || previous instanceof ScreenBase;
		if (previous != null && !(screen instanceof ScreenBase)) {
			previous.onHide();
		}
		if (previous != null && !dialog) {
			ItemPair t = previous.getExitAnimation() != null ? previous.getExitAnimation() : screen.getEnterAnimation();
			if (t != null) {
				t.clearItems();
				t.setItems(previous, screen);
				transition = t;
			}
		}
		current = screen;
		screen.activated();
		repaint();
	}

	/**
	 * Runs the work and returns when it is done; on the event thread the work goes to a worker
	 * thread and the events keep being handled meanwhile.
	 */
	final void invokeAndBlock(Runnable work) {
		if (!isEventThread()) {
			work.run();
			return;
		}
		InvokeRunner runner = new InvokeRunner(work, 0);
		InvokeRunner.enqueue(runner);
		while (!runner.isFinished()) {
			processNext();
		}
	}

	/**
	 * Hands the text from the phone's text editor to its field.
	 */
	static void deliverText(final SearchField target, final String text) {
		instance.post(new Runnable() {
			public void run() {
				target.setText(text);
			}
		});
	}

	final void editText(SearchField field, String text, int maxSize, int constraints) {
		host.editText(field, text, maxSize, constraints);
	}

	/**
	 * A key ends the running transition and goes to the current screen.
	 */
	final void keyPressed(int keyCode) {
		endTransition();
		if (current != null) {
			current.keyPressed(keyCode);
		}
	}

	final void keyReleased(int keyCode) {
		endTransition();
		if (current != null) {
			current.keyReleased(keyCode);
		}
	}

	private void endTransition() {
		if (transition != null) {
			transition.clearItems();
			transition = null;
			repaint();
		}
	}

	public final void run() {
		while (true) {
			processNext();
		}
	}

	private void processNext() {
		Runnable work = null;
		synchronized (monitor) {
			if (queue.isEmpty()) {
				try {
					monitor.wait(transition != null ? 20 : 50);
				} catch (InterruptedException e) {
					return;
				}
			}
			if (!queue.isEmpty()) {
				work = (Runnable) queue.elementAt(0);
				queue.removeElementAt(0);
			}
		}
		try {
			if (work != null) {
				work.run();
			}
			long now = System.currentTimeMillis();
			if (now - lastTick >= 50) {
				lastTick = now;
				if (current != null && current.tickScreen()) {
					dirty = true;
				}
			}
			if (dirty || transition != null) {
				update();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Paints the current screen, or the running transition, now.
	 */
	public final void update() {
		if (current == null) {
			return;
		}
		dirty = false;
		Graphics g = host.getGraphics();
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, getScreenWidth(), getScreenHeight());
		Graphics2 g2 = new Graphics2(g);
		if (transition != null && transition.isEnabled()) {
			transition.render(g2);
		} else {
			endTransition();
			current.paintScreen(g2);
		}
		host.flush();
	}
}
