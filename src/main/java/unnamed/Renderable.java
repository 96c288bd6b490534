package unnamed;

/**
 * Something that can be enabled or disabled and renders itself onto a
 * Graphics object.
 */
public interface Renderable {
    public boolean isEnabled();
	/**
	 * Draws the object onto the given Graphics.
	 */
	public void render(Graphics2 g);
}
