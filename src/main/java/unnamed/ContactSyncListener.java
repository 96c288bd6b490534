package unnamed;

/**
 * Told how far adding or removing phone contacts has got.
 */
public interface ContactSyncListener {
	void onAddProgress(int done, int total);

	void onRemoveProgress(int done, int total);
}
