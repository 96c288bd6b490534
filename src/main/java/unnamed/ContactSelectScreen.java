/*
 * Lets the user tick contacts in a searchable list and add them to the phone book. A single
 * SelectionItem built with this screen is both the list's renderer and its listener. The chosen
 * list positions are kept in selectedIndices, which the static accessors at the bottom expose
 * within the package. On OK, handleCommand turns those positions into list items and passes them
 * to a ContactSyncer built with the midlet's HTTP session id. It reports success or failure in a
 * ten-second alert and returns to the parent; with nothing selected it only shows an error.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import za.co.evroto.zootta.ContactSyncer;
import za.co.evroto.zootta.ZoottaMidlet;

public final class ContactSelectScreen extends BaseScreen implements EventSource {
    private FilterableList contactList;
    private Vector selectedIndices;
    private TextLabel header;

    public ContactSelectScreen(Vector contacts, Panel parent) {
        super(parent);
        this.setLayout(new BlockLayout(2));
        this.setScrollable(false);
        this.setFocusable(false);
        this.header = new TextLabel("Select contacts");
        this.header.getStyle().setFont(defaultFont);
        this.add(this.header);
        Form intro;
        (intro = new Form(2, 200)).setFocusable(true);
        intro.setBordered(false);
        intro.setEditable(false);
        intro.getStyle().setBorder(null);
        intro.setText("Please select the contacts you want to add to your phonebook, and click 'Ok' to add them.");
        this.add(intro);
        Panel listPanel = new Panel(new BorderLayout());
        // Holds Integer list positions, not contacts; handleCommand maps them to items only when
        // OK is pressed.
        this.selectedIndices = new Vector();
        this.contactList = new ContactSearchList(contacts);
        SelectionItem selectionItem = new SelectionItem(this);
        this.contactList.setRenderer(selectionItem);
        this.contactList.addListener(selectionItem);
        this.contactList.getStyle().setBorder(InputListener.of(1));
        this.contactList.getFocusStyle().setBorder(InputListener.of(1));
        this.contactList.setScrollable(false);
        this.contactList.setBordered(false);
        this.addFocusable(this.contactList);
        this.add(listPanel);
        listPanel.setFocusable(false);
        listPanel.setScrollable(false);
        listPanel.add("Center", this.contactList);
        this.addCommand(OK);
        // drop the background image to save memory on low-memory Nokia devices
        if (AlertDialog.lowMemory && "nokia".equals(Capabilities.getPlatform())) {
            this.getStyle().setBackground(null);
            System.gc();
            System.gc();
        }

    }

    protected final void onHide() {
        TextRun.release(this.header);
    }

    public final void handleCommand(Event event) {
        if (OK.equals(event.getCommand())) {
            if (this.selectedIndices.size() > 0) {
                this.hideKeyboard();
                // Stays false if the syncer throws, so any exception during the add ends in the
                // error alert instead of escaping the handler.
                boolean added = false;
                Vector selectedContacts = new Vector();
                ItemList items = this.contactList.getItemList();
                Enumeration indices = this.selectedIndices.elements();

                while(indices.hasMoreElements()) {
                    // Each stored Integer is a position in the list's ItemList, and getItem
                    // returns null for a position outside 0..size-1, so a stale index adds a null
                    // entry.
                    selectedContacts.addElement(items.getItem(((Integer)indices.nextElement()).intValue()));
                }

                try {
                    String sessionId = ZoottaMidlet.getInstance().getHttpSessionId();
                    ContactSyncer syncer = new ContactSyncer(sessionId);
                    added = syncer.addContacts(selectedContacts);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (added) {
                    (new AlertDialog("Success", "The contacts you have selected have been added to your phonebook.")).showFor(10000L);
                } else {
                    (new AlertDialog("Error", "Sorry we could not add your contacts onto this phone. Please try again and if the problem persists restart ContactKeeper. Ensure that you have good Network coverage.", (byte)0)).showFor(10000L);
                }

                // Whether the add worked or not, the screen returns to its parent; only the
                // empty-selection case keeps the user here.
                this.parent.show();
            } else {
                (new AlertDialog("Error", "Please select one or more contacts, or click 'Back' to go back.", (byte)0)).showFor(10000L);
            }
        } else {
            super.handleCommand(event);
        }

    }

    /**
     * Package-level static access to the private selection vector; callers get the live Vector, so
     * any change they make is what OK later reads.
     */
    static Vector getSelectedIndices(ContactSelectScreen screen) {
        return screen.selectedIndices;
    }

    static FilterableList getContactList(ContactSelectScreen screen) {
        return screen.contactList;
    }
}
