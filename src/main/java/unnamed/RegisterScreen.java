/*
 * Registration form for a name, a mobile number, an optional e-mail and a five-digit PIN entered
 * twice. On OK, handleCommand checks the fields in a fixed order and stops at the first failure
 * with an alert. When all checks pass it shows a busy dialog and starts a QueryTask through
 * AsyncTask. onResult reads the server's Hashtable reply: a nonzero "result" code becomes an error
 * alert. Code 0 stores the session id on the midlet, saves the number, PIN and any returned e-mail
 * in the record store, and asks the view controller for screen 0. pendingRequest blocks a second
 * submission until a reply or an error arrives.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.rms.RecordStoreException;

import za.co.evroto.zootta.ZoottaMidlet;

public final class RegisterScreen extends BaseScreen implements TaskListener {
    private SearchField nameField;
    private SearchField mobileField;
    private SearchField emailField;
    private SearchField pinField;
    private SearchField confirmPinField;
    private SyncResult pendingRequest;
    private RecordStorePersistence recordStore;
    private AlertDialog busyDialog;

    public RegisterScreen() {
        // There is no parent screen and back navigation is turned off below, so Exit is made the
        // default command instead of a return.
        super(null);
        this.nameField = new SearchField();
        this.mobileField = new SearchField();
        this.emailField = new SearchField();
        this.pinField = new SearchField();
        this.confirmPinField = new SearchField();
        this.recordStore = ZoottaMidlet.getInstance().getRecordStorePersistence();
        this.setEnterAnimation(null);
        this.setExitAnimation(null);
        this.mobileField.setInputMode(3);
        this.mobileField.setAllowedChars(new String[]{"123"});
        // The field starts with "+" to prompt international format; handleCommand strips it again
        // before checking.
        this.mobileField.setText("+");
        this.emailField.setInputMode(1);
        this.pinField.setInputMode(2);
        this.pinField.setAllowedChars(new String[]{"123"});
        this.confirmPinField.setInputMode(2);
        this.confirmPinField.setAllowedChars(new String[]{"123"});
        this.setLayout(new BlockLayout(2));
        TextLabel header;
        (header = new TextLabel("Register")).getStyle().setFont(defaultFont);
        this.add(header);
        Form intro;
        (intro = new Form(2, 100)).getStyle().setFont(smallFont);
        intro.getFocusStyle().setFont(smallFont);
        intro.setBordered(false);
        intro.setEditable(false);
        intro.getFocusStyle().setBorder(null);
        intro.getStyle().setBorder(null);
        intro.setText("Please enter your account details:");
        this.add(intro);
        this.add(RowFactory.create("Name", this.nameField, defaultFont));
        this.add(RowFactory.create("Mobile number", this.mobileField, defaultFont));
        this.add(RowFactory.create("E-mail (recommended)", this.emailField, defaultFont));
        this.add(RowFactory.create("5 digit numeric PIN", this.pinField, defaultFont));
        this.add(RowFactory.create("Confirm PIN", this.confirmPinField, defaultFont));
        Form footer;
        (footer = new Form(2, 100)).getStyle().setFont(smallFont);
        footer.getFocusStyle().setFont(smallFont);
        footer.setBordered(false);
        footer.setEditable(false);
        footer.getFocusStyle().setBorder(null);
        footer.getStyle().setBorder(null);
        footer.setText("Save your contacts once you register!");
        this.add(footer);
        Panel buttonRow;
        (buttonRow = new Panel(new GridLayout(1, 3))).add(new TextLabel());
        CommandButton registerButton;
        (registerButton = new CommandButton(OK)).setText("Register");
        registerButton.setAlignment(4);
        buttonRow.add(registerButton);
        this.add(buttonRow);
        this.addCommand(OK);
        this.addCommand(EXIT);
        this.setDefaultCommand(EXIT);
        this.setBackAllowed(false);
    }

    public final void handleCommand(Event event) {
        if (OK.equals(event.getCommand()) && this.pendingRequest == null) {
            // The name is checked first; whitespace alone counts as blank, and the name sent on is
            // trimmed.
            if (this.nameField.getText() != null && this.nameField.getText().trim().length() > 0) {
                String name = this.nameField.getText().trim();
                String pin = this.pinField.getText();
                boolean invalidPin = false;
                // The PIN must be exactly five characters that parse as a long: "12345" passes,
                // while "1234" and "12a45" fail.
                if (pin.length() != 5) {
                    invalidPin = true;
                }

                try {
                    Long.parseLong(pin);
                } catch (Exception e) {
                    invalidPin = true;
                }

                if (invalidPin) {
                    (new AlertDialog("Error", "Your pin number must be 5 numeric digits.", (byte)0)).showFor(10000L);
                    return;
                }

                String number;
                if ((number = this.mobileField.getText()).startsWith("+")) {
                    number = number.substring(1);
                }

                // Same rule as on the PIN retrieval screen: "+27820000000" becomes "27820000000",
                // eleven digits with no leading 0, so it passes; "0820000000" fails on the leading
                // 0.
                String msisdn = number;
                boolean invalidNumber = false;
                if (msisdn.startsWith("0") || msisdn.length() < 9) {
                    invalidNumber = true;
                }

                try {
                    Long.parseLong(msisdn);
                } catch (Exception e) {
                    invalidNumber = true;
                }

                if (invalidNumber) {
                    (new AlertDialog("Error", "Please enter your mobile number in international format (your country code followed by your number, with any leading '0' removed), e.g. +27820000000.", (byte)0)).show();
                    return;
                }

                String email = null;
                // E-mail is optional: blank input is sent as null, otherwise the trimmed text is
                // sent.
                if (this.emailField.getText() != null && this.emailField.getText().trim().length() > 0) {
                    email = this.emailField.getText().trim();
                }

                if (msisdn.length() <= 0) {
                    (new AlertDialog("Error", "Please enter your mobile number.", (byte)0)).show();
                    return;
                }

                // An empty confirmation field is a mismatch too.
                if (!pin.equals(this.confirmPinField.getText())) {
                    (new AlertDialog("Error", "Your PIN's do not match; please try again.", (byte)0)).show();
                    return;
                }

                // Only the name and e-mail are trimmed; the number goes without its "+", and the
                // PIN goes as typed.
                this.pendingRequest = new QueryTask(this, msisdn, pin, email, name);
                this.busyDialog = new AlertDialog("Busy", "Registering your account, please wait...", null, null);
                this.busyDialog.showBusy();
                AsyncTask.start(this.pendingRequest, this);
            } else {
                (new AlertDialog("Error", "Please enter your first name.", (byte)0)).show();
            }
        } else {
            super.handleCommand(event);
        }

    }

    public final void onResult(SyncResult request, Object result) {
        // The busy dialog is closed through KeyMapper's post before the reply is examined,
        // whatever the reply holds.
        if (this.busyDialog != null) {
            KeyMapper.getInstance().post(new DismissBusy(this.busyDialog));
            this.busyDialog = null;
        }

        if (request.equals(this.pendingRequest) && result != null) {
            this.pendingRequest = null;
            Hashtable response;
            int resultCode;
            // The reply's "result" entry must be an Integer: 0 means success, 1 and 2 select the
            // specific messages in showRegistrationError, and any other value selects the generic
            // one.
            if ((resultCode = ((Integer)(response = (Hashtable)result).get("result")).intValue()) != 0) {
                this.showRegistrationError(resultCode);
                return;
            } else {
                String sessionId = (String)response.get("sessionId");
                ZoottaMidlet.getInstance().setHttpSessionId(sessionId);

                try {
                    this.recordStore.open();
                    try {
                        // The number is saved as typed, leading "+" included, unlike the bare
                        // digits sent to the server.
                        this.recordStore.put("msisdn", this.mobileField.getText());
                        this.recordStore.put("pin", this.pinField.getText());
                        this.recordStore.putEmpty("numberChanged", false);
                        if (response.containsKey("email")) {
                            this.recordStore.put("email", (String)response.get("email"));
                        }
                    } finally {
                        // The inner finally closes the store even when a put fails; the outer
                        // catch then tells the user the account exists but was not saved on the
                        // phone.
                        this.recordStore.close();
                    }
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                    (new AlertDialog("Error", "Your account has been registered, but your details could not be saved on this phone.", (byte)0)).show();
                }

                // The app moves on to screen 0 even when saving failed.
                ZoottaMidlet.getInstance().getViewController().showScreen((short)0);
            }
        } else {
            // A reply for another request, or a null reply, is treated as code -1, which shows the
            // generic failure message.
            this.showRegistrationError(-1);
        }
    }

    private void showRegistrationError(int resultCode) {
        // Clearing the guard here lets the user correct the form and submit again.
        this.pendingRequest = null;
        AlertDialog dialog;
        switch(resultCode) {
            case 1:
                dialog = new AlertDialog("Error", "The mobile number you entered is already in use.", (byte)0);
                break;
            case 2:
                dialog = new AlertDialog("Error", "The mobile number you entered is already in use by a deactivated account.", (byte)0);
                break;
            default:
                dialog = new AlertDialog("Error", "Registration failed, please try again.", (byte)0);
        }

        dialog.show();
    }

    public final void onError(Exception error) {
        if (this.busyDialog != null) {
            KeyMapper.getInstance().post(new DismissBusy(this.busyDialog));
            this.busyDialog = null;
        }

        this.pendingRequest = null;
        AlertDialog dialog;
        (dialog = new AlertDialog("Error", "Sorry! A network error has occurred. Please make sure you have data coverage, " + "refresh the app and try again later.\nError details:\n" + error, (byte)0)).show();
    }
}
