/*
 * Drives one registration form through every check in turn, submitting after each wrong or missing
 * value and waiting for its notice. A valid form must then reach the main menu, and the record
 * store must hold the number as typed with its plus sign, the PIN and the e-mail.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Registration, once the phone's contacts are found usable, stores the number, PIN and e-mail
 * and opens the main menu; each check of the form shows its message.
 */
public class RegisterTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start("NAME::Doe;Jane|TEL:MOBILE:+27821234567\n", "0");
		Phone.waitFor(WelcomeScreen.class);
		// With the PIM version property cleared, the first press of Register must show the
		// unusable-contacts notice; the property is restored before the second press opens the
		// form.
		System.clearProperty("microedition.pim.version");
		Phone.key(Phone.FIRE);
		Phone.dismiss("can't use the contacts on this phone");
		System.setProperty("microedition.pim.version", "1.0");
		Phone.key(Phone.FIRE);
		Phone.waitFor(RegisterScreen.class);
	}

	private static void submitExpecting(String message) throws Exception {
		Phone.command("OK");
		Phone.dismiss(message);
		Phone.waitFor(RegisterScreen.class);
	}

	@Test
	public void checksThenRegisters() throws Exception {
		submitExpecting("Please enter your first name.");
		Phone.fill("Name", "Ann");
		Phone.fill("5 digit numeric PIN", "1234");
		submitExpecting("must be 5 numeric digits");
		Phone.fill("5 digit numeric PIN", "12345");
		Phone.fill("Mobile number", "+0821110000");
		submitExpecting("international format");
		Phone.fill("Mobile number", "+27821110000");
		Phone.fill("E-mail (recommended)", "ann@example.org");
		Phone.fill("Confirm PIN", "54321");
		submitExpecting("do not match");
		// Takes the typed number at the service just before the PIN is confirmed, so the next
		// submit fails only because the number is in use.
		ZoottaService.register("27821110000", "11111", null, "Other", null);
		Phone.fill("Confirm PIN", "12345");
		submitExpecting("already in use");

		Phone.fill("Mobile number", "+27821110001");
		Phone.command("OK");
		Phone.waitFor(OptionMenu.class);
		assertEquals("+27821110001", Phone.stored("msisdn"));
		assertEquals("12345", Phone.stored("pin"));
		assertEquals("ann@example.org", Phone.stored("email"));
		assertTrue(Phone.text(), Phone.text().indexOf("save or retrieve your contacts") >= 0);
	}
}
