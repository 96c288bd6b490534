package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The splash, then the welcome screen with no number stored, the sign-in screen with one.
 */
public class StartTest {
	@Test
	public void splashThenWelcomeThenSignInOnceRegistered() throws Exception {
		Phone.start(null, "0");
		Phone.waitFor(WelcomeScreen.class);
		assertTrue(Phone.text(), Phone.text().indexOf("Register") >= 0);

		ZoottaService.register("27820000001", "12345", null, "Ann", null);
		Phone.signIn("+27820000001", "12345");
		Phone.waitFor(OptionMenu.class);
		new LoginCheckTask(null, new java.util.Timer()).run();
		Phone.waitFor(LoginScreen.class);
		assertTrue(Phone.text(), Phone.text().indexOf("[+27820000001]") >= 0);
	}
}
