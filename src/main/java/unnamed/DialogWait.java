package unnamed;

/**
 * Waits, off the event thread, until its dialog is dismissed.
 */
final class DialogWait implements Runnable {
	private final ScreenBase dialog;

	DialogWait(ScreenBase dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		dialog.waitDismissed();
	}
}
