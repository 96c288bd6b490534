/*
 * Wraps encoded image bytes as a Group that decodes lazily. Every drawing, sizing and transform
 * call goes through decode, which reuses the decoded Group while a weak reference still holds it
 * and decodes the bytes again once the garbage collector has cleared it. Width and height are
 * cached after the first measurement, so later size queries need no decode.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class ByteImage
	extends
		Group
{
	private byte[] data;
	
	/**
	 * -1 means not measured yet; any value of zero or more is returned as the cached size.
	 */
	private int cachedWidth = -1;
	private int cachedHeight = -1;
	
	private boolean loaded = false;
	
	private WeakReference imageRef;

	
	private ByteImage( byte[] data )
	{
	    super( null );
		this.data = data;
	}

	
	/**
	 * Null is rejected here so decode can rely on data being set.
	 */
	public static ByteImage of( byte[] bytes )
	{
		if( bytes == null )
		{
			throw new NullPointerException();
		}
			
		return new ByteImage( bytes );
	}
	
	
	private Group decode()
	{
		Group image;
		
		if( imageRef != null && (image = (Group)imageRef.get()) != null )
		{
			return image;
		}
		
		image = Group.fromBytes( data, 0, data.length );
		// Only a weak reference is kept, so the decoded pixels can be reclaimed under memory
		// pressure while the compact bytes stay available for another decode.
		imageRef = new WeakReference( image );
		
		return image;
	}



	public final Group getSubImage(int x, int y, int w, int h, boolean invert)
	{
		return decode().getSubImage( x, y, w, h, invert );
	}
	
	
	public final Group getFrame(int frame)
	{
		return decode().getFrame( frame );
	}
	
	
	public final Graphics2 getGraphics()
	{
		return null;
	}
	
	
	public final int getWidth()
	{
		if( cachedWidth >= 0 )
		{
			return cachedWidth;
		}
		else
		{
			cachedWidth = decode().getWidth();
			return cachedWidth;
		}
	}
	
	
	public final int getHeight()
	{
		if( cachedHeight >= 0 )
		{
			return cachedHeight;
		}
		else
		{
			cachedHeight = decode().getHeight();
			return cachedHeight;
		}
	}
	
	
	protected final void draw( Graphics2 g, Object content, int x, int y )
	{
		decode().draw( g, content, x, y );
	}
	
	
	final void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int width)
	{
		decode().getRGB( rgb, offset, scanlength, x, y, width );
	}
	
	
	public final Group rotate(int angle)
	{
		return decode().rotate( angle );
	}
	
	
	public final Group scale( int scale )
	{
		return decode().scale( scale );
	}
	
	
	public final Group resize( int w, int h )
	{
		return decode().resize( w, h );
	}
	
	
	public final void translate( int dx, int dy )
	{
		decode().translate( dx, dy );
	}
	
	
	public final boolean isOpaque()
	{
		return false;
	}
	
	
	public final boolean load()
	{
		loaded = decode().load();
		return loaded;
	}
}
