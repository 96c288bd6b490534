package za.co.evroto.zootta;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.pim.PIMException;

import unnamed.AvatarProgressScreen;
import unnamed.ContactSyncListener;
import unnamed.KeyMapper;
import unnamed.PimContactEnumerator;
import unnamed.ZoottaService;

/**
 * ContactSyncer.java
 *
 * Contact synchronization-related task encapsulation.
 */
public final class ContactSyncer implements ContactSyncListener {

    /**
     * The session ID to use when sending commands to the server
     */
    private String sessionId;

    /**
     * Enumerator for PIM contacts
     */
    private PimContactEnumerator contactStore;

    /**
     * Progress view shown while contacts are added or removed
     */
    private AvatarProgressScreen progressView;

    /**
     * Set when the last posted progress task has run
     */
    boolean ready = true;

    /**
     * The number of contacts saved in the account, as the server told at sign-in
     */
    public static int savedContacts = 0;

    /**
     * Creates a new instance of ContactSyncer.
     *
     * @param sessionId the session ID to use when sending commands to the
     * server.
     * @throws IllegalArgumentException if the session ID string is null
     */
    public ContactSyncer(final String sessionId) throws PIMException {
        
        if (sessionId == null) {
            throw new IllegalArgumentException("Must specify session ID");
        }
        
        contactStore = new PimContactEnumerator();
        this.sessionId = sessionId;
        
    }

    /**
     * Uploads all device contacts to server.
     *
     * @return <code>true</code> if successful
     */
    public final boolean uploadContacts() throws IOException, PIMException {

        /*
         * Enumerate all contacts
         */
        final Vector contacts = PimContactEnumerator.getAllContacts();
        if (contacts == null || contacts.size() <= 0) {
            return false;
        }

        /*
         * Send them
         */
        final Hashtable result = ZoottaService.sync(contacts, null, null,
                null, (short) 2, sessionId);
        if (result == null) {
            return false;
        }

        return true;

    }

    /**
     * Download contacts from server and add them to device, replacing the
     * existing ones.
     *
     * @return <code>true</code> if addition succeeded
     * @throws IOException if the server couldn't be reached or the server
     * gave an invalid response
     */
    public final boolean downloadAndAddContacts() throws IOException, PIMException {

        /*
         * Fetch contacts from server
         */
        Hashtable result = ZoottaService.sync(null, null, null, null,
                (short) 3, sessionId);
        if (result == null) {
            throw new IOException("Invalid response from server");
        }
        
        /*
         * Add contacts
         */
        if (result.containsKey("add")) {
            final Vector add = (Vector)result.get("add");
            if (add.size() > 0) {
                
                // Remove existing contacts, then add
                progressView = ZoottaMidlet.getInstance().getViewController().getBusyDialog();
                if (progressView != null) {
                    PimContactEnumerator.removeAllWithProgress(this, true);
                    PimContactEnumerator.addContactsWithProgress(add, this, true);
                } else {
                    PimContactEnumerator.removeAll(true);
                    PimContactEnumerator.addContacts(add, true);
                }

                progressView = null;
                
                return true;
            }
        }

        return false;

    }

    /**
     * Downloads contacts from server and adds them to the device without
     * removing existing ones.
     *
     * @return <code>true</code> if update succeeded
     * @throws IOException if the server gave an invalid response
     */
    public final boolean downloadAndUpdateContacts()
    throws IOException, PIMException {

        /*
         * Fetch contacts from server
         */
        Hashtable result = ZoottaService.sync(null, null, null, null,
                (short) 6, sessionId);
        if (result == null) {
            throw new IOException("Invalid response from server");
        }

         /*
          * Add contacts
          */
        if (result.containsKey("add")) {
            final Vector add = (Vector)result.get("add");
            if (add.size() > 0) {
                progressView = ZoottaMidlet.getInstance().getViewController().getBusyDialog();
                if (progressView != null) {
                    PimContactEnumerator.addContactsWithProgress(add, this, false);
                } else {
                    PimContactEnumerator.addContacts(add, false);
                }
                progressView = null;
                return true;
            }
        }

        return false;

    }

    /**
     * Fetches contact details from server and returns as a vector of contact
     * objects.
     *
     * @return list of contact details, or <code>null</code> on no response
     */
    public final Vector fetchContacts() throws IOException {

        /*
         * Fetch contacts from server
         */
        final Hashtable result = ZoottaService.sync(null, null, null, null,
                (short) 5, sessionId);
        if (result == null) {
            return null;
        }

        /*
         * Return contacts
         */
        if (result.containsKey("add")) {
            return (Vector)result.get("add");
        } else {
            return new Vector();
        }

    }

    /**
     * Add a set of contacts to the device's contact store.
     *
     * @param contacts the contact details
     * @return <code>true</code> if successful
     */
    public final boolean addContacts(final Vector contacts) {

        if (contacts != null) {
            try {
                progressView = ZoottaMidlet.getInstance().getViewController().getBusyDialog();
                if (progressView != null) {
                    PimContactEnumerator.addContactsWithProgress(contacts, this, true);
                } else {
                    PimContactEnumerator.addContacts(contacts, true);
                }
                progressView = null;
                return true;
            } catch (PIMException e) {
                return false;
            }
        }

        return false;

    }

    /**
     * Checks result of the synchronization.
     *
     * @return <code>true</code> if the server reported success
     * @throws IOException if the server couldn't be reached or the server
     * gave an invalid response
     */
    public final boolean checkSyncResult() throws IOException {

        final Hashtable result = ZoottaService.sync(null, null, null, null,
                (short) 4, sessionId);

        if (result == null) {
            throw new IOException("Invalid response from server");
        }

        final Boolean checkResult = (Boolean)result.get("result");
        
        if (checkResult != null && checkResult.booleanValue()) {
            return true;
        } else {
            return false;
        }

    }

    public final void onAddProgress(final int from, final int to) {
        if (ready) {
            ready = false;
            KeyMapper.getInstance().post(new AddContactsTask(this, from, to));
        }
    }

    public final void onRemoveProgress(final int from, final int to) {
        if (ready) {
            ready = false;
            KeyMapper.getInstance().post(new RemoveContactsTask(this, from, to));
        }
    }

    static AvatarProgressScreen getProgressView(final ContactSyncer syncer) {
        return syncer.progressView;
    }

}
