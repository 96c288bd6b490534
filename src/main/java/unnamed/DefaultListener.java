package unnamed;

/**
 * The platform factory for phones that need nothing special.
 */
public final class DefaultListener extends PlatformFactory {
	public DefaultListener() {
	}
}
