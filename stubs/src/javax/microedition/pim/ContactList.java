/*
 * Stand-in for the phone's JSR 75 contacts API (javax.microedition.pim), for running the MIDlet in
 * MicroEmulator, which has none. It is the device, not part of the MIDlet, and stays out of its jar.
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {

    Contact createContact();

    void removeContact(Contact contact) throws PIMException;
}
