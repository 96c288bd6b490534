/*
 * Edits its text from key presses, ends a multi-tap letter through tick after a second, and hands
 * editing to KeyMapper.editText when fire is released. Paint scrolls the text so its end stays
 * visible and masks it in PIN mode. The static setters let other code set the timing, pressed and
 * composing state that tick and the key handling read.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

/**
 * A one-line text field. Digits and characters typed on the keypad go in directly; in the "abc"
 * mode the number keys type letters by repeated presses; fire opens the phone's text editor.
 * Input mode 1 is an e-mail address, 2 a PIN (shown masked), 3 a phone number.
 */
public class SearchField extends BaseElement {
	/**
	 * The index is the digit pressed, and each string ends with the digit itself, so key '2'
	 * cycles a, b, c, 2.
	 */
	private static final String[] KEYS = { " 0", ".,@1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };

	private String text = "";
	private int inputMode;
	/**
	 * The field counts as numeric only when the modes are exactly the single entry "123".
	 */
	private String[] modes = { "abc" };
	private int maxLength = 64;
	private boolean editable = true;
	private long lastTime;
	private int lastKey;
	private int tapCount;
	private boolean pressed;
	private boolean composing;
	/**
	 * These two commands reach the screen's menu through addCommands.
	 */
	private final DispatchCommand clearCommand = new DispatchCommand(this, "Clear", 1);
	private final DispatchCommand deleteCommand = new DispatchCommand(this, "Delete", 2);

	public SearchField() {
		setType("TextField");
	}

	public SearchField(int columns) {
		this();
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		// Null is stored as "", so the length checks never meet null; resetting composing ends any
		// letter being composed.
		this.text = text == null ? "" : text;
		composing = false;
		repaint();
	}

	public final void clear() {
		setText("");
	}

	public final void deleteChar() {
		if (text.length() > 0) {
			setText(text.substring(0, text.length() - 1));
		}
	}

	public final void setInputMode(int inputMode) {
		this.inputMode = inputMode;
	}

	public final void setAllowedChars(String[] modes) {
		this.modes = modes;
	}

	public final void setInputModes(String[] modes) {
		this.modes = modes;
	}

	public final void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public final void setMultiline(boolean multiline) {
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
	}

	public final void setFocused(boolean focused) {
		if (focused) {
			setFocused();
		} else {
			setUnfocused();
		}
	}

	public final boolean isComposing() {
		return composing;
	}

	static void setLastTime(SearchField field, long time) {
		field.lastTime = time;
	}

	static void setPressed(SearchField field, boolean pressed) {
		field.pressed = pressed;
	}

	static void setDirty(SearchField field, boolean composing) {
		field.composing = composing;
	}

	private boolean isNumeric() {
		return modes.length == 1 && "123".equals(modes[0]);
	}

	/**
	 * The field's own commands on the screen's menu: clear it and delete the last character.
	 */
	final void addCommands(Vector commands) {
		if (editable && text.length() > 0) {
			commands.addElement(clearCommand);
			commands.addElement(deleteCommand);
		}
	}

	public void onKeyPressed(int keyCode) {
		// Non-positive codes are special keys; only -8 acts, deleting the last character when the
		// field is editable.
		if (!editable || keyCode <= 0) {
			if (keyCode == -8 && editable) {
				deleteChar();
			}
			return;
		}
		pressed = true;
		long now = System.currentTimeMillis();
		if (keyCode >= '0' && keyCode <= '9' && !isNumeric()) {
			String letters = KEYS[keyCode - '0'];
			// The same key within 1000 ms while composing replaces the last character. Pressing
			// '2' five times quickly gives a, b, c, 2, then wraps to a, because tapCount runs
			// modulo 4.
			if (composing && keyCode == lastKey && now - lastTime < 1000 && text.length() > 0) {
				tapCount = (tapCount + 1) % letters.length();
				// This replacement keeps the length unchanged, so maxLength is not checked.
				text = text.substring(0, text.length() - 1) + letters.charAt(tapCount);
			} else {
				tapCount = 0;
				append(letters.charAt(0));
				composing = true;
			}
		} else if (keyCode >= '0' && keyCode <= '9' || !isNumeric() && keyCode >= ' ' || keyCode == '+' && inputMode == 3 && text.length() == 0) {
			append((char) keyCode);
			composing = false;
		}
		lastKey = keyCode;
		lastTime = now;
		repaint();
	}

	private void append(char c) {
		// Characters past maxLength are dropped.
		if (text.length() < maxLength) {
			text += c;
		}
	}

	public void onKeyReleased(int keyCode) {
		pressed = false;
		if (editable && isKey(keyCode, FIRE)) {
			// Mode 1 gives an e-mail editor, 2 a masked numeric one and 3 a phone number; other
			// modes give numeric or any text, depending on isNumeric.
			int constraints = inputMode == 1 ? TextField.EMAILADDR : inputMode == 2 ? TextField.NUMERIC | TextField.PASSWORD
					: inputMode == 3 ? TextField.PHONENUMBER : isNumeric() ? TextField.NUMERIC : TextField.ANY;
			KeyMapper.getInstance().editText(this, text, maxLength, constraints);
		}
	}

	/**
	 * Ends the letter being composed once a second has passed since its key.
	 */
	public boolean tick() {
		// While the key is held, the letter stays open; returning true asks for a repaint.
		if (composing && !pressed && System.currentTimeMillis() - lastTime >= 1000) {
			composing = false;
			return true;
		}
		return false;
	}

	protected Size getPreferredSize() {
		ListItemStyle s = getStyle();
		// The preferred width fits ten '0' characters plus the side insets.
		return new Size(s.getFont().stringWidth("0000000000") + s.getTotal(1) + s.getTotal(3), s.getFont().height() + s.getTotal(0)
				+ s.getTotal(2));
	}

	public void paint(Graphics2 g) {
		Display.getInstance().getRenderer().paint(g, this);
		ListItemStyle s = getStyle();
		String shown = text;
		if (inputMode == 2) {
			StringBuffer masked = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				// In PIN mode only the letter still being composed shows; every other character is
				// '*'.
				masked.append(composing && i == text.length() - 1 ? text.charAt(i) : '*');
			}
			shown = masked.toString();
		}
		FontFactory font = s.getFont();
		int x = getX() + s.getTotal(1);
		int y = getY() + s.getTotal(0);
		int room = getWidth() - s.getTotal(1) - s.getTotal(3) - 2;
		// Text 120 pixels wide in 100 pixels of room is drawn 20 pixels to the left, keeping its
		// end and the caret in view.
		int shift = Math.max(0, font.stringWidth(shown) - room);
		int[] clip = g.getClip();
		g.clipRect(x, y, room + 2, font.height());
		g.setColor(s.getColor());
		g.setFont(font);
		g.drawString(shown, x - shift, y);
		if (isFocused() && editable) {
			int caret = x - shift + font.stringWidth(shown);
			g.drawLine(caret, y, caret, y + font.height() - 1);
		}
		g.setClip(clip);
	}
}
