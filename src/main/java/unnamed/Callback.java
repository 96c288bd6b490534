package unnamed;

public interface Callback
{
	/**
	 * Receives the previous and the new value, such as a list's selected index.
	 */
	void invoke(int previous, int current);
}
