/*
 * Signs in once for the whole class and then drives each account form through the phone helper.
 * Each test submits bad values first, waiting for each error notice. It then submits valid ones
 * and checks both the record store and what the service returns on a fresh login. All tests share
 * one signed-in phone, and each ends back on the screen that shows Exit, so that any test can run
 * next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * "My account" changes the number, the e-mail and the PIN at the service and in the record
 * store, after the checks of each form.
 */
public class AccountTest {
	/**
	 * Runs once per class, so every test shares one MIDlet and the one account registered to
	 * 27821110020.
	 */
	@BeforeClass
	public static void signIn() throws Exception {
		Phone.start(null, "0");
		Phone.account("27821110020", null);
	}

	private static void open(String entry) throws Exception {
		Phone.open("My account & Help");
		Phone.open(entry);
		Phone.waitFor(AccountChangeForm.class);
	}

	/**
	 * Moves the focus down to the first element of exactly that class and presses fire on it.
	 */
	private static void press(Class type) throws Exception {
		// Gives up after 12 presses down; fire then goes to whatever element has the focus.
		for (int i = 0; i < 12 && Phone.screen().getFocused().getClass() != type; i++) {
			Phone.key(Phone.DOWN);
		}
		Phone.key(Phone.FIRE);
	}

	/**
	 * Waits for the form to return after closing the notice, so the next fill finds its fields
	 * again.
	 */
	private static void submitExpecting(String message) throws Exception {
		press(CommandButton.class);
		Phone.dismiss(message);
		Phone.waitFor(AccountChangeForm.class);
	}

	private static String pin() throws Exception {
		return (String) Phone.stored("pin");
	}

	/**
	 * Signs in at the service with the stored number and PIN: what the service now keeps.
	 */
	private static Hashtable account() throws Exception {
		// Reads the number and PIN from the record store, so it follows the changes made by
		// changesNumber and changesPin whatever order the tests run in.
		return ZoottaService.login((String) Phone.stored("msisdn"), pin());
	}

	private static void closeAndBack(String notice, String where) throws Exception {
		Phone.dismiss(notice);
		Phone.waitForText(where);
	}

	@Test
	public void changesNumber() throws Exception {
		open("Change my mobile number");
		Phone.fill("Enter PIN:", "123");
		submitExpecting("must be 5 numeric digits");
		Phone.fill("Enter PIN:", "99999");
		submitExpecting("Incorrect PIN");
		Phone.fill("Enter PIN:", pin());
		Phone.fill("New phone number:", "+0821");
		submitExpecting("international format");
		// Takes this number at the service first, so that changing to it must be refused with the
		// unsuccessful notice.
		ZoottaService.register("27821110022", "11111", null, "Gus", null);
		Phone.fill("New phone number:", "+27821110022");
		submitExpecting("was unsuccessful");
		Phone.fill("New phone number:", "+27821110021");
		press(CheckBox.class);
		Phone.command("Select");
		Phone.command("Select");
		press(CommandButton.class);
		closeAndBack("number has been changed", "Update Zootta with your new number");
		assertEquals("27821110021", Phone.stored("msisdn"));
		// A login_response of 0 for the stored number and PIN shows the service now keeps the new
		// number.
		assertEquals("0", account().get("login_response"));
		// The mail log is the file named by the mail.log property that Phone.start set; the
		// service must have written the old and new numbers there.
		assertTrue(Phone.read("mail.txt"), Phone.read("mail.txt").indexOf("from 27821110020 to 27821110021") >= 0);
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("[Exit");
	}

	@Test
	public void addsThenChangesEmail() throws Exception {
		open("Add my e-mail address");
		Phone.fill("E-mail address:", "eve.example.org");
		Phone.fill("Enter PIN:", pin());
		submitExpecting("Please enter an e-mail address.");
		Phone.fill("E-mail address:", "eve@example.org");
		press(CommandButton.class);
		closeAndBack("e-mail address has been added", "[Exit");
		assertEquals("eve@example.org", Phone.stored("email"));
		assertEquals("eve@example.org", account().get("email"));
		Phone.open("Manage contacts");
		// Once an e-mail is stored, the contacts menu must offer sending the contacts by e-mail.
		Phone.keys(Phone.DOWN, 2);
		Phone.waitForText("Send your contacts to your e-mail account");
		Phone.key(Phone.LEFT_SOFT);

		open("Change my e-mail address");
		// The same menu entry now opens the change form, since an address is stored.
		assertTrue(Phone.text(), Phone.text().indexOf("Change e-mail address") >= 0);
		Phone.fill("New e-mail address:", "eve@example.net");
		Phone.fill("Enter PIN:", pin());
		press(CommandButton.class);
		closeAndBack("e-mail address has been changed", "Change your account e-mail address");
		assertEquals("eve@example.net", account().get("email"));
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("[Exit");
	}

	@Test
	public void changesPin() throws Exception {
		open("Change my PIN");
		Phone.fill("Current PIN:", pin());
		submitExpecting("Please enter a valid PIN.");
		Phone.fill("New PIN:", "1234");
		submitExpecting("must be 5 numeric digits");
		Phone.fill("New PIN:", "24680");
		Phone.fill("Repeat new PIN:", "24681");
		submitExpecting("do not match");
		Phone.fill("Repeat new PIN:", "24680");
		press(CommandButton.class);
		closeAndBack("PIN changed", "Change your login PIN");
		assertEquals("24680", pin());
		assertEquals("0", account().get("login_response"));
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("[Exit");
	}
}
