/*
 * Builds a sign-in form whose mobile number field is prefilled from the record store. It then runs
 * a login task asynchronously. On OK, handleCommand checks the PIN and number, shows a busy dialog
 * and starts a LoginTask, with this screen as the listener. onResult and onError dismiss that
 * dialog, handle version notices and the response code, and persist the credentials and session
 * before switching screens. loginRequest and msisdn are shared state: a non-null loginRequest
 * blocks a second submit, and msisdn is reset whenever the number must be read from the field
 * again.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.rms.RecordStoreException;

import za.co.evroto.zootta.ZoottaMidlet;

public final class LoginScreen extends BaseScreen implements TaskListener {
  /**
   * Set from the record store only to prefill the field and then cleared; handleCommand reloads it
   * from the field whenever it is null, without the leading '+'.
   */
  private String msisdn = null;
  private SearchField mobileNumberField = new SearchField();
  private SearchField pinField = new SearchField();
  private SearchField confirmPinField = new SearchField();
  private LabeledItem forgotPinLink = new LabeledItem("Forgot your PIN?", 100);
  /**
   * Non-null while a login task is running; onResult uses it to match the finished request.
   */
  private SyncResult loginRequest;
  private RecordStorePersistence recordStore = ZoottaMidlet.getInstance().getRecordStorePersistence();
  /**
   * Held so onResult or onError can dismiss it once the task ends.
   */
  private AlertDialog busyAlert;

  public LoginScreen() {
    super(null);
    setEnterAnimation(null);
    setExitAnimation(null);
    mobileNumberField.setInputMode(3);
    mobileNumberField.setAllowedChars(new String[] { "123" });
    pinField.setInputMode(2);
    pinField.setAllowedChars(new String[] { "123" });
    confirmPinField.setInputMode(2);
    confirmPinField.setAllowedChars(new String[] { "123" });
    // If reading fails, the trace is printed and the field falls back to "+" below.
    try {
      recordStore.open();
      if (recordStore.hasKey("msisdn")) {
        msisdn = (String) recordStore.get("msisdn");
      }
      recordStore.close();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
    setLayout(new BlockLayout(2));
    TextLabel title = new TextLabel("Please sign in");
    title.getStyle().setFont(defaultFont);
    add(title);
    add(RowFactory.create("Mobile number", mobileNumberField,
        defaultFont));
    // The stored number is shown with exactly one leading '+', prepended if missing.
    if (null != msisdn) {
      if (msisdn.startsWith("+")) {
        mobileNumberField.setText(msisdn);
      } else {
        mobileNumberField.setText('+' + msisdn);
      }
      msisdn = null;
    } else {
      mobileNumberField.setText("+");
    }
    add(RowFactory.create("PIN", pinField, defaultFont));
    // A 1x3 grid whose first cell is an empty label pushes the button into the middle cell.
    Panel buttonPanel = new Panel(new GridLayout(1, 3));
    CommandButton button = new CommandButton(OK);
    button.setText("Login");
    button.setAlignment(4);
    buttonPanel.add(new TextLabel());
    buttonPanel.add(button);
    add(buttonPanel);
    addCommand(forgotPinLink);
    addCommand(OK);
    addCommand(EXIT);
    setDefaultCommand(EXIT);
    setScrollable(false);
  }

  public final void handleCommand(Event event) {
    // Ignored while a login is in flight, which prevents duplicate requests.
    if (OK.equals(event.getCommand()) && loginRequest == null) {
      String pin = pinField.getText();
      boolean invalid = false;
      // The PIN must be exactly five characters that parse as a long.
      if (pin.length() != 5) {
        invalid = true;
      } else {
        try {
          Long.parseLong(pin);
        } catch (Exception e) {
          invalid = true;
        }
      }
      if (invalid) {
        new AlertDialog("Error", "Your pin number must be 5 numeric digits.", (byte) 0)
            .showFor(10000L);
        return;
      }
      // Reads the number, strips a leading '+', and rejects it if it starts with '0', is shorter
      // than nine characters or is not numeric; msisdn is reset on rejection so the next OK reads
      // the field again.
      if (msisdn == null) {
        msisdn = mobileNumberField.getText();
        if (msisdn.startsWith("+")) {
          msisdn = msisdn.substring(1);
        }
        invalid = false;
        if (msisdn.startsWith("0") || msisdn.length() < 9) {
          invalid = true;
        } else {
          try {
            Long.parseLong(msisdn);
          } catch (Exception e) {
            invalid = true;
          }
        }
        if (invalid) {
          new AlertDialog(
              "Error",
              "Please enter your mobile number in international format (your country code followed by your number, with any leading '0' removed), e.g. +27821231234.",
              (byte) 0)
              .show();
          msisdn = null;
          return;
        }
      }
      if (msisdn.length() <= 0) {
        new AlertDialog("Error", "Please enter your mobile number.", (byte) 0).show();
        return;
      }
      // The confirmation is compared only when that field has text.
      if (isFilled(confirmPinField) && !pin.equals(confirmPinField.getText())) {
        new AlertDialog("Error", "Your PIN's do not match; please try again.", (byte) 0).show();
        return;
      }
      // Assigned before the task starts so onResult can recognise this request.
      loginRequest = new LoginTask(this, pin);
      busyAlert = new AlertDialog("Busy", "Signing in, please wait...", null, null);
      busyAlert.showBusy();
      AsyncTask.start(loginRequest, this);
    } else if (forgotPinLink.equals(event.getCommand())) {
      PinRetrievalScreen pinScreen = new PinRetrievalScreen(this);
      pinScreen.show();
    } else {
      super.handleCommand(event);
    }
  }

  public final void onResult(SyncResult request, Object result) {
    if (busyAlert != null) {
      KeyMapper.getInstance().post(new DismissBusy(busyAlert));
      busyAlert = null;
    }
    // A mismatched request or a null result falls through to the generic error.
    if (request.equals(loginRequest) && result != null) {
      loginRequest = null;

      Hashtable ht = (Hashtable) result;
      // forceNewVersion ends processing here, while newVersion only shows a notice and login
      // continues.
      if (ht.containsKey("forceNewVersion")) {
        new AlertDialog("Info",
            "You must update to a new version of Tellmo in order to continue using this service. Visit www.tellmo.example for more info.",
            (byte) 0).showFor(10000L);
        return;
      }
      if (ht.containsKey("newVersion")) {
        new AlertDialog("Info",
            "An updated version of Tellmo is now available, please download and install it. Visit www.tellmo.example for more info.",
            (byte) 0).showFor(10000L);
      }
      // "0" means success; any other value is parsed as an error code, and a missing or
      // non-numeric value leaves -1, which gives the generic message.
      if (!"0".equals(ht.get("login_response"))) {
        int response = -1;
        try {
          response = Integer.parseInt((String) ht.get("login_response"));
        } catch (Exception e) {
          // not a number: keep -1
        }
        showLoginError(response);
        return;
      }
      String sessionId = (String) ht.get("sessionId");
      String action = (String) ht.get("action");
      ZoottaMidlet.getInstance().setHttpSessionId(sessionId);
      // The finally block closes the store even if a put fails; a RecordStoreException is printed,
      // and the screen change below still happens.
      try {
        recordStore.open();
        try {
          recordStore.put("msisdn", msisdn);
          recordStore.put("pin", pinField.getText());
          recordStore.putEmpty("numberChanged", false);
          if (ht.containsKey("email")) {
            recordStore.put("email", (String) ht.get("email"));
          }
        } finally {
          recordStore.close();
        }
        if (action != null) {
          System.out.println("action: " + action);
          ZoottaMidlet.getInstance().getViewController().setMode(
              Integer.parseInt(action));
        }
      } catch (RecordStoreException e) {
        e.printStackTrace();
      }
      ZoottaMidlet.getInstance().getViewController().showScreen((short) 0);
    } else {
      showLoginError(-1);
    }
  }

  /**
   * Codes 1 and 2 have their own messages and every other code gets the generic one. When the
   * number field is empty, its row is inserted again at index 1 and refilled from msisdn. msisdn
   * is then cleared so the next attempt reads the field.
   */
  private void showLoginError(int response) {
    loginRequest = null;
    AlertDialog dialog = null;
    switch (response) {
    case 1:
      dialog = new AlertDialog("Error",
          "Incorrect PIN entered, please try again.", (byte) 0);
      break;
    case 2:
      dialog = new AlertDialog("Error",
          "Unknown mobile number specified, please try again.", (byte) 0);
      break;
    default:
      dialog = new AlertDialog("Error", "Invalid login, please try again.", (byte) 0);
      break;
    }
    dialog.show();
    if (!isFilled(mobileNumberField)) {
      insertChild(1, RowFactory.create("My mobile number", mobileNumberField,
          defaultFont));
      if (msisdn.startsWith("+")) {
        mobileNumberField.setText(msisdn);
      } else {
        mobileNumberField.setText('+' + msisdn);
      }
    }
    msisdn = null;
  }

  /**
   * Clears loginRequest so the user can retry, and shows the exception text in the dialog.
   */
  public final void onError(Exception ex) {
    if (busyAlert != null) {
      KeyMapper.getInstance().post(new DismissBusy(busyAlert));
      busyAlert = null;
    }
    loginRequest = null;
    AlertDialog dialog = new AlertDialog(
        "Error",
        "Sorry! An error has occurred. Please make sure you have data coverage, refresh the app and try again later.\nError details:\n"
            + ex, (byte) 0);
    dialog.show();
  }

  /**
   * Static accessor that exposes the pending number to other classes in the package.
   */
  static String getMsisdn(LoginScreen screen) {
    return screen.msisdn;
  }
}
