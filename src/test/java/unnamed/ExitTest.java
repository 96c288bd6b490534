package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import za.co.evroto.zootta.ZoottaMidlet;

/**
 * The first screen offers Exit, and Exit on the main menu ends the MIDlet: the emulator drops
 * its context.
 */
public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.start(null, "0");
		Phone.waitFor(WelcomeScreen.class);
		assertTrue(Phone.text(), Phone.text().indexOf("[Exit |") >= 0);
		Phone.account("27821110050", null);
		assertNotNull(MIDletBridge.getMIDletContext(ZoottaMidlet.getInstance()));

		Phone.key(Phone.LEFT_SOFT);
		assertNull(MIDletBridge.getMIDletContext(ZoottaMidlet.getInstance()));
	}
}
