package unnamed;

/**
 * The first run: checks that the phone's contacts can be used before registration opens, and
 * tells the user when they can't.
 */
final class AppController implements TaskListener {
	private AlertDialog busyDialog;

	final void start() {
		busyDialog = new AlertDialog("Busy", "Checking the contacts on this phone, please wait...", null, null);
		busyDialog.showBusy();
		AsyncTask.start(new PimAvailabilityTask(this), this);
	}

	public final void onResult(SyncResult task, Object result) {
		KeyMapper.getInstance().post(new DismissBusy(busyDialog));
		if (Boolean.TRUE.equals(result)) {
			new RegisterScreen().show();
		} else {
			new AlertDialog("Sorry!", "Zootta can't use the contacts on this phone, so it can't save or retrieve them.", (byte) 0).show();
		}
	}

	public final void onError(Exception ex) {
		KeyMapper.getInstance().post(new DismissBusy(busyDialog));
		new AlertDialog("Error", "Sorry! An error has occurred.\nError details:\n" + ex, (byte) 0).show();
	}
}
