package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: starts the sync-service stand-in and the MIDlet from its JAD in MicroEmulator,
 * in this JVM, then works the phone's keys and reads the screens.
 */
final class Phone {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;
	static File dir;

	private Phone() {
	}

	/**
	 * Starts with the given contacts file content (null for none) and the service's scheduled action.
	 */
	static void start(String contacts, String scheduled) throws Exception {
		dir = Files.createTempDirectory("zootta").toFile();
		File contactsFile = new File(dir, "contacts.txt");
		if (contacts != null) {
			write(contactsFile, contacts);
		}
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("microedition.pim.version", "1.0");
		System.setProperty("zootta.contacts", contactsFile.getPath());
		System.setProperty("zootta.sms", new File(dir, "sms.txt").getPath());
		System.setProperty("mail.log", new File(dir, "mail.txt").getPath());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		System.setProperty("javax.net.ssl.trustStore", "target/tls.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "zootta");
		stubs.SyncServer.main(new String[] { String.valueOf(port), scheduled });
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "za.co.evroto.zootta.ZoottaMidlet" });
		waitFor(SplashScreen.class);
	}

	static void write(File f, String text) throws IOException {
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
	}

	static String read(String name) throws IOException {
		File f = new File(dir, name);
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	/**
	 * The value stored under the key in the MIDlet's record store.
	 */
	static Object stored(String key) throws Exception {
		RecordStorePersistence store = za.co.evroto.zootta.ZoottaMidlet.getInstance().getRecordStorePersistence();
		store.open();
		try {
			return store.get(key);
		} finally {
			store.close();
		}
	}

	/**
	 * Goes from the welcome screen to the sign-in screen and signs in.
	 */
	static void signIn(String number, String pin) throws Exception {
		if (screen() instanceof WelcomeScreen) {
			key(DOWN);
			key(FIRE);
			waitFor(LoginScreen.class);
		}
		fill("Mobile number", number);
		fill("PIN", pin);
		command("OK");
	}

	/**
	 * Moves a menu's selection down, then up, to the entry with the title and chooses it.
	 */
	static void open(String title) throws InterruptedException {
		for (int i = 0; i < 16; i++) {
			FilterableList list = (FilterableList) screen().getFocused();
			if (title.equals(((ResultEntry) list.getSelectedItem()).getLabel())) {
				key(FIRE);
				return;
			}
			key(i < 8 ? DOWN : UP);
		}
		throw new AssertionError("no entry " + title + " on " + text());
	}

	/**
	 * Registers an account on the service and signs in to it on the phone; the main menu shows.
	 */
	static void account(String number, String email) throws Exception {
		waitFor(WelcomeScreen.class);
		ZoottaService.register(number, "12345", email, "Ann", null);
		signIn("+" + number, "12345");
		waitFor(OptionMenu.class);
	}

	/**
	 * Saves contacts named so in the session's account, through the app's own service client.
	 */
	static void saveOnService(String session, String[] names) throws Exception {
		java.util.Vector contacts = new java.util.Vector();
		for (int i = 0; i < names.length; i++) {
			ContactData c = new ContactData();
			c.setFirstName(names[i]);
			c.setMobile("+2782555000" + i);
			contacts.addElement(c);
		}
		ZoottaService.sync(contacts, null, null, null, (short) 2, session);
	}

	static Panel screen() {
		KeyMapper mapper = KeyMapper.getInstance();
		return mapper == null ? null : mapper.current;
	}

	/**
	 * Waits up to 10 s for a screen of the type.
	 */
	static Panel waitFor(Class type) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			Panel screen = screen();
			if (type.isInstance(screen)) {
				return screen;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + " but " + screen() + ": " + text());
	}

	/**
	 * Waits until the current screen shows the text.
	 */
	static void waitForText(String part) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (text().indexOf(part) >= 0) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no \"" + part + "\" on " + screen() + ": " + text());
	}

	/**
	 * Waits for the notice with the message and closes it with its left soft key.
	 */
	static void dismiss(String message) throws InterruptedException {
		waitForText(message);
		key(LEFT_SOFT);
	}

	/**
	 * Presses and releases a key on the phone, then waits until the event thread has handled it.
	 */
	static void key(int code) throws InterruptedException {
		GameHost.onKeyPressed(null, code);
		GameHost.onKeyReleased(null, code);
		idle();
	}

	static void keys(int code, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			key(code);
		}
	}

	/**
	 * Types the text on the focused field, a key for each character.
	 */
	static void type(String text) throws InterruptedException {
		for (int i = 0; i < text.length(); i++) {
			key(text.charAt(i));
		}
	}

	/**
	 * Moves the focus down, then up, to the field whose row is labelled so and types the text there.
	 */
	static void fill(String label, String text) throws InterruptedException {
		for (int i = 0; i < 36; i++) {
			BaseElement focused = screen().getFocused();
			if (focused instanceof SearchField && label.equals(((TextLabel) focused.getParent().getChild(0)).getText())) {
				((SearchField) focused).clear();
				type(text);
				return;
			}
			key(i < 12 ? DOWN : UP);
		}
		throw new AssertionError("no field " + label);
	}

	/**
	 * Chooses the command from the right soft key's menu, or the right soft key itself.
	 */
	static void command(String label) throws InterruptedException {
		key(RIGHT_SOFT);
		for (int i = 0; screen().menu != null && i < screen().menu.size(); i++) {
			if (screen().menu.elementAt(screen().menuIndex).toString().equals(label)) {
				key(FIRE);
				return;
			}
			key(DOWN);
		}
	}

	/**
	 * Waits until the event thread is idle and no transition runs.
	 */
	static void idle() throws InterruptedException {
		if (KeyMapper.getInstance() == null) {
			Thread.sleep(100);
			return;
		}
		for (int i = 0; i < 2; i++) {
			final Object done = new Object();
			final boolean[] ran = { false };
			KeyMapper.getInstance().post(new Runnable() {
				public void run() {
					synchronized (done) {
						ran[0] = true;
						done.notifyAll();
					}
				}
			});
			synchronized (done) {
				long end = System.currentTimeMillis() + 5000;
				while (!ran[0] && System.currentTimeMillis() < end) {
					done.wait(100);
				}
			}
			Thread.sleep(30);
		}
	}

	/**
	 * All the text the current screen shows, its soft keys' commands included.
	 */
	static String text() {
		Panel screen = screen();
		StringBuffer b = new StringBuffer();
		if (screen != null) {
			collect(screen, b);
			b.append(" [").append(screen.getLeftCommand()).append(" | ").append(screen.menuCommands()).append("]");
		}
		return b.toString();
	}

	private static void collect(BaseElement e, StringBuffer b) {
		if (e instanceof LayoutContainer) {
			LayoutContainer c = (LayoutContainer) e;
			for (int i = 0; i < c.getChildCount(); i++) {
				collect(c.getChild(i), b);
			}
		} else if (e instanceof TextLabel) {
			b.append(((TextLabel) e).getText()).append('\n');
		} else if (e instanceof Form) {
			b.append(((Form) e).getText()).append('\n');
		} else if (e instanceof SearchField) {
			b.append('[').append(((SearchField) e).getText()).append("]\n");
		}
		if (e instanceof ScreenBase && ((ScreenBase) e).below != null) {
			b.append("(over ").append(((ScreenBase) e).below.getClass().getName()).append(")\n");
		}
	}
}
