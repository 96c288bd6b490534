/*
 * Registers two accounts, one with an e-mail and one without, then requests each PIN from sign-in.
 * The first must report the PIN sent and put it in the mail log, the second must say there is no
 * e-mail, and both return to sign-in.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * "Forgot your PIN?" has the service e-mail the PIN, or says there is no e-mail, and goes
 * back to sign-in.
 */
public class ForgotPinTest {
	private static void requestPin(String number) throws Exception {
		Phone.command("Forgot your PIN?");
		Phone.waitFor(PinRetrievalScreen.class);
		Phone.fill("Mobile number", number);
		Phone.command("OK");
	}

	@Test
	public void emailsThePinOrSaysThereIsNoEmail() throws Exception {
		Phone.start(null, "0");
		Phone.waitFor(WelcomeScreen.class);
		ZoottaService.register("27821110003", "24680", "cy@example.org", "Cy", null);
		ZoottaService.register("27821110004", "13579", null, "Di", null);
		// Down then fire presses the second button, Sign in.
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.waitFor(LoginScreen.class);

		requestPin("+27821110003");
		Phone.waitForText("Your PIN has been sent");
		assertTrue(Phone.read("mail.txt"), Phone.read("mail.txt").indexOf("24680") >= 0);
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitFor(LoginScreen.class);

		requestPin("+27821110004");
		Phone.dismiss("do not have an email address");
		Phone.waitFor(LoginScreen.class);
	}
}
