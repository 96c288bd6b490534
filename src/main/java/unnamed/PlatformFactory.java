/*
 * Keeps one shared factory that setInstance can replace with a subclass, so later
 * getInstance().createMenu() calls return that subclass's menus.
 */
package unnamed;

/**
 * Replaceable factory for platform-specific objects.
 */
public class PlatformFactory
{
    /**
     * Set eagerly when the class loads.
     */
    private static PlatformFactory instance = new PlatformFactory ();

    protected PlatformFactory ()
    {
    }

    public static PlatformFactory getInstance ()
    {
        return instance;
    }

    public static void setInstance (final PlatformFactory platformAdapters)
    {
        instance = platformAdapters;
    }

    /**
     * @return a new menu implementation
     */
    public Menu createMenu ()
    {
        return new GameHost ();
    }
}
