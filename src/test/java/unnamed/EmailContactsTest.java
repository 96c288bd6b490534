/*
 * Signs in to an account with an e-mail, saves one contact on the service under the app's own
 * session, then runs the menu entry and checks that the mail log names both the address and the
 * contact.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * With an e-mail stored, the service e-mails the saved contacts as CSV.
 */
public class EmailContactsTest {
	@Test
	public void mailsTheSavedContacts() throws Exception {
		Phone.start(null, "0");
		Phone.account("27821110008", "eve@example.org");
		Phone.saveOnService(za.co.evroto.zootta.ZoottaMidlet.getInstance().getHttpSessionId(), new String[] { "Frank" });
		Phone.open("Manage contacts");
		Phone.open("Send contacts to my e-mail");
		Phone.waitForText("Your contacts have been sent to your e-mail.");
		String mail = Phone.read("mail.txt");
		assertTrue(mail, mail.indexOf("eve@example.org") >= 0 && mail.indexOf("Frank") >= 0);
	}
}
