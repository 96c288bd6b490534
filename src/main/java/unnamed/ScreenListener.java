package unnamed;

import javax.microedition.lcdui.TextBox;

/**
 * The phone's own text editor, shown over the canvas while a field's text is typed.
 */
public final class ScreenListener extends TextBox {
	public ScreenListener(String title, String text, int maxSize, int constraints) {
		super(title, text, maxSize, constraints);
	}
}
