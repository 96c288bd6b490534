/*
 * Drives the app's menus and its contact-sync jobs: showScreen maps a short screen code to a menu,
 * form, dialog or action. The action paths show a busy dialog, create a fresh ContactSyncer and
 * start a background SyncTask. The task reports back through onResult or onError, which dismiss
 * the busy dialog, pick a message from pendingAction and the task's result code, and clear the
 * task. syncTask, connection, busyDialog and pendingAction are shared between the start paths and
 * these callbacks, so only one job's state is held at a time, and isWorking reports whether a task
 * is still outstanding.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.pim.PIMException;
import javax.microedition.rms.RecordStoreException;

import za.co.evroto.zootta.ContactSyncer;
import za.co.evroto.zootta.ZoottaMidlet;

/**
 * Receives a running task's outcome through onResult or onError, the TaskListener callbacks.
 */
public final class SyncController implements TaskListener {

	/**
	 * Read once, when the class is initialised, so ZoottaMidlet's instance must already exist by
	 * then; changing the setting later does not change icons loaded afterwards.
	 */
	private static boolean smallIcons = ZoottaMidlet.getInstance().isSmallIcons();

	/**
	 * Non-null from the moment a start path creates the task until onResult, onError or a failed
	 * start clears it; isWorking depends on this.
	 */
	private SyncTask syncTask;

	// the actual contact syncing system
	private ContactSyncer connection;

	// the wait dialog
	private AvatarProgressScreen busyDialog;

	// action currently being performed (used for error messages etc.)
	private short pendingAction = -1;

	/**
	 * What is done when the main menu opens: 1 starts a save, 2 a retrieve,
	 * 5 or 6 a download; any other value only shows the menu.
	 */
	private int mode = 0;

	// "warning" options
	private static LabeledItem okOption = new LabeledItem("OK");
	/**
	 * Shared by every retrieve confirmation; startRetrieve treats the returned item as a go-ahead
	 * only if it equals okOption.
	 */
	private static LabeledItem cancelOption = new LabeledItem("Cancel");

	/**
	 * Loads the icon at its own size, or shrunk to 16x16 when smallIcons is set; an IOException
	 * yields null, so a menu entry can end up with no icon.
	 */
	private static Group loadIcon(String path) {
		try {
			Group group = null;
			if (!smallIcons) {
				group = Group.load(path);
			} else {
				group = Group.load(path).resize(16, 16);
			}
			return group;
		} catch (IOException e) {
			return null;
		}
	}

	public SyncController() {
	}

	/**
	 * Returns at once after showing the splash; LoginCheckTask runs on a new Timer after a 2000 ms
	 * delay and is handed both this controller and that timer.
	 */
	public void startSync() {
		SplashScreen splash = new SplashScreen();
		splash.show();

		Timer t = new Timer();
		t.schedule(new LoginCheckTask(this, t), 2000);
	}

	public AvatarProgressScreen getBusyDialog() {
		return busyDialog;
	}

	/**
	 * True only while a task is outstanding, that is, between a successful start and the matching
	 * callback.
	 */
	public boolean isWorking() {
		if (syncTask != null) {
			return true;
		}
		return false;
	}

	/**
	 * Read only when screen 0 is shown and never reset here, so it must be set before
	 * showScreen(0), and every later showScreen(0) starts the same action again.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Unknown codes return without showing anything. Codes 1, 2, 3 and 11 build submenus whose
	 * parent is the current screen, 4 to 6 open the account form, 7 help, 8 to 10 the invite
	 * screen, and 21 to 24 start or confirm jobs. The short values given to menu entries line up
	 * with cases of this switch.
	 */
	public void showScreen(short screen) {
		ResultEntry item;
		switch (screen) {
		case 0: {
			// main menu; the current mode may start an action straight away
			OptionMenu menu = new OptionMenu(null);
			boolean animatedAvatar = ZoottaMidlet.getInstance()
					.isAnimatedAvatar();

			item = new ResultEntry(
					"Manage contacts",
					loadIcon("/icons/icon_sync.png"),
					"Allows you to save or retrieve your contacts to your personal Zootta secure account",
					(short) 1);
			menu.add(item);

			item = new ResultEntry(
					"My account & Help",
					loadIcon("/icons/icon_settings.png"),
					"Allows you to edit and manage your Zootta account, get Help and more.",
					(short) 2);
			menu.add(item);

			item = new ResultEntry(
					"Zootta for a friend",
					loadIcon("/icons/icon_zootta.png"),
					animatedAvatar ? "Allows you to recommend Zootta to your contact list and friends & family."
							: "Allows you to recommend Zootta to friends.",
					(short) 3);
			menu.add(item);

			// The main menu is posted through KeyMapper inside a CallbackRunner rather than shown
			// here, and the mode check below runs right after the post.
			KeyMapper.getInstance().post(new CallbackRunner(this, menu));

			// For example, mode 5 and mode 6 both reach startDownload; mode 0 only leaves the
			// menu.
			if (mode == 1) {
				startSave();
			} else if (mode == 2) {
				startRetrieve();
			} else if (mode == 5 || mode == 6) {
				startDownload();
			}
		}
			break;
		case 1: {

			// Whether the "email" key exists decides if the e-mail option is enabled; a
			// RecordStoreException is printed and treated as no address.
			RecordStorePersistence prefs = ZoottaMidlet.getInstance().getRecordStorePersistence();
			boolean emailAvailable = false;
			try {
				prefs.open();
				emailAvailable = prefs.hasKey("email");
				prefs.close();
			} catch (RecordStoreException e) {
				e.printStackTrace();
				emailAvailable = false;
			}

			OptionMenu menu = new OptionMenu(KeyMapper.getInstance()
					.getCurrentScreen());
			boolean animatedAvatar = ZoottaMidlet.getInstance()
					.isAnimatedAvatar();

			item = new ResultEntry(
					"Save my contacts",
					loadIcon("/icons/icon_sync_phone2web.png"),
					"Save your contacts to your personal Zootta account.",
					(short) 21, true);
			menu.add(item);

			item = new ResultEntry(
					"Retrieve my contacts",
					loadIcon("/icons/icon_sync_web2phone.png"),
					animatedAvatar ? "Download all your contacts or just the contacts you need from your Zootta account to this phone."
							: "Download some or all of the contacts from your personal account onto this phone.",
					(short) 11, true);
			menu.add(item);

			// Without an address the entry gets code -1 and false, and its text tells the user to
			// add one instead.
			if (emailAvailable) {
				item = new ResultEntry(
						"Send contacts to my e-mail",
						loadIcon("/icons/icon_save2email.png"),
						animatedAvatar ? "Send your contacts to your e-mail account as a CSV file attachment. You can use this file to import your contacts to Microsoft Outlook, G-Mail and Yahoo! Mail."
								: "Send your contacts to your e-mail account as a CSV file attachment.",
						(short) 23, true);
			} else {
				item = new ResultEntry(
						"Send contacts to my e-mail",
						loadIcon("/icons/icon_save2email.png"),
						animatedAvatar ? "Please add your e-mail address in the \"My Account\" menu to make use of this service and the Zootta website www.sync-service.example"
								: "Please add your e-mail address in the \"My Account\" menu to make use of this service.",
						(short) -1, false);
			}
			menu.add(item);

			menu.show();
		}
			break;
		case 21: {
			LabeledItem continueItem = new LabeledItem("Proceed");

			AlertDialog warnDialog;

			// The warning text depends on whether ContactSyncer.savedContacts is positive. Only Proceed
			// starts the save.
			if (ContactSyncer.savedContacts > 0) {
				warnDialog = new AlertDialog(
						"Warning!",
						"This will overwrite and update the contacts saved in your personal Zootta account with the contacts currently stored on this phone.",
						continueItem, BaseScreen.CANCEL);
			} else {
				warnDialog = new AlertDialog("Warning!",
						"This will save the contacts on this phone to your personal account.",
						continueItem, BaseScreen.CANCEL);
			}
			// show() returns the chosen item, which is compared by identity with continueItem;
			// choosing Cancel leaves everything untouched.
			if (warnDialog.show() == continueItem) {
				startSave();
			}
		}
			break;
		case 22:
			startRetrieve();
			break;
		case 2: {

			RecordStorePersistence prefs = ZoottaMidlet.getInstance().getRecordStorePersistence();
			boolean emailAvailable = false;
			try {
				prefs.open();
				emailAvailable = prefs.hasKey("email");
				prefs.close();
			} catch (RecordStoreException e) {
				e.printStackTrace();
				emailAvailable = false;
			}

			OptionMenu menu = new OptionMenu(KeyMapper.getInstance()
					.getCurrentScreen());
			boolean animatedAvatar = ZoottaMidlet.getInstance()
					.isAnimatedAvatar();

			item = new ResultEntry(
					"Change my mobile number",
					loadIcon("/icons/icon_change_email.png"),
					animatedAvatar ? "Changed your mobile number? Update it here, and if you choose Zootta will notify your contacts via email."
							: "Update Zootta with your new number",
					(short) 4, true);
			menu.add(item);

			// Only the label and text change with the stored address; both variants use code 5.
			if (emailAvailable) {
				item = new ResultEntry(
						"Change my e-mail address", loadIcon("/icons/icon_change_email.png"), animatedAvatar ? "Update your account with a new e-mail address."
								: "Change your account e-mail address", (short) 5, true);
			} else {
				item = new ResultEntry(
						"Add my e-mail address",
						loadIcon("/icons/icon_change_email.png"),
						animatedAvatar ? "Add your e-mail address to your account. This will allow you to make use of the web and send your contacts to your e-mail."
								: "Add an e-mail address to your account",
						(short) 5, true);
			}
			menu.add(item);

			item = new ResultEntry(
					"Change my PIN",
					loadIcon("/icons/icon_change_email.png"),
					"Change your login PIN",
					(short) 6, true);
			menu.add(item);

			item = new ResultEntry(
					"Help",
					loadIcon("/icons/icon_help.png"),
					animatedAvatar ? "Click here for support, to view our terms and conditions and much more."
							: "Click here for help and support.",
					(short) 7, true);
			menu.add(item);

			menu.show();
		}
			break;
		case 7:
			HelpScreen helpMenu = new HelpScreen(KeyMapper.getInstance()
					.getCurrentScreen());
			helpMenu.show();
			break;
		// The screen code itself is passed to AccountChangeForm; if its constructor throws a
		// RecordStoreException, the trace is printed and no form appears.
		case 4:
		case 5:
		case 6: {
			try {
				AccountChangeForm form = new AccountChangeForm(KeyMapper
						.getInstance().getCurrentScreen(), screen);
				form.show();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
			break;
		case 8:
		case 9:
		case 10: {
			InviteScreen invite = new InviteScreen(KeyMapper.getInstance()
					.getCurrentScreen());
			invite.show();
		}
			break;
		case 3: {
			OptionMenu menu = new OptionMenu(KeyMapper.getInstance()
					.getCurrentScreen());
			boolean animatedAvatar = ZoottaMidlet.getInstance()
					.isAnimatedAvatar();

			item = new ResultEntry("Send Zootta to a friend",
					loadIcon("/icons/icon_zootta_send.png"),
					animatedAvatar ? "Tell a particular friend or contact about Zootta via a sms."
							: "Tell a friend about Zootta via a sms.",
					(short) 8, true);
			menu.add(item);

			menu.show();
		}
			break;
		// Selective retrieval goes to case 24, while full retrieval goes to case 22 and then to
		// startRetrieve's own confirmation.
		case 11: {
			OptionMenu menu = new OptionMenu(KeyMapper.getInstance()
					.getCurrentScreen());
			boolean animatedAvatar = ZoottaMidlet.getInstance()
					.isAnimatedAvatar();

			item = new ResultEntry(
					"Retrieve selective contacts",
					loadIcon("/icons/icon_sync_phone2web.png"),
					"Download the contacts you need from your Zootta account to this phone. This will NOT overwrite the contacts on this phone",
					(short) 24, true);
			menu.add(item);

			item = new ResultEntry(
					"Retrieve all contacts",
					loadIcon("/icons/icon_sync_web2phone.png"),
					animatedAvatar ? "Download all contacts saved in your Zootta account. NOTE! This process will overwrite the contacts on this phone and update them with the contacts saved in your Zootta account."
							: "Download all contacts from your Zootta account and overwrite the contacts on this phone with those from your account.",
					(short) 22, true);
			menu.add(item);

			menu.show();
		}
			break;
		case 23: {
			// Every start path calls reset before the job begins; onError later reads isCancelled
			// and isProxyError from ZoottaService.
			ZoottaService.reset();

			// show busy dialog
			busyDialog = new AvatarProgressScreen(
					"Busy...",
					"Sending your contacts to your e-mail address. Please wait....");
			busyDialog.showProgress();
			// 23 makes onResult show the e-mail success message.
			pendingAction = 23;

			// create task to call contact syncer
			syncTask = new SyncTask(this, (short) 4);

			// A PIMException means no task was started, so the busy dialog is dismissed and
			// syncTask cleared, which makes isWorking false again before the error is shown.
			try {
				String sessionId = ZoottaMidlet.getInstance().getHttpSessionId();
				// connection is set before start so the running task can reach it through
				// getConnection(this).
				connection = new ContactSyncer(sessionId);

				AsyncTask.start(syncTask, this);
			} catch (PIMException e) {
				busyDialog.dismiss();
				busyDialog = null;
				syncTask = null;

				// display error dialog
				AlertDialog dialog = new AlertDialog(
						"Error",
						"Your request was unsuccessful. Please try again and if the problem persists, restart Zootta. Ensure that you have good network coverage.");
				dialog.show();
			}
		}
			break;
		case 24: {
			ZoottaService.reset();

			// show busy dialog
			busyDialog = new AvatarProgressScreen("Busy...",
					"Retrieving your contact list. Please be patient.");
			busyDialog.showProgress();
			// 24 makes onResult open a ContactSelectScreen on the returned list instead of showing
			// a success alert.
			pendingAction = 24;

			// create task to call contact syncer
			syncTask = new SyncTask(this, (short) 5);

			try {
				String sessionId = ZoottaMidlet.getInstance()
						.getHttpSessionId();
				connection = new ContactSyncer(sessionId);

				AsyncTask.start(syncTask, this);
			} catch (PIMException e) {
				busyDialog.dismiss();
				busyDialog = null;
				syncTask = null;

				// display error dialog
				AlertDialog dialog = new AlertDialog(
						"Error",
						"Sorry, we could not download your contacts onto this phone. Please try again and if the problem persists restart Zootta. Ensure that you have good Network coverage.");
				dialog.show();
			}
		}

		// Also the end of case 24, which falls through to this return.
		default:
			return;
		}
	}

	/**
	 * Sets pendingAction 21 and starts task type 2 with no confirmation; case 21 of showScreen
	 * asks first, but a save started by mode 1 skips that warning.
	 */
	private void startSave() {

		ZoottaService.reset();

		// show busy dialog
		busyDialog = new AvatarProgressScreen(
				"Busy...",
				"Saving your contacts. This may take a little longer, depending on the number of contacts. Please be patient.");
		busyDialog.showProgress();
		pendingAction = 21;

		// create task to call contact syncer
		syncTask = new SyncTask(this, (short) 2);

		try {
			String sessionId = ZoottaMidlet.getInstance().getHttpSessionId();
			connection = new ContactSyncer(sessionId);

			AsyncTask.start(syncTask, this);
		} catch (PIMException e) {
			busyDialog.dismiss();
			busyDialog = null;
			syncTask = null;

			// display error dialog
			AlertDialog dialog = new AlertDialog(
					"Error",
					"Sorry, we could not access the contacts on this phone; please try again and if the problem persists, restart Zootta. Ensure that you have good network coverage.");
			dialog.show();
		}
	}

	/**
	 * Confirms first; if the user cancels, only ZoottaService.reset has run and no task, dialog or
	 * pendingAction is set.
	 */
	private void startRetrieve() {
		ZoottaService.reset();

		AlertDialog dialog = new AlertDialog(
				"Warning!",
				"This will overwrite the contacts on this phone with the contacts last saved in your Zootta account. Click \"Ok\" to proceed, or \"Cancel\" to go back.",
				cancelOption, okOption);

		// Cancel is listed before OK; anything other than okOption, including Cancel, ends here.
		if (dialog.show().equals(okOption)) {

			// show busy dialog
			busyDialog = new AvatarProgressScreen(
					"Busy...",
					"Retrieving your contacts. This may take a little longer depending on the number of contacts. Thank you for your patience.");
			busyDialog.showProgress();
			pendingAction = 22;

			// create task to call contact syncer
			syncTask = new SyncTask(this, (short) 3);

			try {
				String sessionId = ZoottaMidlet.getInstance().getHttpSessionId();
				connection = new ContactSyncer(sessionId);

				AsyncTask.start(syncTask, this);
			} catch (PIMException e) {
				busyDialog.dismiss();
				busyDialog = null;
				syncTask = null;

				// display error dialog
				AlertDialog errDialog = new AlertDialog(
						"Error",
						"Sorry, we could not download your contacts onto this phone. Please try again and if the problem persists restart Zootta. Ensure that you have good Network coverage.");
				errDialog.show();
			}
		}
	}

	/**
	 * Sets pendingAction 25 and starts task type 6; onResult has no success case for 25, so a
	 * successful download shows no success alert.
	 */
	private void startDownload() {
		ZoottaService.reset();

		// show busy dialog
		busyDialog = new AvatarProgressScreen(
				"Busy...",
				"Retrieving your contacts. This may take a little longer depending on the number of contacts. Thank you for your patience.");
		busyDialog.showProgress();
		pendingAction = 25;

		// create task to call contact syncer
		syncTask = new SyncTask(this, (short) 6);

		try {
			String sessionId = ZoottaMidlet.getInstance().getHttpSessionId();
			connection = new ContactSyncer(sessionId);

			AsyncTask.start(syncTask, this);
		} catch (PIMException e) {
			busyDialog.dismiss();
			busyDialog = null;
			syncTask = null;

			// display error dialog
			AlertDialog errDialog = new AlertDialog(
					"Error",
					"Sorry, we could not download your contacts onto this phone. Please try again and if the problem persists restart Zootta. Ensure that you have good Network coverage.");
			errDialog.show();
		}
	}

	/**
	 * Dismisses the busy dialog, reports a failure code or a success message, then clears the task
	 * and resets pendingAction to -1.
	 */
	public void onResult(SyncResult result, Object attachment) {

		// hide the busy dialog
		if (busyDialog != null) {
			// The dismissal is queued through KeyMapper, and the field is cleared at once so a
			// later callback cannot post it again.
			KeyMapper.getInstance().post(new DismissBusy(busyDialog));
			busyDialog = null;
		}

		// report the task's outcome
		if (syncTask != null) {
			// Failure code 2 means the phone has no contacts, and codes 3, 4 and 5 mean the
			// account has none; any other failure code shows nothing. This branch returns early
			// and leaves pendingAction as it was.
			if (!SyncTask.isSuccessful(syncTask)) {
				switch (SyncTask.getResultCode(syncTask)) {

				case 2: {
					AlertDialog info = new AlertDialog(
							"Sorry!",
							"There are no contacts stored on this phone. If your contacts are saved in the Sim memory please copy them to your phone memory.");
					info.show();
				}
					break;

				case 3:
				case 4:
				case 5: {
					AlertDialog info = new AlertDialog(
							"Sorry!",
							"There are no saved contacts in your personal Zootta account. Please add contacts to your account using the \"Save my contacts\" menu option.");
					info.show();
				}
					break;
				}
				syncTask = null;
				return;
			}

			AlertDialog info = null;
			// For example, a successful save (pendingAction 21) shows "Success" through
			// showFor(15000), while 25 or -1 shows nothing.
			switch (pendingAction) {

			case 21:
				info = new AlertDialog(
						"Success",
						"Your contacts have been saved to your personal Zootta account. Visit www.sync-service.example to view and edit your contacts.");
				break;

			case 22:
				info = new AlertDialog("Success",
						"Your contacts have been successfully retrieved.");
				break;

			case 23:
				info = new AlertDialog("Success",
						"Your contacts have been sent to your e-mail.");
				break;

			case 24: {
				// For action 24 the attachment must be a Vector, otherwise this cast throws.
				Vector contactList = (Vector) attachment;
				ContactSelectScreen selectDialog = new ContactSelectScreen(
						contactList, KeyMapper.getInstance()
								.getCurrentScreen());
				selectDialog.show();
			}
				break;

			}
			if (info != null) {
				info.showFor(15000);
			}
		}

		// lose the sync task
		if (syncTask != null) {
			syncTask = null;
		}

		// reset state
		pendingAction = -1;
	}

	/**
	 * The stack trace is always printed. A cancellation is checked before a proxy error, and
	 * everything else gets a generic message that includes the exception text.
	 */
	public void onError(Exception ex) {
		// hide the busy dialog
		if (busyDialog != null) {
			KeyMapper.getInstance().post(new DismissBusy(busyDialog));
			busyDialog = null;
		}

		AlertDialog error;
		ex.printStackTrace();
		if (ZoottaService.isCancelled()) {
			// For example, cancelling a selective retrieval (24) shows "Retrieval process
			// cancelled.", while 23 or 25 falls to the default text.
			switch (pendingAction) {
			case 21:
				error = new AlertDialog("Cancelled", "Save process cancelled.");
				break;
			case 22:
			case 24:
				// show cancel message
				error = new AlertDialog("Cancelled",
						"Retrieval process cancelled.");
				break;
			default:
				// show cancel message
				error = new AlertDialog("Cancelled", "The request was cancelled.");
				break;
			}
			error.showFor(15000);
		} else if (ZoottaService.isProxyError()) {
			// proxy error
			error = new AlertDialog(
					"Error",
					"We could not contact the Zootta server because the mobile network's proxy server is getting in the way!\nPlease change your phone's Internet settings: remove the proxy server and ensure your APN settings are correct, or go to www.sync-service.example for more help.",
					(byte) 0);
			// Proxy and generic errors are shown with showFor(30000), twice the value used for
			// cancellations.
			error.showFor(30000);
		} else {
			// The exception's string form is appended after "Error details:".
			error = new AlertDialog("Error",
					"Sorry! An error has occurred. Please make sure you have data coverage, refresh the app and try again later.\nError details:\n"
							+ ex);
			error.showFor(30000);
		}

		if (syncTask != null) {
			syncTask = null;
		}

		pendingAction = -1;
	}

	/**
	 * A package-level static accessor that returns the ContactSyncer created by the most recent
	 * start, or null if no job has started yet.
	 */
	static ContactSyncer getConnection(SyncController controller) {
		return controller.connection;
	}
}
