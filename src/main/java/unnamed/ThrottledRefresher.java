/*
 * A FilterableList polled through tick. At most once per 300 ms, if the selection is unchanged
 * since the last check and the owner's list style maps the selected key to a value other than -1,
 * it releases that style and returns true. A changed selection is recorded and presses the style
 * instead.
 */
package unnamed;

import java.util.Vector;

final class ThrottledRefresher extends FilterableList
{
	private long lastCheckTime;
	private int lastState;
	private final OptionMenu owner;
	

	private ThrottledRefresher( OptionMenu owner, Vector source, byte ignored )
	{
		super( source );
		this.owner = owner;
		
		lastCheckTime = System.currentTimeMillis();
		lastState = -1;
		}

	   
	
	public final boolean tick()
	{
		if( isReady() )
		{
		long now = System.currentTimeMillis();
		if(now - lastCheckTime > 300)
		{
			lastCheckTime = now;
		    if( lastState == getSelectedIndex() )
			{
		    	Integer h = OptionMenu.getListStyle(this.owner).get(getSelectedKey());
				if( h.intValue() != -1 )
				{
					OptionMenu.getListStyle(this.owner).onRelease();
					return true;
				}
			}
			else
			{
				lastState = getSelectedIndex();
				OptionMenu.getListStyle(this.owner).onPress();
			}
		}			
		}
		return false;
	}


	ThrottledRefresher( OptionMenu owner, Vector source )
	{
		this( owner, source, (byte) 0 );
	}
}
