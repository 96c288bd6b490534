/*
 * Signs in to a new account and walks the menu tree, checking each screen by a piece of its help
 * text. Moving the selection changes the help shown, opening an entry shows its sub-menu, and the
 * left soft key goes back one level each time.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The menus and sub-menus, the selected entry's help text, Back to the menu before.
 */
public class MenuTest {
	/**
	 * Puts the whole screen text in the failure message, so a failing check shows what was on
	 * screen.
	 */
	private static void expect(String part) {
		assertTrue(Phone.text(), Phone.text().indexOf(part) >= 0);
	}

	@Test
	public void menusShowHelpAndGoBack() throws Exception {
		Phone.start(null, "0");
		Phone.waitFor(WelcomeScreen.class);
		ZoottaService.register("27821110005", "12345", null, "Ed", null);
		Phone.signIn("+27821110005", "12345");
		Phone.waitFor(OptionMenu.class);
		expect("save or retrieve your contacts");
		Phone.key(Phone.DOWN);
		expect("edit and manage your Zootta account");

		Phone.open("Manage contacts");
		Phone.waitForText("Save your contacts to your personal Zootta account.");
		Phone.open("Retrieve my contacts");
		Phone.waitForText("This will NOT overwrite");
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("Download some or all of the contacts");
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("save or retrieve your contacts");

		Phone.open("My account & Help");
		Phone.waitForText("Update Zootta with your new number");
		Phone.key(Phone.LEFT_SOFT);
		Phone.open("Zootta for a friend");
		Phone.waitForText("Tell a friend about Zootta via a sms.");
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("Allows you to recommend Zootta to friends.");
	}
}
