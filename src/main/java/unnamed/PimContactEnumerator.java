/*
 * Wraps the device's PIM contact list: static helpers open the list, read contacts into
 * ContactData objects, add, find and remove contacts, and close the list afterwards.
 * initUidSupport stores in shared static fields whether the list supports the UID field and
 * whether a UID workaround is active. commitContact reads both flags, so initUidSupport must run
 * before adds for device UIDs to be copied back. Used as an Enumeration, instances lazily open a
 * read-write list held in static fields shared by all instances, and wrap each contact as
 * ContactData.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

public final class PimContactEnumerator implements Enumeration {
  /**
   * Shared by every instance and filled on the first hasMoreElements or nextElement call. Nothing
   * here resets them, so a later instance continues where an earlier one stopped.
   */
  private static Enumeration enumeration = null;
  private static ContactList contactList = null;
  /**
   * uidSupported is set from the list's field support, or forced true on blackberry.
   * workaroundActive is only set back to false on that blackberry path.
   */
  private static boolean uidSupported = false;
  private static boolean workaroundActive = false;

  public static final boolean isWorkaroundActive() {
    return workaroundActive;
  }
  
  private static final void applyUidWorkaround(final ContactList clist) throws PIMException {
    // The check runs only on the samsung platform with UID support. An empty list, or a first
    // contact whose UID starts with either of the two prefixes below, turns the workaround on.
    if (uidSupported && Capabilities.getPlatform().equals("samsung")) { 
      final Enumeration items = clist.items();
      if (items.hasMoreElements()) {
        final Contact contact = (Contact) clist.items().nextElement();
        final String uid = contact.getString(Contact.UID, 0);
        if (uid.startsWith("/unknown/@")) {
          workaroundActive = true;
        } else if (uid.startsWith("com.sun.j2me.pim.PIMProxy$Item@")) {
          workaroundActive = true;
        }
      } else {
        workaroundActive = true;
      }
    } 
  }
  
  /**
   * A list passed in stays owned by the caller and is not closed here. With null, a read-only list
   * is opened and closed in finally, except on blackberry, where no list is opened. A PIMException
   * turns the workaround on only in the null branch; with a given list it is just printed.
   */
  public static void initUidSupport(final ContactList clist) {
    if (clist != null) {
      uidSupported = clist.isSupportedField(Contact.UID);
      try {
        applyUidWorkaround(clist);
      } catch (final PIMException e) {
        e.printStackTrace();
      }
    } else {
      if ("blackberry".equals(Capabilities.getPlatform())) {
        uidSupported = true;
        workaroundActive = false;
        return;
      }
      try {
        final ContactList cl = openContactList(javax.microedition.pim.PIM.READ_ONLY);
        try {
          uidSupported = cl.isSupportedField(Contact.UID);
          applyUidWorkaround(cl);
        } finally {
          cl.close();
        }
      } catch (final PIMException e) {
        workaroundActive = true;
      }
    }
  }
  
  /**
   * Each contact becomes a ContactData bound to the same list, which is closed only after the loop
   * has finished. A failure to close is printed, not thrown.
   */
  public static Vector getAllContacts() throws PIMException {
    final Vector result = new Vector();
    final ContactList clist = openContactList(javax.microedition.pim.PIM.READ_ONLY);
    final Enumeration e = clist.items();
    while (e.hasMoreElements()) {
      final Contact contact = (Contact) e.nextElement();
      result.addElement(new ContactData(contact, clist));
    }
    try {
      clist.close();
    } catch (final PIMException ex) {
      ex.printStackTrace();
    }
    
    return result;
  }

  public static Vector getLinkedContacts() throws PIMException {
    final Vector result = new Vector();
    final ContactList clist = openContactList(javax.microedition.pim.PIM.READ_ONLY);
    final Enumeration e = clist.items();
    while (e.hasMoreElements()) {
      final Contact contact = (Contact) e.nextElement();
      final ContactData data = new ContactData(contact, clist);
      // Only contacts with a non-null primary phone are kept.
      if (data.getPrimaryPhone() != null) {
        result.addElement(data);
      }
    }
    try {
      clist.close();
    } catch (final PIMException ex) {
      ex.printStackTrace();
    }
    
    return result;
  }
  
  private static final ContactList openContactList(final int mode) throws PIMException {
    final PIM pim = PIM.getInstance();
    try {
      return (ContactList) pim.openPIMList(javax.microedition.pim.PIM.CONTACT_LIST, mode);
    } catch (final SecurityException e) {
      throw new PIMException(e.getMessage());
    }
  }
  
  public static final void addContact(final ContactData contact) throws PIMException {
    final ContactList clist = openContactList(javax.microedition.pim.PIM.READ_WRITE);
    try {
      commitContact(contact, clist);
    } finally {
      clist.close();
    }
  }
  
  private static final void commitContact(ContactData contact, final ContactList clist) throws PIMException {
    // The contact must be committed before its UID is read. The device UID is written into the
    // nickname only when UIDs are supported and no workaround is active.
    final Contact pimContact = contact.toContact(clist.createContact(), clist, false);
    pimContact.commit();
    
    // store the UID the device assigned to the committed contact
    if (uidSupported && !workaroundActive) {
      contact.setNickname(pimContact.getString(Contact.UID, 0));
    }
  }
  
  public static final void addContacts(final Vector contacts, final boolean skipErrors) throws PIMException {
    final ContactList clist = openContactList(javax.microedition.pim.PIM.READ_WRITE);
    try {
      final Enumeration e = contacts.elements();
      while (e.hasMoreElements()) {
        // A SecurityException always aborts the batch. Any other failure aborts it, wrapped as
        // PIMException, unless skipErrors is set, in which case that contact is skipped. The list
        // is closed in finally either way.
        try {
          commitContact((ContactData)e.nextElement(), clist);
        } catch (final SecurityException se) {
          throw new PIMException(se.getMessage());
        } catch (final Exception e2) {
          if (!skipErrors) {
            throw new PIMException(e2.getMessage());
          }
        }
      }
    } finally {
      clist.close();
    }
  }
  public static final void addContactsWithProgress(final Vector contacts, final ContactSyncListener csl, final boolean skipErrors) throws PIMException {
    final ContactList clist = openContactList(javax.microedition.pim.PIM.READ_WRITE);
    try {
      final int total = contacts.size();
      int counter = 0;
      final Enumeration e = contacts.elements();
      while (e.hasMoreElements()) {
        try {
          commitContact((ContactData)e.nextElement(), clist);
          // Progress is reported only after a successful commit, so skipped failures leave gaps.
          // For example, with 5 contacts where the 2nd fails, the calls are (1,5), (2,5), (3,5),
          // (4,5).
          csl.onAddProgress(++counter, total);
        } catch (final SecurityException se) {
          throw new PIMException(se.getMessage());
        } catch (final Exception e2) {
          if (!skipErrors) {
            throw new PIMException(e2.getMessage());
          }
        }
      }
    } finally {
      clist.close();
    }
  }

  public static void removeContact(final ContactData contact) throws PIMException {
    final ContactList clist = openContactList(javax.microedition.pim.PIM.READ_WRITE);
    try {
      // Removes only the first match of the search template. If nothing matches, the list is left
      // unchanged.
      final Contact c = findContact(contact, clist);
      if (c != null) {
        clist.removeContact(c);
      } 
    } finally {
      clist.close();
    }
  }
  
  public static void removeAllWithProgress(final ContactSyncListener csl, final boolean skipErrors) throws PIMException {
    final ContactList clist = openContactList(javax.microedition.pim.PIM.READ_WRITE);
    try {
      // collect all contacts first, then remove them one by one
      final Vector vector = new Vector();
      Enumeration e = clist.items();
      while (e.hasMoreElements()) {
        vector.addElement(e.nextElement());
      }
      // total is the snapshot size, taken before any removal.
      int total = vector.size();
      int counter = 0;
      final Enumeration finalEnumeration = vector.elements();
      while (finalEnumeration.hasMoreElements()) {
        try {
          clist.removeContact((Contact) finalEnumeration.nextElement());
          csl.onRemoveProgress(++counter, total);
        } catch (SecurityException se) {
          throw new PIMException(se.getMessage());
        } catch (Exception e2) {
          // errors on single contacts are ignored when skipErrors is set
          if (!skipErrors) {
            throw new PIMException(e2.getMessage());
          }
        }
      }
    } catch (SecurityException se) {
      se.printStackTrace();
      throw new PIMException(se.getMessage());
    } finally {
      clist.close();
    }
  }
  
  /**
   * Same snapshot-then-remove steps as removeAllWithProgress, with the same skipErrors rules but
   * no progress callbacks.
   */
  public static void removeAll(final boolean skipErrors) throws PIMException {
    final ContactList clist = openContactList(javax.microedition.pim.PIM.READ_WRITE);
    try {
      // collect all contacts first, then remove them one by one
      final Vector vector = new Vector();
      Enumeration e = clist.items();
      while (e.hasMoreElements()) {
        vector.addElement(e.nextElement());
      }
      final Enumeration finalEnumeration = vector.elements();
      while (finalEnumeration.hasMoreElements()) {
        try {
          clist.removeContact((Contact) finalEnumeration.nextElement());
        } catch (SecurityException se) {
          throw new PIMException(se.getMessage());
        } catch (Exception e2) {
          // errors on single contacts are ignored when skipErrors is set
          if (!skipErrors) {
            throw new PIMException(e2.getMessage());
          }
        }
      }
    } catch (SecurityException se) {
      se.printStackTrace();
      throw new PIMException(se.getMessage());
    } finally {
      clist.close();
    }
  }

  public static Contact findContact(final ContactData contact, ContactList clist) throws PIMException {
    // The template is built on a fresh contact that is never committed. items(search) returns the
    // stored contacts matching it, and only the first is returned, or null when there are none.
    final Contact search = contact.toContact(clist.createContact(), clist);
    final Enumeration e = clist.items(search);
    if (e.hasMoreElements()) {
      return (Contact) e.nextElement();
    } else {
      return null;
    }
  }
  
  
  public final boolean hasMoreElements() {
    // Opens the shared list on first use.
    if (enumeration == null || contactList == null) {
      initEnumeration();
    }
    
    return enumeration.hasMoreElements();
  }

  public final Object nextElement() {
    if (enumeration == null || contactList == null) {
      initEnumeration();
    }
    
    // The list is passed along with each contact so the ContactData can read that list's field
    // details.
    return new ContactData((Contact) enumeration.nextElement(), contactList);
  }

  private static void initEnumeration() {
    try {
      contactList = openContactList(javax.microedition.pim.PIM.READ_WRITE);
      enumeration = contactList.items();
    } catch (final PIMException e) {
      e.printStackTrace();
      // The checked PIMException becomes a RuntimeException because Enumeration methods cannot
      // declare it.
      throw new RuntimeException(e.getMessage());
    }
  }
}
