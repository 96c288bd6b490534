package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.FixMethodOrder;

/**
 * J7 and J8: the saved contacts replace the phone's, or the chosen ones are added to them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RetrieveTest {
	@BeforeClass
	public static void signIn() throws Exception {
		Phone.start("NAME::Old;Olga|TEL:MOBILE:+27821234567\n", "0");
		Phone.account("27821110007", null);
		Phone.open("Manage contacts");
		Phone.open("Retrieve my contacts");
	}

	private static boolean onPhone(String name) throws Exception {
		return Phone.read("contacts.txt").indexOf(name) >= 0;
	}

	@Test
	public void a_retrievesSelectedContacts() throws Exception {
		Phone.open("Retrieve selective contacts");
		Phone.waitForText("There are no saved contacts");
		Phone.key(Phone.LEFT_SOFT);

		Phone.saveOnService(new String[] { "Alice", "Bob", "Carol" });
		Phone.open("Retrieve selective contacts");
		Phone.waitFor(ContactSelectScreen.class);
		Phone.command("OK");
		Phone.waitForText("Please select one or more contacts");
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitFor(ContactSelectScreen.class);
		Phone.type("c");
		Phone.key(Phone.FIRE);
		Phone.command("OK");
		Phone.waitForText("have been added to your phonebook");
		assertTrue(onPhone("Carol") && onPhone("Olga") && !onPhone("Alice"));
		Phone.key(Phone.LEFT_SOFT);
	}

	@Test
	public void b_replacesThePhoneContacts() throws Exception {
		Phone.open("Retrieve all contacts");
		Phone.waitForText("Click \"Ok\" to proceed");
		Phone.key(Phone.RIGHT_SOFT);
		Phone.waitForText("Your contacts have been successfully retrieved.");
		assertTrue(onPhone("Alice") && onPhone("Bob") && onPhone("Carol") && !onPhone("Olga"));
	}
}
