package unnamed;

/**
 * What is known of the phone: its maker, from the microedition.platform property, and whether it
 * has little memory.
 */
public final class Capabilities {
	private static final String[] MAKERS = { "nokia", "samsung", "blackberry", "sonyericsson" };

	private Capabilities() {
	}

	/**
	 * "nokia", "samsung", "blackberry", "sonyericsson", or "" for any other phone.
	 */
	public static String getPlatform() {
		String platform = System.getProperty("microedition.platform");
		platform = platform == null ? "" : platform.toLowerCase();
		for (int i = 0; i < MAKERS.length; i++) {
			if (platform.indexOf(MAKERS[i]) >= 0) {
				return MAKERS[i];
			}
		}
		return "";
	}

	/**
	 * True on phones with less than a megabyte of heap.
	 */
	public static boolean isLowCapsPhone() {
		return Runtime.getRuntime().totalMemory() < 1024 * 1024;
	}
}
