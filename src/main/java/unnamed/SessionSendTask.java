package unnamed;

import za.co.evroto.zootta.ZoottaMidlet;

final class SessionSendTask implements SyncResult
{
	private final boolean flagValue;
	private final String text;
	private final AccountChangeForm source;

	
	SessionSendTask( AccountChangeForm source, boolean flagValue, String text )
	{
		this.source = source;	
		this.flagValue = flagValue;
		this.text = text;
	}

	
	/**
	 * Sends the pending MSISDN, the flag, the text and the current HTTP session id to
	 * ServiceClient.setNotification.
	 */
	public final Object execute() throws java.io.IOException
	{
		return ZoottaService.setNotification(
			  AccountChangeForm.getPendingMsisdn(this.source),
			  this.flagValue,
			  this.text,
			  ZoottaMidlet.getInstance().getHttpSessionId());
	}
}
