package unnamed;

import za.co.evroto.zootta.ZoottaMidlet;

final class SessionQueryTask implements SyncResult
{
	private final String sessionKey;
	private final AccountChangeForm source;

	
	SessionQueryTask( AccountChangeForm source, String sessionKey )
	{
		this.source = source;
		this.sessionKey = sessionKey;
	}

	
	/**
	 * Sends the session key, the pending PIN and the HTTP session id to ServiceClient.changePin.
	 */
	public final Object execute() throws java.io.IOException
	{
		return ZoottaService.changePin(
			this.sessionKey,
			AccountChangeForm.getPendingPin(this.source),
			ZoottaMidlet.getInstance().getHttpSessionId());
	}
}
