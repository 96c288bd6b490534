package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import org.junit.Test;

import za.co.evroto.zootta.ZoottaMidlet;

/**
 * After the warning every phone contact is uploaded and a notice says so; with no contacts
 * on the phone the notice says that instead. A contact's address, organisation and untyped number
 * are saved whole, and writing a contact back onto itself keeps one value per number.
 */
public class SaveTest {
	@Test
	public void uploadsThePhoneContacts() throws Exception {
		Phone.start("NAME::Doe;Jane|TEL:MOBILE,PREFERRED:+27821234567|ADDR::Box 9;;1 Main Rd;Cape Town;WC;8001;ZA|ORG::Acme;Sales\n"
				+ "NAME::Smith;John|TEL:HOME:+27215550000|TEL::+27215550001|ORG::Zeta\n", "0");
		Phone.account("27821110006", null);
		Phone.open("Manage contacts");
		Phone.open("Save my contacts");
		Phone.waitForText("This will save the contacts on this phone");
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("Your contacts have been saved");
		Hashtable saved = ZoottaService.sync(null, null, null, null, (short) 5, ZoottaMidlet.getInstance().getHttpSessionId());
		Vector add = (Vector) saved.get("add");
		ContactData jane = (ContactData) add.elementAt(0), john = (ContactData) add.elementAt(1);
		assertEquals(2, add.size());
		assertEquals("Box 9|1 Main Rd|Cape Town|WC|8001|ZA|Acme|Sales|Zeta|+27215550001", jane.getPoBox() + "|" + jane.getStreet() + "|" + jane.getCity() + "|"
				+ jane.getRegion() + "|" + jane.getPostalCode() + "|" + jane.getCountry() + "|" + jane.getPrimaryPart() + "|" + jane.getSecondaryPart() + "|"
				+ john.getPrimaryPart() + "|" + john.getOtherPhone());
		ContactList list = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
		Contact c = (Contact) list.items().nextElement();
		new ContactData(c, list).toContact(c, list);
		assertEquals(1, c.countValues(Contact.TEL));
		list.close();
		Phone.key(Phone.LEFT_SOFT);

		Phone.write(new File(Phone.dir, "contacts.txt"), "");
		Phone.open("Save my contacts");
		Phone.waitForText("This will save the contacts");
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitForText("There are no contacts stored on this phone");
	}
}
