package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * The help screen's three links are reached with up and down, and fire hands each one's page
 * to the phone's browser (the emulator reports the platform request).
 */
public class HelpTest {
	private final List<String> requests = new Vector<>();

	private void fireExpecting(String url) throws Exception {
		requests.clear();
		Phone.key(Phone.FIRE);
		for (int i = 0; i < 100 && requests.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals("[MIDlet requests that the device handle the following URL: " + url + "]", requests.toString());
	}

	@Test
	public void linksOpenTheirPages() throws Exception {
		Phone.start(null, "0");
		Phone.account("27821110030", null);
		org.microemu.app.ui.Message.addListener((level, title, text, error) -> requests.add(text));
		Phone.open("My account & Help");
		Phone.open("Help");
		Phone.waitFor(HelpScreen.class);

		Phone.key(Phone.DOWN);
		fireExpecting("http://www.app-vendor.example/mobile/faq.jsf");
		Phone.keys(Phone.DOWN, 2);
		fireExpecting("http://www.app-vendor.example/mobile/tandc.jsf");
		Phone.key(Phone.UP);
		fireExpecting("http://www.app-vendor.example");
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("Click here for help and support.");
	}
}
