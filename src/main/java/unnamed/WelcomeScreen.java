/*
 * Builds the first screen from a title, a read-only text block and a row of two buttons, and
 * routes its commands: Register starts an AppController, Sign in shows a LoginScreen, and any
 * other command goes to the base screen.
 */
package unnamed;

/**
 * The first screen when no number is stored: registers a new account, or signs in with one made
 * on another phone.
 */
public final class WelcomeScreen extends BaseScreen {
	/**
	 * The buttons and the soft-key commands are built from these same static items, so the equals
	 * checks in handleCommand match whichever one the user chose.
	 */
	private static final LabeledItem REGISTER = new LabeledItem("Register");
	private static final LabeledItem SIGN_IN = new LabeledItem("Sign in");

	public WelcomeScreen() {
		super(null);
		setLayout(new BlockLayout(2));
		TextLabel title = new TextLabel("Welcome to Zootta");
		title.getStyle().setFont(defaultFont);
		add(title);
		Form intro = new Form("Save the contacts on this phone to your own Zootta account and get them back whenever you need them.\n\nNew to Zootta? Register. Already have an account? Sign in.", 4, 100);
		intro.setEditable(false);
		intro.setFocusable(false);
		add(intro);
		Panel buttons = new Panel(new GridLayout(1, 2));
		buttons.add(new CommandButton(REGISTER));
		buttons.add(new CommandButton(SIGN_IN));
		add(buttons);
		addCommand(REGISTER);
		addCommand(SIGN_IN);
	}

	public final void handleCommand(Event event) {
		if (REGISTER.equals(event.getCommand())) {
			new AppController().start();
		} else if (SIGN_IN.equals(event.getCommand())) {
			new LoginScreen().show();
		} else {
			super.handleCommand(event);
		}
	}
}
