package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A message dialog: a notice or error closed with OK, a question with two commands, or, with no
 * commands, a busy notice that the program closes.
 */
public final class AlertDialog extends ScreenBase {
	private static final LabeledItem OK = new LabeledItem("OK");

	/** Set on phones with little memory. */
	public static boolean lowMemory = false;

	/** Set on screens narrower than 240 pixels. */
	public static boolean lowResolution = false;

	public AlertDialog(String title, String text) {
		this(title, text, (byte) 1);
	}

	/**
	 * Type 0 is an error.
	 */
	public AlertDialog(String title, String text, byte type) {
		this(title, text, OK, null);
		if (type == 0) {
			setType("ErrorDialog");
		}
	}

	/**
	 * With both commands null the dialog is a busy notice.
	 */
	public AlertDialog(String title, String text, LabeledItem left, LabeledItem right) {
		super(title);
		Form body = new Form(text, lowResolution ? 3 : 4, 20);
		body.setEditable(false);
		body.setFocusable(false);
		add(body);
		if (left != null) {
			addCommand(left);
			setLeftKey(left);
		}
		if (right != null) {
			addCommand(right);
		}
		setPosition(left == null && right == null ? "South" : "Center");
	}

	/**
	 * Shows the busy notice and returns at once.
	 */
	public final void showBusy() {
		setCloseable(false);
		setAreaVisible("South", false);
	}

	/**
	 * Shows the dialog until it is closed or the time has passed.
	 */
	public final LabeledItem showFor(long millis) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				dismiss();
			}
		}, millis);
		LabeledItem chosen = show();
		timer.cancel();
		return chosen;
	}
}
