package unnamed;

import za.co.evroto.zootta.ZoottaMidlet;

final class SessionFetchTask implements SyncResult
{
	private final String currentPin;
	private final AccountChangeForm source;

	
	SessionFetchTask( AccountChangeForm source, String currentPin )
	{
		this.source = source;
	    this.currentPin = currentPin;
	}

	
	/**
	 * Sends the pending email, the current PIN and the HTTP session id to
	 * ZoottaService.updatePinByEmail.
	 */
	public final Object execute() throws java.io.IOException
	{
		return ZoottaService.updatePinByEmail(
			  AccountChangeForm.getPendingEmail(this.source),
			  this.currentPin,
			  ZoottaMidlet.getInstance().getHttpSessionId());
	}
}
