package unnamed;

import java.util.Vector;

/**
 * List specific for search operations on contact data, since they handle key
 * input differently.
 */
public final class ContactSearchList extends FilterableList
{
	/**
	 * Contains the letters that have been pressed and are used for locating contacts.
	 */
	private SearchField searchField;

	/**
	 * Indicates when a key was last pressed, which plays a role in hiding
	 * the search field; -1 once it has been hidden.
	 */
	private long lastKeyTime;

	public ContactSearchList (final Vector elements)
	{
		super (elements);

		this.searchField = new SearchField (3);

		searchField.setMaxLength (255);
		searchField.setMultiline (false);
		searchField.setInputModes (new String[] { "abc" });
		searchField.setFocused (true);
	}

	/**
	 * Passes keys that are not controller keys to the search field.
	 */
	public final void onKeyPressed (final int keyCode)
	{
		int action = KeyMapper.getInstance ().getGameAction (keyCode);

		// Don't handle any of the controller keys
		if (action > 0)
		{
			super.onKeyPressed (keyCode);
			return;
		}

		searchField.onKeyPressed (keyCode);
		lastKeyTime = System.currentTimeMillis ();
	}

	/**
	 * Passes keys that are not controller keys to the search field and
	 * selects the first item that starts with the search text.
	 */
	public final void onKeyReleased (final int keyCode)
	{
		int action = KeyMapper.getInstance ().getGameAction (keyCode);

		// Don't handle any of the controller keys
		if (action > 0)
		{
			super.onKeyReleased (keyCode);
			return;
		}

		searchField.onKeyReleased (keyCode);
		lastKeyTime = System.currentTimeMillis ();

		// also select the first item that starts with the given text
		String text = searchField.getText ();
		int size = getItems ().size ();
		for (int i = 0; i < size; i++)
		{
			String contactFullName = ((ContactData) getItems ().elementAt (i)).getFullName ();
			if ((contactFullName != null) && contactFullName.toLowerCase ().startsWith (text))
			{
				setSelectedIndex (i);
				break;
			}
		}

	}

	/**
	 * Draws the search field in the lower right corner of the list.
	 */
	public final void paint (final Graphics2 g)
	{
		// Paint the list as usual.
		super.paint (g);

		if ((System.currentTimeMillis () - 1000 < lastKeyTime) || searchField.isComposing ())
		{
			// Calculate and draw search field
			searchField.setSize (searchField.getSize ());
			ListItemStyle style = searchField.getStyle ();
			searchField.setX (getX () + getWidth () - searchField.getWidth () - style.getMargin (false, 3) - style.getPadding (false, 3));
			searchField.setY (getY () + getHeight () - searchField.getHeight ());
			searchField.paint (g);
		}
	}

	public final boolean tick ()
	{
		boolean redraw = super.tick ();

		if (lastKeyTime != -1)
		{
			searchField.tick ();
			if ((System.currentTimeMillis () - 1000 > lastKeyTime) && !searchField.isComposing ())
			{
				lastKeyTime = -1;
				searchField.clear ();
			}
			redraw = true;
		}

		return redraw;
	}
}
