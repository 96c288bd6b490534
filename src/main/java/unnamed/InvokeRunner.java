/*
 * A Runnable whose behaviour depends on how it was built. Built with a screen, it either waits in
 * 40 ms slices for the screen to load and then makes the listener current, or hands the screen to
 * KeyMapper. Built with a task and a mode, it runs the task and signals, runs it while capturing a
 * RuntimeException, waits on another runner, updates KeyMapper, or acts as a pool worker draining
 * a shared queue. Waits and signals for modes 0 and 2 go through KeyMapper.monitor, while the
 * queue uses the private lock.
 */
package unnamed;

import java.util.Vector;

final class InvokeRunner implements Runnable
{
	private static final Object lock = new Object();
	
	/**
	 * Pending tasks for the pool workers, added and taken in first-in, first-out order under lock.
	 */
	private static Vector queue = new Vector();
	
	private static int threadCount = 0;
	
	private static int maxThreads = 3;
	
	/**
	 * Counts workers waiting on an empty queue; enqueue starts another worker only when this is
	 * zero and fewer than maxThreads workers exist.
	 */
	private static int blockedCount = 0;

	private int mode;
	

	private Runnable work;
	private RuntimeException error;
	private boolean finished = false;
	private Panel screen;
	private ScreenListener listener;
	private boolean handleSuspend;


	public InvokeRunner( Panel screen, ScreenListener listener, boolean handleSuspend )
	{
		this.screen = screen;
		this.listener = listener;
		this.handleSuspend = handleSuspend;
	}

	
	public InvokeRunner( Runnable r, int mode )
	{
		this.work = r;
		this.mode = mode;
	}


	public final RuntimeException getError()
	{
		return this.error;
	}


	public final boolean isFinished()
	{
		return this.finished;
	}


	public final void run()
	{
		if( this.screen != null )
		{
			if( listener != null )
			{
				ScreenBase sb = (ScreenBase)screen;
				while( !sb.isLoaded() )
				{
					try
					{
						synchronized ( KeyMapper.monitor )
						{
							KeyMapper.monitor.wait( 40 );
						}
					}
					catch ( InterruptedException e )
					{
						
					}
				}
				
				screen.getDisplay().setCurrent( listener );
			}
			else
			{
				KeyMapper.getInstance().setScreen( screen, this.handleSuspend );
				return;
			}
		}
		else
		{
			switch( mode )
			{
				// Mode 0 marks completion and wakes one waiter; mode 2 waits in 10 ms slices until
				// the mode 0 runner it was given is finished.
				case 0:
					work.run();
					finished = true;
					synchronized( KeyMapper.monitor )
					{
						KeyMapper.monitor.notify();
					}
					
					break;
					
				case 1:
					try
					{
						work.run();
					}
					catch ( RuntimeException e )
					{
						this.error = e;
					}
					
					break;
					
				case 2:
					while( !((InvokeRunner) work).isFinished() )
					{
						synchronized( KeyMapper.monitor )
						{
							try
							{
								KeyMapper.monitor.wait( 10 );
							}
							catch( InterruptedException e )
							{
								e.printStackTrace();
							}
						}
					}
					
					break;
					
				case 3:
					KeyMapper.getInstance().update();
					
					break;
					
				case 4:
					// worker loop: runs queued tasks, waiting while the queue is empty
					while( true )
					{
						Runnable r = null;
						synchronized( lock )
						{
							if( queue.size() > 0 )
							{
								// The task is taken under the lock but run outside it, so other
								// workers can dequeue while it runs.
								r = (Runnable)queue.elementAt( 0 );
								queue.removeElementAt( 0 );
							}
							else
							{
								try
								{
									blockedCount++;
									lock.wait();
									blockedCount--;
								}
								catch ( InterruptedException e )
								{
									e.printStackTrace();
								}
							}
						}
						
						if( r != null )
						{
							r.run();
						}
					}
			}
		}
		
		finished = true;
	}
	
	
	static void enqueue( Runnable r )
	{
		if( blockedCount == 0 && threadCount < maxThreads )
		{
			threadCount++;
			Thread t = new Thread( new InvokeRunner( null, 4 ), "invokeAndBlock" + threadCount );
			t.start();
		}
		
		synchronized( lock )
		{
			queue.addElement( r );
			// Wakes one waiting worker, if any, to take the new task.
			lock.notify();
		}
	}

}
