package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import za.co.evroto.zootta.ZoottaMidlet;

/**
 * J3: sign-in keeps the session, stores the e-mail, shows the version notice and the errors, and
 * the main menu starts the action the service scheduled.
 */
public class SignInTest {
	@Test
	public void errorsThenSignsIn() throws Exception {
		Phone.start("NAME::Doe;Jane|TEL:MOBILE:+27821234567\n", "1");
		Phone.waitFor(WelcomeScreen.class);
		ZoottaService.register("27821110002", "12345", "bob@example.org", "Bob", null);

		Phone.signIn("+27821110002", "123");
		Phone.waitForText("must be 5 numeric digits");
		Phone.key(Phone.LEFT_SOFT);
		Phone.signIn("+0821", "12345");
		Phone.waitForText("international format");
		Phone.key(Phone.LEFT_SOFT);
		Phone.signIn("+27821110002", "54321");
		Phone.waitForText("Incorrect PIN");
		Phone.key(Phone.LEFT_SOFT);
		Phone.signIn("+27829999999", "12345");
		Phone.waitForText("Unknown mobile number");
		Phone.key(Phone.LEFT_SOFT);

		System.setProperty("nva", "true");
		Phone.signIn("+27821110002", "12345");
		Phone.waitForText("An updated version");
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("Your contacts have been saved");
		assertNotNull(ZoottaMidlet.getInstance().getHttpSessionId());
		assertEquals("bob@example.org", Phone.stored("email"));
		assertEquals("27821110002", Phone.stored("msisdn"));
	}
}
