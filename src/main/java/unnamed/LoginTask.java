package unnamed;

/**
 * Signs in with the screen's number and the PIN.
 */
final class LoginTask implements SyncResult {
	private final LoginScreen screen;
	private final String pin;

	LoginTask(LoginScreen screen, String pin) {
		this.screen = screen;
		this.pin = pin;
	}

	public final Object execute() throws java.io.IOException {
		return ZoottaService.login(LoginScreen.getMsisdn(screen), pin);
	}
}
