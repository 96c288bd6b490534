package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J1: the splash, then the welcome screen when no number is stored.
 */
public class StartTest {
	@Test
	public void splashThenWelcome() throws Exception {
		Phone.start(null, "0");
		Phone.waitFor(WelcomeScreen.class);
		assertTrue(Phone.text(), Phone.text().indexOf("Register") >= 0);
	}
}
