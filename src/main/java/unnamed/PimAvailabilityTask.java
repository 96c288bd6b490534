package unnamed;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 * A background task that tests if the PIM API is available.
 */
final class PimAvailabilityTask implements SyncResult {

	private static boolean isPimSupported() {
		boolean pimAvailable = true;
		if (System.getProperty("microedition.pim.version") == null) {
			pimAvailable = false;

		} else {
			// we still use reflection here to test the class availability
			try {
				Class.forName("javax.microedition.pim.PIM");
				Class.forName("javax.microedition.pim.Contact");

			} catch (Throwable t) {
				pimAvailable = false;
			}
		}
		return pimAvailable;
	}

	/**
	 * Tests if PIM contacts can be used on this phone. When the contact list
	 * is empty, a test contact is added, looked up and removed again.
	 */
	private static boolean canUsePimContacts() {
		PIM contactPim = PIM.getInstance();
		ContactList contactList = null;
		try {
			contactList = (ContactList) contactPim.openPIMList(PIM.CONTACT_LIST,
					PIM.READ_WRITE);

			PimContactEnumerator.initUidSupport(contactList);

			String platform = Capabilities.getPlatform();
			// SonyEricsson devices are accepted without the write test
			if ("sonyericsson".equals(platform)) {
				return true;
			}

			PimContactEnumerator contacts = new PimContactEnumerator();
			int originalCount = contacts.getAllContacts().size();
			if (originalCount != 0) {
				// assume that the PIM API is OK, since we found at least one
				// contact -- this avoids writing test data to the user's storage
				return true;
			}

			// first add a test contact, and if successful,
			// check that it exists in the contact list, and remove the test contact.
			ContactData testContact = new ContactData();
			testContact.setFirstName("pim_test");
			testContact.setWorkPhone("123");
			contacts.addContact(testContact);
			
			int augmentedCount = contacts.getAllContacts().size();
			if (augmentedCount <= originalCount) {
				// problem 1: adding the contact did not increase the count
				return false;
			}
			
			boolean testContactExists = true;
			try {
				Contact rawTestContact = contacts.findContact(testContact, contactList);
				if (rawTestContact == null) {
					// problem 2: the new contact cannot be found
					testContactExists = false;
				} else {
					// check that the inserted fields were stored
					ContactData possiblyPartialTestData = new ContactData(rawTestContact, contactList);
					if (! "pim_test".equals(possiblyPartialTestData.getFirstName())) {
						// problem 3: once an inserted field is not found, we cannot use the PIM API
						testContactExists = false;
					} else if (! "123".equals(possiblyPartialTestData.getPrimaryPhone())) {
						// problem 4: once a further inserted field is not found, we cannot use the PIM API
						testContactExists = false;
					}
				}
			} finally {
				try {
					contacts.removeContact(testContact);
				} catch (Exception e) {
					// ignore
				}
				
			}
			if (testContactExists) {
				return true;
			}
			
			return false;
			
		} catch (Exception ex) {
			// problem 5: once any error occurs, we cannot use the PIM API
			return false;
			
		} finally {
			if (contactList != null) {
				try {
					contactList.close();
				} catch (PIMException pex) {
					// ignore
				}
			}
		}
	}

	public Object execute() throws InterruptedException {
		if (isPimSupported()) {
			Thread.sleep(1200);
			if (canUsePimContacts()) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	PimAvailabilityTask(final AppController owner) {
	}
}
