/*
 * Lists the phone's contacts that have a phone number and sends an SMS invitation to the one
 * chosen. Sending runs as an AsyncTask while busyDialog shows; as long as busyDialog is set, no
 * second send starts. onResult or onError then dismisses the dialog and reports the outcome in a
 * 10-second alert.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.pim.PIMException;

/**
 * "Send Zootta to a friend": the phone's contacts that have a number; the chosen one gets the SMS
 * invitation.
 */
public final class InviteScreen extends BaseScreen implements TaskListener {
	private static final LabeledItem SEND = new LabeledItem("Send");
	private final FilterableList contactList;
	private AlertDialog busyDialog;
	private ContactData invited;

	public InviteScreen(Panel parent) {
		super(parent);
		setLayout(new BlockLayout(2));
		TextLabel title = new TextLabel("Send Zootta to a friend");
		title.getStyle().setFont(defaultFont);
		add(title);
		Vector contacts;
		try {
			contacts = PimContactEnumerator.getLinkedContacts();
		} catch (PIMException e) {
			e.printStackTrace();
			contacts = new Vector();
		}
		Form intro = new Form(contacts.isEmpty() ? "There are no contacts with a phone number on this phone."
				: "Choose a friend and click 'Send' to invite them by SMS.", 2, 100);
		intro.setEditable(false);
		intro.setFocusable(false);
		add(intro);
		contactList = new FilterableList(contacts);
		contactList.setRenderer(new SelectionRenderer(this));
		contactList.addListener(this);
		Panel listPanel = new Panel(new BorderLayout());
		listPanel.add("Center", contactList);
		add(listPanel);
		addCommand(SEND);
	}

	public final void handleCommand(Event event) {
		// Either the Send command or an action on the list itself starts a send.
		if ((SEND.equals(event.getCommand()) || contactList.equals(event.getSource())) && busyDialog == null) {
			// Kept in a field so that onResult can name the number the invitation went to.
			invited = (ContactData) contactList.getSelectedItem();
			if (invited == null) {
				new AlertDialog("Error", "Please choose a friend to invite.", (byte) 0).showFor(10000);
				return;
			}
			busyDialog = new AlertDialog("Busy", "Sending your invitation, please wait...", null, null);
			busyDialog.showBusy();
			AsyncTask.start(new SmsInviteSender(this, invited), this);
		} else {
			super.handleCommand(event);
		}
	}

	public final void onResult(SyncResult task, Object result) {
		// Dismissal is posted to the event thread, and clearing busyDialog lets the next send
		// start.
		KeyMapper.getInstance().post(new DismissBusy(busyDialog));
		busyDialog = null;
		new AlertDialog("Success", "Your invitation has been sent to " + invited.getPrimaryPhone() + ".").showFor(10000);
	}

	public final void onError(Exception ex) {
		KeyMapper.getInstance().post(new DismissBusy(busyDialog));
		busyDialog = null;
		new AlertDialog("Error", "Sorry, your invitation could not be sent. Please try again.\nError details:\n" + ex, (byte) 0).showFor(10000);
	}

	static FilterableList getTarget(InviteScreen screen) {
		return screen.contactList;
	}
}
