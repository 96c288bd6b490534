/*
 * Immutable holder for one result entry: a label, an image, a key, a short code and a flag,
 * exposed through getters only.
 */
package unnamed;

public final class ResultEntry
{
	private String label;
	private Group image;
	private String key;
	private short code;
	private boolean flag;

	/**
	 * This form leaves the flag false.
	 */
	public ResultEntry(String label, Group image, String key, short code)
	{
		this(label, image, key, code, false);
	}


	public ResultEntry(String label, Group image, String key, short code,
			boolean flag)
	{
		this.label = label;
		this.image = image;
		this.key = key;
		this.code = code;
		this.flag = flag;
	}



	public final String getLabel()
	{
		return this.label;
	}


	public final Group getImage()
	{
		return this.image;
	}


	public final String getKey()
	{
		return this.key;
	}


	public final short getCode()
	{
		return this.code;
	}


	public final boolean isFlagged()
	{
		return this.flag;
	}
}
