package unnamed;

/**
 * TaskListener classes can receive results or error of background tasks.
 */
public interface TaskListener {

	/**
	 * Receives the result of a background task.
	 *
	 * @param task the background task that produced the given result
	 * @param taskResult the returned result
	 */
	void onResult(SyncResult task, Object taskResult);

	/**
	 * Receives the error-- an exception object -- that occurred within a
	 * background task.
	 * @param ex the exception thrown by the task
	 */
	void onError(Exception ex);
}
