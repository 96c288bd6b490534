package unnamed;

/**
 * Closes a dialog on the event thread.
 */
public final class DismissBusy implements Runnable {
	private final ScreenBase dialog;

	public DismissBusy(ScreenBase dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		dialog.dismiss();
	}
}
