/*
 * Screen that asks for the user's mobile number and requests that the PIN be sent to their e-mail.
 * The constructor pre-fills the number field from the "msisdn" record, adding a leading "+" if it
 * is missing. On OK, handleCommand validates the number, shows a busy dialog and runs a
 * PinRequestTask through AsyncTask with this screen as listener. onResult or onError then close
 * that dialog and report the outcome. pendingRequest blocks a second request while one is in
 * flight, and savedNumber, readable through the static getter at the bottom, holds the digits last
 * entered.
 */
package unnamed;

import javax.microedition.rms.RecordStoreException;

import za.co.evroto.zootta.ZoottaMidlet;

public final class PinRetrievalScreen extends BaseScreen implements TaskListener {
    private SyncResult pendingRequest;
    private AlertDialog busyDialog;
    private RecordStorePersistence recordStore;
    private String savedNumber;
    private SearchField numberField;

    public PinRetrievalScreen(Panel parent) {
        super(parent);
        this.recordStore = ZoottaMidlet.getInstance().getRecordStorePersistence();
        this.savedNumber = null;
        this.numberField = new SearchField();
        this.setEnterAnimation(slideOut);
        this.setLayout(new BlockLayout(2));
        TextLabel header;
        (header = new TextLabel("PIN retrieval")).getStyle().setFont(defaultFont);
        this.add(header);
        Form intro;
        (intro = new Form(4, 200)).setFocusable(true);
        intro.setBordered(false);
        intro.setEditable(false);
        intro.getStyle().setBorder(null);
        intro.getStyle().setBackgroundColor(16777215);
        intro.setText("Fill in your mobile phone number and click 'Ok' to send your PIN to your registered e-mail address.");
        this.add(intro);

        try {
            this.recordStore.open();
            if (this.recordStore.hasKey("msisdn")) {
                this.savedNumber = (String)this.recordStore.get("msisdn");
            }

            // On a record-store error savedNumber stays null, so the field starts as just "+".
            this.recordStore.close();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }

        this.numberField.setInputMode(3);
        this.numberField.setAllowedChars(new String[]{"123"});
        this.add(RowFactory.create("Mobile number", this.numberField, defaultFont));
        if (this.savedNumber != null) {
            if (this.savedNumber.startsWith("+")) {
                this.numberField.setText(this.savedNumber);
            } else {
                this.numberField.setText("+" + this.savedNumber);
            }

            // Cleared after pre-filling, so from then on it only holds the number taken at the
            // next OK.
            this.savedNumber = null;
        } else {
            this.numberField.setText("+");
        }

        Panel buttonRow;
        (buttonRow = new Panel(new GridLayout(1, 3))).add(new TextLabel());
        CommandButton okButton;
        (okButton = new CommandButton(OK)).setText("Ok");
        okButton.setAlignment(4);
        buttonRow.add(okButton);
        this.add(buttonRow);
        this.addCommand(OK);
        this.addCommand(CANCEL);
        this.setDefaultCommand(CANCEL);
    }

    public final void handleCommand(Event event) {
        // While a request is outstanding, OK falls through to the base handler instead of starting
        // another.
        if (OK.equals(event.getCommand()) && this.pendingRequest == null) {
            this.savedNumber = this.numberField.getText();
            if (this.savedNumber.startsWith("+")) {
                // The number is kept without its "+": "+27820000000" becomes "27820000000", which
                // has eleven digits and no leading 0 and parses as a long, so it passes.
                this.savedNumber = this.savedNumber.substring(1);
            }

            boolean invalid = false;
            // A leading 0 marks a local-format number and fewer than nine digits is too short;
            // parseLong also rejects any non-digit text or a value beyond the long range.
            if (this.savedNumber.startsWith("0") || this.savedNumber.length() < 9) {
                invalid = true;
            }

            try {
                Long.parseLong(this.savedNumber);
            } catch (Exception e) {
                invalid = true;
            }

            if (invalid) {
                (new AlertDialog("Error", "Please enter your mobile number in international format (your country code followed by your number, with any leading '0' removed), e.g. +27820000000.", (byte)0)).show();
                return;
            }

            if (this.savedNumber.length() <= 0) {
                (new AlertDialog("Error", "Please enter your mobile number.", (byte)0)).show();
                return;
            }

            this.pendingRequest = new PinRequestTask(this);
            this.busyDialog = new AlertDialog("Busy", "Requesting your PIN, please wait...", null, null);
            this.busyDialog.showBusy();
            AsyncTask.start(this.pendingRequest, this);
        } else {
            super.handleCommand(event);
        }

    }

    public final void onResult(SyncResult request, Object result) {
        if (this.busyDialog != null) {
            KeyMapper.getInstance().post(new DismissBusy(this.busyDialog));
            this.busyDialog = null;
        }

        // A result for a different request, or a null result, is ignored apart from closing the
        // busy dialog.
        if (request.equals(this.pendingRequest) && result != null) {
            this.pendingRequest = null;
            boolean sent;
            // The task's result is a Boolean: true means the PIN was e-mailed, false that no
            // e-mail address is on the account.
            if (sent = (Boolean)result) {
                (new AlertDialog("Success", "Your PIN has been sent to your e-mail.\nNote! If you haven't received your PIN within 2 hours, please contact us on support@contactkeeper.example.")).showFor(15000L);
            } else {
                (new AlertDialog("Error", "Sorry, you do not have an email address registered to your account. Please request your pin by emailing us on support@contactkeeper.example.")).showFor(15000L);
            }

            this.setExitAnimation(slideOut);
            this.parent.show();
        }
    }

    public final void onError(Exception error) {
        if (this.busyDialog != null) {
            KeyMapper.getInstance().post(new DismissBusy(this.busyDialog));
            this.busyDialog = null;
        }

        // Clearing the guard lets the user press OK again to retry.
        this.pendingRequest = null;
        AlertDialog dialog;
        (dialog = new AlertDialog("Error", "Failed to request your PIN, ensure you have good network coverage and try again.", (byte)0)).showFor(15000L);
    }

    static String getSavedNumber(PinRetrievalScreen screen) {
        return screen.savedNumber;
    }
}
