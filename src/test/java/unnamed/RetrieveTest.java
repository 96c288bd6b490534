/*
 * Tests run in name order against one phone whose setup runs only once. That setup gives the phone
 * book one contact, Olga, signs in an account and opens the retrieve menu. Test a saves Alice, Bob
 * and Carol on the service for the current session, and test b relies on those three being there,
 * so renaming the methods would change the order and break b. Test c writes one contact with a
 * sync of type 2 and reads it back with type 5.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.FixMethodOrder;

import za.co.evroto.zootta.ZoottaMidlet;

/**
 * The saved contacts replace the phone's, or the chosen ones are added to them; a saved
 * contact's fields come back as they were sent.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RetrieveTest {
	/**
	 * Runs once for the whole class, so each test starts where the previous one left the phone.
	 */
	@BeforeClass
	public static void signIn() throws Exception {
		Phone.start("NAME::Old;Olga|TEL:MOBILE:+27821234567\n", "0");
		Phone.account("27821110007", null);
		Phone.open("Manage contacts");
		Phone.open("Retrieve my contacts");
	}

	/**
	 * Searches the raw text of the phone book file, so a name that appears inside a longer one
	 * also counts.
	 */
	private static boolean onPhone(String name) throws Exception {
		return Phone.read("contacts.txt").indexOf(name) >= 0;
	}

	@Test
	public void a_retrievesSelectedContacts() throws Exception {
		Phone.open("Retrieve selective contacts");
		// This first try comes before anything is saved for the account, so the empty notice
		// appears and the soft key closes it.
		Phone.waitForText("There are no saved contacts");
		Phone.key(Phone.LEFT_SOFT);

		// Saving the three names under the current session is what makes the second try open the
		// selection screen.
		Phone.saveOnService(ZoottaMidlet.getInstance().getHttpSessionId(), new String[] { "Alice", "Bob", "Carol" });
		Phone.open("Retrieve selective contacts");
		Phone.waitFor(ContactSelectScreen.class);
		// Pressing OK with nothing chosen shows a prompt, then returns to the list.
		Phone.command("OK");
		Phone.waitForText("Please select one or more contacts");
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitFor(ContactSelectScreen.class);
		// Typing c and then pressing FIRE picks Carol, so OK adds only her: Olga stays and Alice
		// is not added.
		Phone.type("c");
		Phone.key(Phone.FIRE);
		Phone.command("OK");
		Phone.waitForText("have been added to your phonebook");
		assertTrue(onPhone("Carol") && onPhone("Olga") && !onPhone("Alice"));
		Phone.key(Phone.LEFT_SOFT);
	}

	@Test
	public void b_replacesThePhoneContacts() throws Exception {
		// Retrieving all replaces the phone book, so Olga goes and the three saved names remain.
		Phone.open("Retrieve all contacts");
		Phone.waitForText("Click \"Ok\" to proceed");
		Phone.key(Phone.RIGHT_SOFT);
		Phone.waitForText("Your contacts have been successfully retrieved.");
		assertTrue(onPhone("Alice") && onPhone("Bob") && onPhone("Carol") && !onPhone("Olga"));
		// The phone book text is the failure message, so a failed check shows what the file held.
		assertTrue(Phone.read("contacts.txt"), onPhone("+27825550001"));
		Phone.key(Phone.LEFT_SOFT);
	}

	@Test
	public void c_savedFieldsComeBackUnchanged() throws Exception {
		ContactData contact = new ContactData();
		contact.setFirstName("Gail");
		contact.setLastName("Hunt");
		contact.setWorkPhone("+27215550101");
		contact.setEmail("gail@example.org");
		contact.setUrl("http://gail.example");
		contact.setCountry("ZA");
		contact.setCity("Cape Town");
		Vector contacts = new Vector();
		contacts.addElement(contact);
		String session = ZoottaMidlet.getInstance().getHttpSessionId();
		// Type 2 stores this one-contact list for the session, and the type 5 read returns the
		// saved list under "add", so element 0 is the contact just sent.
		ZoottaService.sync(contacts, null, null, null, (short) 2, session);
		ContactData back = (ContactData) ((Vector) ZoottaService.sync(null, null, null, null, (short) 5, session).get("add")).elementAt(0);
		assertEquals("Gail Hunt|+27215550101|gail@example.org|http://gail.example|ZA|Cape Town", back.getFullName() + "|" + back.getWorkPhone() + "|"
				+ back.getEmail() + "|" + back.getUrl() + "|" + back.getCountry() + "|" + back.getCity());
	}
}
