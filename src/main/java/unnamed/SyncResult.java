package unnamed;

public interface SyncResult {
	/**
	 * fetch() may wait for a result and declares InterruptedException for an interrupted wait.
	 */
	public Object fetch() throws InterruptedException;
}
