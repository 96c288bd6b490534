/*
 * A command bound to a SearchField whose priority picks its action: 1 resets the field's
 * timestamp, pressed and dirty state and then clears it, while 2 deletes one character.
 */
package unnamed;

final class DispatchCommand extends LabeledItem
{
	
	private final SearchField owner;
	
	DispatchCommand( SearchField owner, String label, int priority )
	{
		super( label, priority );
		this.owner = owner;
	}
	
	public final void handleCommand(Event evt)
	{
		// Consumed first so the event goes no further, whichever action follows.
		evt.consume();
		
		switch( getPriority() )
		{
			case 1:
			    SearchField.setLastTime(this.owner, System.currentTimeMillis());
			    SearchField.setPressed(this.owner, false);
			    SearchField.setDirty(this.owner, false);
				
				
			    this.owner.clear();
			    
				break;
			    
			case 2:
				evt.consume();
				this.owner.deleteChar();
				break;
			
		}
	}
}
