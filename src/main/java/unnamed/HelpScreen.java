/*
 * Builds a help screen in a two-column block layout: a hidden title, a borderless rich text block
 * of three numbered linked items, and a blank label that cannot take focus.
 */
package unnamed;

public final class HelpScreen
	extends
		BaseScreen
{
	private RichText helpText;
	
	public HelpScreen( Panel parent )
	{
		super( parent );


		this.setLayout( new BlockLayout( 2 ) );

			
		TextLabel title = new TextLabel( "Help" );
		title.getStyle().setFont(defaultFont);
	    add( title );
	    title.setVisible(false);
	    
	    
		
		helpText = new RichText();
		helpText.setVisible(true);
		// Borders are removed from both the normal and the focus style, so focus shows only
		// through the highlight colour set below.
		helpText.getStyle().setBorder(null);
		helpText.getStyle().setBorderWidth(0);
		helpText.getFocusStyle().setBorder(null);
		helpText.getFocusStyle().setBorderWidth(0);
		helpText.addItem(new RichTextTag("g",BaseScreen.smallFont,0x555555));
		helpText.highlightFocus(0xf59f12);		
		// Text inside <a> tags renders through this HelpLinkCommand; text inside <g> uses the small font.
		helpText.addItem(new HelpLinkCommand("a",FontFactory.create(32,4,8),-1));
		helpText.setText("1. <a>FAQ's</a>\n\n2. <a>www.helpcenter.example</a>\n\n3. <a>Terms and Conditions</a>");
		add(helpText);
		
		TextLabel docMarker = new TextLabel(" ");
		docMarker.setVisible(true);
		docMarker.setFocusable(false);
		add(docMarker);
	
		this.setAnimated( false );
	}
	
}
