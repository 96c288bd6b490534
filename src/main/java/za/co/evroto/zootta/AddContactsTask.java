/*
 * Runnable that onAddProgress posts through KeyMapper to show how many contacts have been added,
 * then re-arms its owner so another update can be posted.
 */
package za.co.evroto.zootta;

/**
 * Shows progress with appropriate text
 */
final class AddContactsTask implements Runnable {

    private final int from, to;

    private final ContactSyncer owner;

    AddContactsTask(final ContactSyncer owner, final int from, final int to) {
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    public final void run() {
        if (ContactSyncer.getProgressView(owner) != null) {
            ContactSyncer.getProgressView(owner).setProgressText(
                    "Adding contacts, please wait...\n" +
                    from + "/" + to);
        }
        // onAddProgress posts only while ready is true, so without this reset every later progress
        // update would be dropped.
        owner.ready = true;
    }

}
