package unnamed;

public interface SyncResult {
	/**
	 * execute() does the task's work, on a task thread, and returns its result; any exception it
	 * throws goes to the listener's onError.
	 */
	public Object execute() throws Exception;
}
