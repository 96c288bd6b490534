/*
 * Bridges the platform's full-screen canvas to the UI's event thread. start creates the canvas and
 * shows it, and the drawing, size and key-code queries all go to that canvas, so start must run
 * before any of them. Key presses and releases become Runnables posted to KeyMapper, so screens
 * handle them on its thread in order with other posted work. editText swaps a text editor in for
 * the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The canvas side of the display: a full-screen GameCanvasHost whose keys go to the event thread,
 * and the phone's text editor for typing into a field.
 */
public final class GameHost extends Menu {
	/**
	 * Set by start and used by editText to switch what is shown; it is static, so every instance
	 * shares it.
	 */
	static javax.microedition.lcdui.Display display;
	static final Command submitCommand = new Command("OK", Command.OK, 1);
	private static final Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);
	private static final Object lock = new Object();

	private GameCanvasHost canvas;
	ScreenListener textBox;
	SearchField textTarget;

	static Object getLock() {
		return lock;
	}

	static Displayable getCanvas(GameHost host) {
		return host.canvas;
	}

	final void start(MIDlet midlet) {
		display = javax.microedition.lcdui.Display.getDisplay(midlet);
		canvas = new GameCanvasHost(this);
		canvas.setFullScreenMode(true);
		display.setCurrent(canvas);
	}

	final Graphics getGraphics() {
		return canvas.getGraphics();
	}

	final void flush() {
		canvas.flushGraphics();
	}

	final int getWidth() {
		return canvas.getWidth();
	}

	final int getHeight() {
		return canvas.getHeight();
	}

	final int getGameAction(int keyCode) {
		return canvas.getGameAction(keyCode);
	}

	/**
	 * Builds the editor with OK and Cancel, sends its commands to the canvas and records field as
	 * where the text goes. The canvas is marked unfinished and run on a new thread before the
	 * editor replaces it on screen.
	 */
	final void editText(SearchField field, String text, int maxSize, int constraints) {
		textBox = new ScreenListener("Edit", text, maxSize, constraints);
		textBox.addCommand(submitCommand);
		textBox.addCommand(cancelCommand);
		textBox.setCommandListener(canvas);
		textTarget = field;
		canvas.setFinished(false);
		new Thread(canvas).start();
		display.setCurrent(textBox);
	}

	/**
	 * Posts the key instead of handling it here, so it is handled on the event thread after work
	 * posted earlier; host is not used.
	 */
	static void onKeyPressed(GameHost host, final int keyCode) {
		KeyMapper.getInstance().post(new Runnable() {
			public void run() {
				KeyMapper.getInstance().keyPressed(keyCode);
			}
		});
	}

	static void onKeyReleased(GameHost host, final int keyCode) {
		KeyMapper.getInstance().post(new Runnable() {
			public void run() {
				KeyMapper.getInstance().keyReleased(keyCode);
			}
		});
	}

	static void onPointerDragged(GameHost host, int x, int y) {
	}

	static void onPointerPressed(GameHost host, int x, int y) {
	}

	static void onPointerReleased(GameHost host, int x, int y) {
	}

	static void onSizeChanged(GameHost host, int width, int height) {
		repaintLater();
	}

	static void onShow(GameHost host) {
		repaintLater();
	}

	static void onHide(GameHost host) {
	}

	/**
	 * KeyMapper.initialize starts the host before it stores the instance, so a size or show event
	 * can arrive while getInstance is still null; the check skips the repaint then.
	 */
	private static void repaintLater() {
		KeyMapper mapper = KeyMapper.getInstance();
		if (mapper != null) {
			mapper.repaint();
		}
	}
}
