/*
 * A CommandButton that keeps a selected flag, flipped on each release while the button is
 * interactive, and hands painting and measuring to the display's current renderer under the type
 * name CheckBox.
 */
package unnamed;

public class CheckBox
	extends
		CommandButton
{
    private boolean selected = false;

	
	public CheckBox()
	{
		this( "" );
	}
	
	
	public CheckBox( String label )
	{
		this( label, null );
	}
	
	
	private CheckBox( String label, Group image )
	{
		super( label, image );
		setType("CheckBox");
		
	}

	
	public final boolean isSelected()
	{
		return this.selected;
	}

	
	public final void setSelected( boolean selected )
	{
		this.selected = selected;
		// Repaints so the renderer shows the new state right away.
		this.repaint();
	}

	
	final void onRelease()
	{
	    if( isInteractive() )
	    {
			// The flag is toggled before super.onRelease runs, so anything that call reaches
			// already sees the new state.
			this.selected = !this.selected;
	    }
	    
	    super.onRelease();
	}

	
	public final void paint( Graphics2 g )
	{
		Display.getInstance().getRenderer().paint( g, this );
	}

	
	protected final Size getPreferredSize()
	{
		return Display.getInstance().getRenderer().measure( this );
	}

	
	protected final String describe()
	{
		return super.describe() + ", selected = " + selected;
	}

	
	final int getContentWidth()
	{
		Renderer renderer = Display.getInstance().getRenderer();
		if( renderer instanceof Renderer )
		{
			Renderer skin = (Renderer)renderer;
			Group[] indicators = null;
			if( indicators != null )
			{
				return super.getContentWidth() - indicators[this.selected ? 1 : 0].getWidth();
			}
		}
		
		// Here the content width is the button's content width less its left and right insets.
		return super.getContentWidth() - (getLeftInset() + getRightInset());
	}

}
