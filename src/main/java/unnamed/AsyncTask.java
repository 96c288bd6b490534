/*
 * Runs a SyncResult's execute on a new thread and reports back through the TaskListener: onResult
 * with the task and its result on success, or onError with any exception thrown.
 */
package unnamed;

public class AsyncTask
	implements
		Runnable
{
	protected TaskListener callback;

	protected SyncResult task;

	AsyncTask( SyncResult task, TaskListener callback )
	{
		this.task = task;
		this.callback = callback;
	}
	
	
	/**
	 * Returns the same task at once; the callback fires later on the new thread.
	 */
	public static SyncResult start( SyncResult task, TaskListener callback )
	{
		Thread t = new Thread( new AsyncTask( task, callback ) );
		t.start();
		
		return task;
	}


	public void run()
	{
		try
		{
			Object result = this.task.execute();
			callback.onResult( this.task, result );
		}
		catch ( Exception e )
		{
			callback.onError( e );
		}
	}
}
