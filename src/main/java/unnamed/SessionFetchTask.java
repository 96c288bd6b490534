package unnamed;

import za.co.evroto.zootta.ZoottaMidlet;

final class SessionFetchTask implements SyncResult
{
	private final String sessionKey;
	private final AccountChangeForm source;

	
	SessionFetchTask( AccountChangeForm source, String sessionKey )
	{
		this.source = source;
	    this.sessionKey = sessionKey;
	}

	
	/**
	 * Sends the pending email, the session key and the HTTP session id to
	 * ServiceClient.updatePinByEmail.
	 */
	public final Object execute() throws java.io.IOException
	{
		return ZoottaService.updatePinByEmail(
			  AccountChangeForm.getPendingEmail(this.source),
			  this.sessionKey,
			  ZoottaMidlet.getInstance().getHttpSessionId());
	}
}
