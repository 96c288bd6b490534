/*
 * Stand-in for the phone's JSR 75 contacts API (javax.microedition.pim), for running the MIDlet in
 * MicroEmulator, which has none. It is the device, not part of the MIDlet, and stays out of its jar.
 */
package javax.microedition.pim;

/**
 * Opens the phone's one contact list. The contacts are kept in the text file named by the system
 * property zootta.contacts (one contact a line, see ContactListImpl), read when a list is opened
 * while no other is open and written back on every commit, removeContact and close; without the
 * property they live in memory only.
 */
public class PIM {

    public static final int CONTACT_LIST = 1;

    public static final int READ_ONLY = 1;
    public static final int WRITE_ONLY = 2;
    public static final int READ_WRITE = 3;

    private static final PIM INSTANCE = new PIM();

    protected PIM() {
    }

    public static PIM getInstance() {
        return INSTANCE;
    }

    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (mode != READ_ONLY && mode != WRITE_ONLY && mode != READ_WRITE) {
            throw new IllegalArgumentException("mode " + mode);
        }
        if (pimListType != CONTACT_LIST) {
            throw new PIMException("list type " + pimListType + " is not supported");
        }
        return ContactListImpl.open(mode);
    }
}
