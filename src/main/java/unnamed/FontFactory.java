package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A system font: face, style and size as the lcdui Font constants.
 */
public final class FontFactory {
	private final Font font;

	private FontFactory(Font font) {
		this.font = font;
	}

	public static FontFactory create(int face, int style, int size) {
		return new FontFactory(Font.getFont(face, style, size));
	}

	/**
	 * The font written as "face,style,size".
	 */
	static FontFactory parse(String faceStyleSize) {
		int[] f = ListItemStyle.numbers(faceStyleSize);
		return create(f[0], f[1], f[2]);
	}

	final FontFactory derive(int style) {
		return new FontFactory(Font.getFont(font.getFace(), style, font.getSize()));
	}

	final int getStyle() {
		return font.getStyle();
	}

	public final int height() {
		return font.getHeight();
	}

	public final int stringWidth(String s) {
		return font.stringWidth(s);
	}

	final Font getFont() {
		return font;
	}
}
