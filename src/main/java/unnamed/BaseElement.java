package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The component: a rectangle placed in its parent's coordinates that draws itself with its style,
 * may take the focus and then gets the keys.
 */
public class BaseElement {
	private int x, y, width, height;
	private LayoutContainer parent;
	private ListItemStyle style, focusStyle;
	private String name;
	private boolean focusable = true, focused, visible = true, enabled = true, pressed;
	private boolean focusVisible = true;

	public BaseElement() {
		name = "Label";
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	/**
	 * The size the element asks for.
	 */
	public final Size getSize() {
		return getPreferredSize();
	}

	public final void setSize(Size size) {
		width = size.getWidth();
		height = size.getHeight();
	}

	protected Size getPreferredSize() {
		return Display.getInstance().getRenderer().measure(this);
	}

	public final int getPreferredWidth() {
		return getPreferredSize().getWidth();
	}

	public final int getPreferredHeight() {
		return getPreferredSize().getHeight();
	}

	/**
	 * True where the layout runs right to left.
	 */
	public final boolean isInverted() {
		return false;
	}

	public final LayoutContainer getParent() {
		return parent;
	}

	final void setParent(LayoutContainer parent) {
		this.parent = parent;
	}

	/**
	 * The screen the element is on, or null.
	 */
	public final Panel getParentPanel() {
		BaseElement e = this;
		while (e.parent != null) {
			e = e.parent;
		}
		return e instanceof Panel ? (Panel) e : null;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Sets the name of the theme entry the element's styles come from.
	 */
	public final void setType(String name) {
		this.name = name;
		style = null;
		focusStyle = null;
	}

	public ListItemStyle getStyle() {
		if (focused && focusVisible && isFocusable()) {
			return getFocusStyle();
		}
		if (style == null) {
			style = Display.getInstance().getStyle(name);
		}
		return style;
	}

	public final ListItemStyle getFocusStyle() {
		if (focusStyle == null) {
			focusStyle = Display.getInstance().getStyle(name, "focus");
		}
		return focusStyle;
	}

	public final void setAlignment(int alignment) {
		getStyle().setAlignment(alignment);
		getFocusStyle().setAlignment(alignment);
	}

	/**
	 * The style for a state: the state's theme style, keeping the element's own font.
	 */
	static ListItemStyle resolveStyle(ListItemStyle current, ListItemStyle state) {
		state.setFont(current.getFont());
		return state;
	}

	void refreshStyle() {
		repaint();
	}

	protected void fireAction(String key) {
		repaint();
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	protected boolean isFocusable() {
		return focusable;
	}

	final boolean isFocused() {
		return focused;
	}

	void setFocused() {
		focused = true;
		repaint();
	}

	void setUnfocused() {
		focused = false;
		onLostFocus();
		repaint();
	}

	protected void onLostFocus() {
	}

	public final void setFocusVisible(boolean focusVisible) {
		this.focusVisible = focusVisible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		repaint();
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		repaint();
	}

	public final boolean isInteractive() {
		return enabled && visible;
	}

	final boolean isPressable() {
		return isInteractive();
	}

	final void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	final void clearPressState() {
		pressed = false;
	}

	/**
	 * Takes the focus, as a pointer tap does.
	 */
	final void activate() {
		Panel screen = getParentPanel();
		if (screen != null && isFocusable()) {
			screen.addFocusable(this);
		}
	}

	public void paint(Graphics2 g) {
		Display.getInstance().getRenderer().paint(g, this);
	}

	public final void repaint() {
		KeyMapper mapper = KeyMapper.getInstance();
		if (mapper != null) {
			mapper.repaint();
		}
	}

	public final void setDirty(boolean dirty) {
		if (dirty) {
			repaint();
		}
	}

	/**
	 * Called on every animation tick while the element is on the current screen; true asks for a
	 * repaint.
	 */
	public boolean tick() {
		return false;
	}

	public void onKeyPressed(int keyCode) {
	}

	public void onKeyReleased(int keyCode) {
	}

	/**
	 * True when the element uses the up or down key itself instead of handing the focus on.
	 */
	boolean keepsFocus(int gameAction) {
		return this instanceof RichText && ((RichText) this).focused != null;
	}

	void dispatchCommand() {
	}

	/**
	 * Asks the screen to scroll the area, given in this element's coordinates, into view.
	 */
	final void dispatchEvent(Selection area, BaseElement source) {
		Panel screen = getParentPanel();
		if (screen != null) {
			screen.scrollToVisible(source, area);
		}
	}

	int getContentWidth() {
		ListItemStyle s = getStyle();
		return width - s.getPadding(false, 1) - s.getPadding(false, 3);
	}

	final int getLeftInset() {
		return getStyle().getTotal(1);
	}

	final int getRightInset() {
		return getStyle().getTotal(3);
	}

	protected String describe() {
		return getClass().getName() + "[" + x + "," + y + "," + width + "x" + height + "]";
	}

	public String toString() {
		return describe();
	}

	static boolean isKey(int keyCode, int gameAction) {
		KeyMapper mapper = KeyMapper.getInstance();
		return mapper != null && mapper.getGameAction(keyCode) == gameAction;
	}

	static final int FIRE = Canvas.FIRE;
}
