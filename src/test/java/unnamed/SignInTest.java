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
		Phone.dismiss("must be 5 numeric digits");
		Phone.signIn("+0821", "12345");
		Phone.dismiss("international format");
		Phone.signIn("+27821110002", "54321");
		Phone.dismiss("Incorrect PIN");
		Phone.signIn("+27829999999", "12345");
		Phone.dismiss("Unknown mobile number");

		System.setProperty("nva", "true");
		Phone.signIn("+27821110002", "12345");
		Phone.dismiss("An updated version");
		Phone.waitForText("Your contacts have been saved");
		assertNotNull(ZoottaMidlet.getInstance().getHttpSessionId());
		assertEquals("bob@example.org", Phone.stored("email"));
		assertEquals("27821110002", Phone.stored("msisdn"));
	}
}
