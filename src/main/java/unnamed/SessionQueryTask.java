package unnamed;

import za.co.evroto.zootta.ZoottaMidlet;

final class SessionQueryTask implements SyncResult
{
	private final String currentPin;
	private final AccountChangeForm source;

	
	SessionQueryTask( AccountChangeForm source, String currentPin )
	{
		this.source = source;
		this.currentPin = currentPin;
	}

	
	/**
	 * Sends the current PIN, the pending new PIN and the HTTP session id to ZoottaService.changePin.
	 */
	public final Object execute() throws java.io.IOException
	{
		return ZoottaService.changePin(
			this.currentPin,
			AccountChangeForm.getPendingPin(this.source),
			ZoottaMidlet.getInstance().getHttpSessionId());
	}
}
