package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import za.co.evroto.zootta.ZoottaMidlet;

/**
 * Sign-in keeps the session, stores the e-mail, shows the version notice and the errors, and
 * the main menu starts the action the service scheduled, here a retrieve after the version notice.
 */
public class SignInTest {
	@Test
	public void errorsThenSignsIn() throws Exception {
		Phone.start(null, "2");
		Phone.waitFor(WelcomeScreen.class);
		Phone.saveOnService((String) ZoottaService.register("27821110002", "12345", "bob@example.org", "Bob", null).get("sessionId"),
				new String[] { "Alice" });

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
		Phone.waitForText("An updated version");
		// a slow phone still paints as the notice closes: the main menu and the warning wait behind
		GameHost.onKeyPressed(null, Phone.LEFT_SOFT);
		KeyMapper.getInstance().post(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		});
		Phone.waitForText("This will overwrite the contacts on this phone");
		Phone.key(Phone.RIGHT_SOFT);
		Phone.waitForText("Your contacts have been successfully retrieved.");
		assertTrue(Phone.read("contacts.txt").indexOf("Alice") >= 0);
		assertNotNull(ZoottaMidlet.getInstance().getHttpSessionId());
		assertEquals("bob@example.org", Phone.stored("email"));
		assertEquals("27821110002", Phone.stored("msisdn"));
	}
}
