package unnamed;

/**
 * Asks the service to e-mail the PIN of the screen's number.
 */
final class PinRequestTask implements SyncResult {
	private final PinRetrievalScreen screen;

	PinRequestTask(PinRetrievalScreen screen) {
		this.screen = screen;
	}

	public final Object execute() throws java.io.IOException {
		return ZoottaService.requestPin(PinRetrievalScreen.getSavedNumber(screen));
	}
}
