package unnamed;

public interface Callback
{
	/**
	 * Receives a time value and a count from the caller.
	 */
	void invoke(int time, int count);
}
