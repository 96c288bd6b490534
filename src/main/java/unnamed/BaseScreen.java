/*
 * Base for screens that can go back: a screen with a parent gets a Back command on its left key,
 * and a root screen gets Exit instead. Each screen listens to its own commands, so Back shows the
 * parent with the slide-out animation and Exit shuts down the midlet.
 */
package unnamed;

import za.co.evroto.zootta.ZoottaMidlet;

public abstract class BaseScreen
	extends
		Panel
	implements
		EventSource
{
	protected static final LabeledItem OK = new LabeledItem( "OK" );
	protected static final LabeledItem CANCEL = new LabeledItem( "Cancel" );
	protected static final LabeledItem EXIT = new LabeledItem( "Exit" );
	protected static final LabeledItem BACK = new LabeledItem( "Back" );
	protected static final LabeledItem CLOSE = new LabeledItem( "Close" );
	
	protected Panel parent;
	
	private static ItemPair slideIn = TransitionFactory.create( 0, true, 500 );
	protected static ItemPair slideOut = TransitionFactory.create( 0, false, 500 );
	
	
	
	public BaseScreen( Panel parent )
	{
		this.parent = parent;
		
		if( parent != null )
		{
			this.addCommand( BACK );
			setLeftKey( BACK );
		}
		else
		{
			setLeftKey( EXIT );
		}
		
		addListener( this );
		// slideIn is the default exit animation; handleCommand swaps it for slideOut only when the
		// screen is left through Back.
		setExitAnimation( slideIn );
	}
	
	
	public void handleCommand( Event evt )
	{
		LabeledItem e = evt.getCommand();
		
		if( BACK.equals( e ) )
		{
			setExitAnimation( slideOut );
			parent.show();
		}
		else if( EXIT.equals( e ) )
		{
			ZoottaMidlet.getInstance().exitMidlet();
		}
	}
	
	public static FontFactory defaultFont;
	public static FontFactory smallFont;
	public static FontFactory listFont = FontFactory.create(0, 0, 8);
	
}
