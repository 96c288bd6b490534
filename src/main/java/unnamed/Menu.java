package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The platform side of the display: where the UI draws, what size it is, how keys map to game
 * actions and how text is typed.
 */
public abstract class Menu {
	abstract void start(MIDlet midlet);

	abstract Graphics getGraphics();

	abstract void flush();

	abstract int getWidth();

	abstract int getHeight();

	abstract int getGameAction(int keyCode);

	abstract void editText(SearchField field, String text, int maxSize, int constraints);
}
