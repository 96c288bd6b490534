package unnamed;

final class QueryTask implements SyncResult
{
	private final String name;
	private final String value;
	private final String extra;
	private final String session;
	
	
    QueryTask( RegisterScreen screen, String name,
    		String value, String extra, String session)
	{
		this.name = name;
	    this.value = value;
	    this.extra = extra;
	    this.session = session;
	}

	
	/**
	 * Passes the stored fields to ServiceClient.register with a null last argument.
	 */
	public final Object execute() throws java.io.IOException
	{
		return
			ZoottaService.register(
					this.name, this.value, this.extra, this.session, null);
	}
}
