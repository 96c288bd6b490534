package unnamed;

import za.co.evroto.zootta.ZoottaMidlet;

final class SessionSendTask implements SyncResult
{
	private final boolean notify;
	private final String currentPin;
	private final AccountChangeForm source;

	
	SessionSendTask( AccountChangeForm source, boolean notify, String currentPin )
	{
		this.source = source;	
		this.notify = notify;
		this.currentPin = currentPin;
	}

	
	/**
	 * Sends the pending MSISDN, the notify flag, the current PIN and the current HTTP session id to
	 * ZoottaService.setNotification.
	 */
	public final Object execute() throws java.io.IOException
	{
		return ZoottaService.setNotification(
			  AccountChangeForm.getPendingMsisdn(this.source),
			  this.notify,
			  this.currentPin,
			  ZoottaMidlet.getInstance().getHttpSessionId());
	}
}
