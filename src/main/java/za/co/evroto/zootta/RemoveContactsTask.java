/*
 * Runnable that onRemoveProgress posts through KeyMapper to show how many existing contacts have
 * been removed, then re-arms its owner for the next update.
 */
package za.co.evroto.zootta;

/**
 * Shows progress with appropriate text
 */
final class RemoveContactsTask implements Runnable {

    private final int from, to;

    private final ContactSyncer owner;

    RemoveContactsTask(final ContactSyncer owner, final int from, final int to) {
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    public final void run() {
        if (ContactSyncer.getProgressView(owner) != null) {
            ContactSyncer.getProgressView(owner).setProgressText(
                    "Removing current contacts, please wait...\n" +
                    from + "/" + to);
        }
        // onRemoveProgress posts only while ready is true, so without this reset the progress text
        // would stop changing.
        owner.ready = true;
    }

}
