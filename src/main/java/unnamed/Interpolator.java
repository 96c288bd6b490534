/*
 * Produces an integer that moves over time in one of three modes: 0 linear from start to end over
 * duration ms, 1 eased (speeding up over the first half and slowing over the second), and 2
 * decelerating from an initial velocity, capped at end. Callers create one through a factory, call
 * start to stamp the clock, then poll value, which records current so that isFinished reports done
 * once end is reached. pauseAt fixes elapsed at a given value, so value can be computed for a
 * chosen instant.
 */
package unnamed;

public final class Interpolator
{
	private int mode;
	private int start;
	private int end;
	private int duration;
	private long startTime;
	private float velocity;
	private float acceleration;
	private int current;
	/**
	 * -1 means running on the wall clock; any other value is what elapsed returns instead of real
	 * time.
	 */
	private long pauseTime = -1;
	
	
	private Interpolator(int start, int end, int duration)
	{
		this.start = start;
		this.end = end;
		this.duration = duration;
		this.current = start;
	}

	
	private Interpolator(int start, float velocity, float acceleration)
	{
		this.start = start;
		this.velocity = velocity;
		this.acceleration = acceleration;
		this.current = start;
		// Motion lasts until the velocity falls to zero: velocity 0.4 units per ms with
		// deceleration 0.0004 gives duration 1000 ms.
		duration = (int)(Math.abs( velocity ) / acceleration);
		
	}
	
	
	public static Interpolator createLinear( int start, int end, int duration )
	{
		Interpolator i = new Interpolator( start, end, duration );
		i.mode = 0;
		
		return i;
	}
	
	
	public static Interpolator createEased( int start, int end, int duration )
	{
		Interpolator i = new Interpolator( start, end, duration );
		i.mode = 1;
		
		return i;
	}
	
	
	// the velocity and acceleration arguments are not used; fixed values apply
	public static Interpolator accelerated( int start, float velocity, float acceleration )
	{
		Interpolator i = new Interpolator( start, 0.174f, 0.00017f );
		i.mode = 2;
		// With no end the motion is unbounded, so only the duration from the fixed values ends it:
		// 0.174 / 0.00017 gives 1023 ms.
		i.end = Integer.MAX_VALUE;
		return i;
	}
	
	
	// the acceleration argument is not used; a fixed deceleration applies
	public static Interpolator accelerated( int start, int end, float velocity, float acceleration )
	{
		Interpolator i = new Interpolator( start, velocity, 0.0004f );
		i.end = end;
		i.mode = 2;
		
		return i;
	}
	
	
	public final void start()
	{
		startTime = System.currentTimeMillis();
	}
	
	
	public final long elapsed()
	{
	    if (pauseTime < 0) {
	    	return System.currentTimeMillis() - startTime;
	     }
	    else
	    {
	    	return pauseTime;
	    }
	}
	
	
	public final void pauseAt(long pauseTime)
	{
		
		this.pauseTime = pauseTime;
		// If the previous run reached end, current is reset so that isFinished does not report
		// done at once.
		if( current == end )
		{
			current = start;
		}
		
	}


    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }
	
	
	public final boolean isFinished()
	{
		long elapsed;

	    if (pauseTime < 0)
	    {
	    	elapsed = elapsed();
	    	if( elapsed > duration || end == current )
	    	{
	    		return true;
	    	}
	    	else
	    	{
	    		return false;
	    	}

	    }
	    else
	    {
	    	elapsed = elapsed();
	    	if( elapsed > duration || end == current )
	    	{
	    		return true;
	    	}
	    	else
	    	{
	    		return false;
	    	}
	    }
	}
	
	
	public final int value()
	{
        // While paused at a time earlier than startTime, the value stays at start.
        if (pauseTime >-1 && startTime > elapsed())
        {
            return start;
        }
        
        int result;
        switch( mode )
        {
        
            default:
                Interpolator i = this;
                
                if( i.isFinished() )
                {
                    result = i.end;
                }
                else
                {
                    float scaledTotal = i.duration;
                    float scaledTime = (int)i.elapsed();
                    // When paused, startTime acts as an offset on both the elapsed time and the
                    // total: duration 1000, startTime 200 and pause 600 give (600-200)/(1000-200),
                    // half of the way.
                    if( i.pauseTime > -1 )
                    {
                        scaledTime -= i.startTime;
                        scaledTotal -= i.startTime;
                        
                    }
                    int deltaPos = i.end - i.start;
                    // Start 0, end 100, duration 1000 and 250 ms elapsed give 0 + 250/1000*100 =
                    // 25; the clamp below stops overshoot past end in either direction.
                    int pos = (int)(i.start + scaledTime / scaledTotal * deltaPos);

                    if( i.end < i.start )
                    {
                        result = Math.max( i.end, pos );
                    }
                    else
                    {
                        result = Math.min( i.end, pos );
                    }

                }
                break;
                
            case 1:
                i = this;
                if( i.isFinished() )
                {
                    result = i.end;
                }
                else
                {
                    float scaledTotal = i.duration;
                    float scaledTime = (int)i.elapsed();
                    if( i.pauseTime > -1 )
                    {
                        scaledTime -= i.startTime;
                        scaledTotal -= i.startTime;
                        
                    }
                    float deltaTime = Math.min( scaledTime, scaledTotal );
                    int deltaPos = Math.abs( i.end - i.start );
                    float duration_2 = scaledTotal / 2;
                    // aa is the acceleration that covers half the distance in half the time, since
                    // aa*(T/2)^2/2 = d/2.
                    float aa = deltaPos / (duration_2 * duration_2);
                    int pos;
                    
                    if( i.start < i.end )
                    {
                        
                        if( deltaTime > duration_2 )
                        {
                            // The second half mirrors the first and reaches the full distance at
                            // deltaTime = T; for d 100 and T 1000, aa is 0.0004, t 250 gives 12
                            // and t 750 gives 87.
                            pos = (int)(aa * (-duration_2 * duration_2 + 2 * duration_2 * deltaTime - deltaTime * deltaTime / 2));
                            pos = i.start + pos;
                        }
                        else
                        {
                            pos = (int)(aa * deltaTime * deltaTime / 2);
                            pos = i.start + pos;
                        }
                    }
                    else
                    {
                        // Moving downward, the curve is measured back from end using the time
                        // left, so the position settles on end as timeLeft falls to zero.
                        float timeLeft = scaledTotal - deltaTime;
                        if( timeLeft > duration_2 )
                        {
                            pos = (int)(aa * (-duration_2 * duration_2 + 2 * duration_2 * timeLeft - timeLeft * timeLeft / 2));
                            pos = i.end + pos;
                        }
                        else
                        {
                            pos = (int)(aa * timeLeft * timeLeft / 2);
                            pos = i.end + pos;
                        }
                    }
                    
                    result = pos;

                }
                break;
                
            case 2:
                i = this;
                
                int time = (int)Math.min( i.elapsed(), i.duration );

                // Distance under constant deceleration is |v|*t - a*t*t/2, applied in the sign of
                // the velocity, with t capped at duration so the motion never reverses; v 0.4, a
                // 0.0004 and t 500 give 200 - 50 = 150.
                int pos = (int)(Math.abs( i.velocity ) * time - i.acceleration * ((float)time * time / 2));
                
                if( i.velocity < 0 )
                {
                    pos = -pos;
                }
                
                pos += i.start;
                
                if( i.end > i.start )
                {
                    result = Math.min( pos, i.end );
                }
                else
                {
                    result = Math.max( pos, i.end );
                }
                break;
        }
        
        
        current = result;
        return result;
	}
}
