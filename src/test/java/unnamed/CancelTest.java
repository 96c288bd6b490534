package unnamed;

import org.junit.Test;

/**
 * Cancel on the busy screen stops the request and the notice says so.
 */
public class CancelTest {
	@Test
	public void cancelsTheSave() throws Exception {
		Phone.start("NAME::Doe;Jane|TEL:MOBILE:+27821234567\n", "0");
		Phone.account("27821110009", null);
		Phone.open("Manage contacts");
		Phone.open("Save my contacts");
		Phone.waitForText("This will save the contacts");
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitFor(AvatarProgressScreen.class);
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("Save process cancelled.");
	}
}
