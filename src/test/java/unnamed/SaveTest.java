package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import za.co.evroto.zootta.ZoottaMidlet;

/**
 * J6: after the warning every phone contact is uploaded and a notice says so; with no contacts
 * on the phone the notice says that instead.
 */
public class SaveTest {
	@Test
	public void uploadsThePhoneContacts() throws Exception {
		Phone.start("NAME::Doe;Jane|TEL:MOBILE:+27821234567\nNAME::Smith;John|TEL:HOME:+27215550000\n", "0");
		Phone.account("27821110006", null);
		Phone.open("Manage contacts");
		Phone.open("Save my contacts");
		Phone.waitForText("This will save the contacts on this phone");
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("Your contacts have been saved");
		Hashtable saved = ZoottaService.sync(null, null, null, null, (short) 5, ZoottaMidlet.getInstance().getHttpSessionId());
		assertEquals(2, ((Vector) saved.get("add")).size());
		Phone.key(Phone.LEFT_SOFT);

		Phone.write(new File(Phone.dir, "contacts.txt"), "");
		Phone.open("Save my contacts");
		Phone.waitForText("This will save the contacts");
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("There are no contacts stored on this phone");
	}
}
