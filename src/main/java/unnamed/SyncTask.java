package unnamed;

import java.util.Vector;

import za.co.evroto.zootta.ContactSyncer;

/**
 * Runs one contact action of the controller's ContactSyncer: 2 uploads the phone's contacts,
 * 3 replaces them with the saved ones, 4 e-mails the saved ones, 5 lists the saved ones (the
 * result is that Vector) and 6 adds the saved ones. An action that finds no contacts is not
 * successful and keeps its action as the result code; a cancelled one ends in an error.
 */
final class SyncTask implements SyncResult {
	private final SyncController controller;
	private final short action;
	private boolean successful;

	SyncTask(SyncController controller, short action) {
		this.controller = controller;
		this.action = action;
	}

	public final Object execute() throws Exception {
		ContactSyncer syncer = SyncController.getConnection(controller);
		Object result = null;
		switch (action) {
		case 2:
			successful = syncer.uploadContacts();
			break;
		case 3:
			successful = syncer.downloadAndAddContacts();
			break;
		case 4:
			successful = syncer.checkSyncResult();
			break;
		case 5:
			Vector saved = syncer.fetchContacts();
			successful = saved != null && saved.size() > 0;
			result = saved;
			break;
		case 6:
			successful = syncer.downloadAndUpdateContacts();
			break;
		}
		if (ZoottaService.isCancelled()) {
			throw new InterruptedException("Cancelled");
		}
		return result;
	}

	static boolean isSuccessful(SyncTask task) {
		return task.successful;
	}

	static int getResultCode(SyncTask task) {
		return task.action;
	}
}
