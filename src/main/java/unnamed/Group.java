/*
 * Holds an lcdui Image and derives new images from it: sub-regions, quarter turns and
 * nearest-neighbour resizes each return a new Group and leave this one unchanged. draw paints at
 * the given point plus the offset built up by translate. The static helpers load images, open a
 * POST connection and read a stream to its end.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image, drawn at an offset; scaled, resized, rotated and cut into sub-images as new images.
 * Also opens the HTTP connections the service client posts on.
 */
public class Group {
	private final Image image;
	private int dx, dy;

	protected Group(Image image) {
		this.image = image;
	}

	public static Group load(String path) throws IOException {
		return new Group(Image.createImage(path));
	}

	public static Group fromBytes(byte[] data, int offset, int length) {
		return new Group(Image.createImage(data, offset, length));
	}

	/**
	 * Opens a POST connection to the URL with the given content type.
	 */
	public static HttpConnection openConnection(String url, String type) throws IOException {
		// The third argument asks the connection to throw on timeouts.
		HttpConnection connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
		connection.setRequestMethod(HttpConnection.POST);
		connection.setRequestProperty("Content-Type", type);
		return connection;
	}

	/**
	 * Grows the result by copying on each read of up to 1024 bytes. It stops when read returns 0
	 * or less and closes the stream before returning.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		byte[] buffer = new byte[1024];
		byte[] data = new byte[0];
		int n;
		while ((n = in.read(buffer)) > 0) {
			byte[] grown = new byte[data.length + n];
			System.arraycopy(data, 0, grown, 0, data.length);
			System.arraycopy(buffer, 0, grown, data.length, n);
			data = grown;
		}
		in.close();
		return data;
	}

	public boolean hasImage() {
		return image != null;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public Group getSubImage(int x, int y, int w, int h, boolean invert) {
		return new Group(Image.createImage(image, x, y, w, h, invert ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE));
	}

	/**
	 * A still image has one frame, itself.
	 */
	public Group getFrame(int frame) {
		return this;
	}

	public Graphics2 getGraphics() {
		// Only a mutable image has a Graphics. Images made by createImage from a resource, from
		// bytes or from another image, and by createRGBImage, are immutable, so this returns null
		// for them.
		return image.isMutable() ? new Graphics2(image.getGraphics()) : null;
	}

	protected void draw(Graphics2 g, Object content, int x, int y) {
		g.getGraphics().drawImage(image, x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
	}

	void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int width) {
		// The number of rows is derived from the array as (rgb.length - offset) / scanlength, so
		// 400 entries with offset 0 and scanlength 20 read 20 rows.
		image.getRGB(rgb, offset, scanlength, x, y, width, (rgb.length - offset) / scanlength);
	}

	/**
	 * Turns the image by the angle, a multiple of 90 degrees.
	 */
	public Group rotate(int angle) {
		int[] turns = { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 };
		// angle / 90 truncates toward zero, and the double modulo makes negatives wrap: -90 gives
		// index 3 (270), 450 gives 1 (90), and 45 gives 0, no turn.
		return new Group(Image.createImage(image, 0, 0, getWidth(), getHeight(), turns[((angle / 90) % 4 + 4) % 4]));
	}

	/**
	 * A copy at the given percentage of the size.
	 */
	public Group scale(int percent) {
		// Each side keeps at least one pixel: 50 percent of 100x40 is 50x20, and 1 percent of
		// 40x40 computes 0, so it becomes 1x1.
		return resize(Math.max(1, getWidth() * percent / 100), Math.max(1, getHeight() * percent / 100));
	}

	public Group resize(int w, int h) {
		int sw = getWidth();
		int sh = getHeight();
		int[] source = new int[sw * sh];
		image.getRGB(source, 0, sw, 0, 0, sw, sh);
		int[] target = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Nearest-neighbour sampling maps target x to source x * sw / w, so halving a
				// 100-wide image reads source columns 0, 2, 4 and so on. Alpha is kept because
				// createRGBImage is told to process it.
				target[y * w + x] = source[(y * sh / h) * sw + x * sw / w];
			}
		}
		return new Group(Image.createRGBImage(target, w, h, true));
	}

	public void translate(int dx, int dy) {
		this.dx += dx;
		this.dy += dy;
	}

	public boolean isOpaque() {
		return false;
	}

	public boolean load() {
		return image != null;
	}
}
