/*
 * A SyncResult that captures the mobile number, PIN, email and full name at construction, so that
 * execute can submit them later from a worker thread such as AsyncTask's.
 */
package unnamed;

final class QueryTask implements SyncResult
{
	private final String mobile;
	private final String pin;
	private final String email;
	private final String fullName;
	
	
    QueryTask( RegisterScreen screen, String mobile,
    		String pin, String email, String fullName)
	{
		this.mobile = mobile;
	    this.pin = pin;
	    this.email = email;
	    this.fullName = fullName;
	}

	
	/**
	 * Passes the stored fields to ZoottaService.register with a null last argument.
	 */
	public final Object execute() throws java.io.IOException
	{
		return
			ZoottaService.register(
					this.mobile, this.pin, this.email, this.fullName, null);
	}
}
