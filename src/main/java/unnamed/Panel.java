package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A container that can also be a screen: shown, it gets the keys, keeps the focus, scrolls to the
 * focused element and offers its commands on the soft keys (the left key's own command, the others
 * on the right one, as a menu when there are several).
 */
public class Panel extends LayoutContainer {
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;

	private final Vector commands = new Vector();
	private final ListOwner listeners = new ListOwner();
	private final Vector renderables = new Vector();
	private LabeledItem leftKey;
	private LabeledItem defaultCommand;
	private BaseElement focused;
	private int scrollY;
	private ItemPair enterAnimation, exitAnimation;
	private boolean backAllowed = true;
	Vector menu;
	int menuIndex;
	private boolean menuKeyDown;

	/**
	 * A screen, which scrolls when its content is taller than the display.
	 */
	public Panel() {
		super();
		setType("Form");
		setScrollable(true);
	}

	public Panel(Layout layout) {
		super(layout);
	}

	/**
	 * Shows this screen, at once on the event thread, else after the work posted before. A plain
	 * screen returns at once with null.
	 */
	public LabeledItem show() {
		InvokeRunner runner = new InvokeRunner(this, null, false);
		if (KeyMapper.getInstance().isEventThread()) {
			runner.run();
		} else {
			KeyMapper.getInstance().post(runner);
		}
		return null;
	}

	/**
	 * Shows a panel that is not yet on the display; otherwise repaints it.
	 */
	public final void refresh() {
		if (KeyMapper.getInstance().current == null) {
			show();
		} else {
			repaint();
		}
	}

	public final javax.microedition.lcdui.Display getDisplay() {
		return GameHost.display;
	}

	protected void onActivate() {
	}

	protected void onHide() {
	}

	public final void addCommand(LabeledItem command) {
		if (!commands.contains(command)) {
			commands.addElement(command);
			repaint();
		}
	}

	public final void removeCommand(LabeledItem command) {
		commands.removeElement(command);
		if (command.equals(leftKey)) {
			leftKey = null;
		}
		repaint();
	}

	public final void setLeftKey(LabeledItem command) {
		leftKey = command;
	}

	/**
	 * The command that the fire key gives when no element has the focus.
	 */
	public final void setDefaultCommand(LabeledItem command) {
		defaultCommand = command;
	}

	public final void addListener(EventSource listener) {
		listeners.addListener(listener);
	}

	/**
	 * Gives the command to itself, then to the screen's listeners, until one consumes it.
	 */
	public final void fireCommand(LabeledItem command) {
		Event event = new Event(command);
		command.handleCommand(event);
		if (!event.isHandled()) {
			listeners.handleCommand(event);
		}
	}

	public final void setEnterAnimation(ItemPair transition) {
		enterAnimation = transition;
	}

	public final void setExitAnimation(ItemPair transition) {
		exitAnimation = transition;
	}

	final ItemPair getEnterAnimation() {
		return enterAnimation;
	}

	final ItemPair getExitAnimation() {
		return exitAnimation;
	}

	/**
	 * Without animation the screen comes and goes without a transition.
	 */
	public final void setAnimated(boolean animated) {
		if (!animated) {
			enterAnimation = null;
			exitAnimation = null;
		}
	}

	public final void setBackAllowed(boolean backAllowed) {
		this.backAllowed = backAllowed;
	}

	/**
	 * Closes the open command menu.
	 */
	public final void hideKeyboard() {
		menu = null;
		repaint();
	}

	protected static boolean isFilled(SearchField field) {
		return Event.isNotEmpty(field.getText());
	}

	public final void addRenderable(BaseElement element) {
		if (!renderables.contains(element)) {
			renderables.addElement(element);
		}
	}

	/**
	 * Gives the element the focus.
	 */
	public final void addFocusable(BaseElement element) {
		setFocus(element);
	}

	/**
	 * Takes the focus from the element if it has it.
	 */
	public final void removeFocusable(BaseElement element) {
		if (focused == element) {
			setFocus(null);
		}
	}

	final BaseElement getFocused() {
		return focused;
	}

	final void setFocus(BaseElement element) {
		if (focused == element) {
			return;
		}
		if (focused != null) {
			focused.setUnfocused();
		}
		focused = element;
		if (element != null) {
			element.setFocused();
			scrollToVisible(element, new Selection(0, 0, element.getWidth(), element.getHeight()));
		}
		repaint();
	}

	/**
	 * Called on the event thread when the screen becomes the current one.
	 */
	void activated() {
		if (focused == null || focused.getParentPanel() != this) {
			Vector all = new Vector();
			collectFocusable(all);
			if (!all.isEmpty()) {
				setFocus((BaseElement) all.elementAt(0));
			}
		}
		onActivate();
	}

	final void scrollToVisible(BaseElement element, Selection area) {
		layoutScreen();
		int top = area.getY() + element.getY();
		for (LayoutContainer p = element.getParent(); p != null && p != this; p = p.getParent()) {
			top += p.getY();
		}
		int view = getHeight();
		if (top < scrollY) {
			scrollY = top;
		} else if (top + area.getHeight() > scrollY + view) {
			scrollY = Math.min(top, top + area.getHeight() - view);
		}
		scrollY = Math.max(0, Math.min(scrollY, getTotalHeight() - view));
		repaint();
	}

	/**
	 * Lays the screen out on the display, less the soft key bar.
	 */
	void layoutScreen() {
		KeyMapper mapper = KeyMapper.getInstance();
		setX(0);
		setY(0);
		setWidth(mapper.getScreenWidth());
		setHeight(mapper.getScreenHeight() - softBarHeight());
		doLayout();
	}

	static int softBarHeight() {
		return Display.getInstance().getStyle("SoftButton").getFont().height() + 4;
	}

	/**
	 * Paints the whole screen: content, soft key bar and any open command menu.
	 */
	void paintScreen(Graphics2 g) {
		layoutScreen();
		Display.getInstance().getRenderer().paint(g, this);
		paintChildren(g, isScrollable() ? scrollY : 0);
		paintSoftBar(g, getLeftCommand(), menuCommands());
	}

	final void paintSoftBar(Graphics2 g, LabeledItem left, Vector right) {
		KeyMapper mapper = KeyMapper.getInstance();
		int w = mapper.getScreenWidth();
		int h = softBarHeight();
		int y = mapper.getScreenHeight() - h;
		ListItemStyle style = Display.getInstance().getStyle("SoftButton");
		g.setColor(style.getBackgroundColor());
		g.fillRect(0, y, w, h);
		g.setFont(style.getFont());
		g.setColor(style.getColor());
		String leftLabel = menu != null ? "Select" : left != null ? left.getLabel() : null;
		String rightLabel = menu != null ? "Cancel" : right.size() == 1 ? ((LabeledItem) right.elementAt(0)).getLabel()
				: right.size() > 1 ? "Menu" : null;
		if (leftLabel != null) {
			g.drawString(leftLabel, 2, y + 2);
		}
		if (rightLabel != null) {
			g.drawString(rightLabel, w - 2 - style.getFont().stringWidth(rightLabel), y + 2);
		}
		if (menu != null) {
			paintMenu(g, style, y);
		}
	}

	private void paintMenu(Graphics2 g, ListItemStyle style, int bottom) {
		ListItemStyle item = Display.getInstance().getStyle("Menu");
		ListItemStyle selected = Display.getInstance().getStyle("Menu", "focus");
		int lineHeight = item.getFont().height() + 4;
		int width = KeyMapper.getInstance().getScreenWidth() * 3 / 4;
		int x = KeyMapper.getInstance().getScreenWidth() - width;
		int y = bottom - lineHeight * menu.size();
		for (int i = 0; i < menu.size(); i++) {
			ListItemStyle s = i == menuIndex ? selected : item;
			g.setColor(s.getBackgroundColor());
			g.fillRect(x, y + i * lineHeight, width, lineHeight);
			g.setColor(s.getColor());
			g.setFont(s.getFont());
			g.drawString(((LabeledItem) menu.elementAt(i)).getLabel(), x + 4, y + i * lineHeight + 2);
		}
		g.setColor(style.getColor());
		g.drawRect(x, y, width - 1, lineHeight * menu.size());
	}

	LabeledItem getLeftCommand() {
		return leftKey != null && !backAllowed && "Back".equals(leftKey.getLabel()) ? null : leftKey;
	}

	/**
	 * The commands of the right soft key: all but the left key's, with the focused element's own.
	 */
	Vector menuCommands() {
		Vector result = new Vector();
		for (int i = 0; i < commands.size(); i++) {
			if (!commands.elementAt(i).equals(leftKey)) {
				result.addElement(commands.elementAt(i));
			}
		}
		if (focused instanceof SearchField) {
			((SearchField) focused).addCommands(result);
		}
		return result;
	}

	/**
	 * Handles a key pressed while this screen is shown.
	 */
	void keyPressed(int keyCode) {
		int action = KeyMapper.getInstance().getGameAction(keyCode);
		if (menu != null) {
			menuKeyDown = true;
			menuKey(keyCode, action);
			return;
		}
		if (keyCode == LEFT_SOFT) {
			LabeledItem left = getLeftCommand();
			if (left != null) {
				fireCommand(left);
			}
			return;
		}
		if (keyCode == RIGHT_SOFT) {
			Vector right = menuCommands();
			if (right.size() == 1) {
				fireCommand((LabeledItem) right.elementAt(0));
			} else if (right.size() > 1) {
				menu = right;
				menuIndex = 0;
				repaint();
			}
			return;
		}
		int step = action == Canvas.DOWN || action == Canvas.RIGHT ? 1 : action == Canvas.UP || action == Canvas.LEFT ? -1 : 0;
		if (focused != null) {
			focused.onKeyPressed(keyCode);
			if (step != 0 && !focused.keepsFocus(action)) {
				moveFocus(step);
			}
		} else if (step != 0) {
			moveFocus(step);
		}
	}

	void keyReleased(int keyCode) {
		if (menu != null || menuKeyDown || keyCode == LEFT_SOFT || keyCode == RIGHT_SOFT) {
			menuKeyDown = false;
			return;
		}
		int action = KeyMapper.getInstance().getGameAction(keyCode);
		if (focused != null) {
			focused.onKeyReleased(keyCode);
		} else if (action == Canvas.FIRE && defaultCommand != null) {
			fireCommand(defaultCommand);
		}
	}

	private void menuKey(int keyCode, int action) {
		if (keyCode == RIGHT_SOFT) {
			menu = null;
		} else if (action == Canvas.UP) {
			menuIndex = (menuIndex + menu.size() - 1) % menu.size();
		} else if (action == Canvas.DOWN) {
			menuIndex = (menuIndex + 1) % menu.size();
		} else if (keyCode == LEFT_SOFT || action == Canvas.FIRE) {
			LabeledItem chosen = (LabeledItem) menu.elementAt(menuIndex);
			menu = null;
			fireCommand(chosen);
		}
		repaint();
	}

	private void moveFocus(int step) {
		Vector all = new Vector();
		collectFocusable(all);
		int index = all.indexOf(focused) + step;
		if (focused == null && step < 0) {
			index = all.size() - 1;
		}
		if (index >= 0 && index < all.size()) {
			setFocus((BaseElement) all.elementAt(index));
		} else if (isScrollable()) {
			scrollY = Math.max(0, Math.min(scrollY + step * getHeight() / 3, getTotalHeight() - getHeight()));
			repaint();
		}
	}

	final boolean tickScreen() {
		boolean repaint = tickAll();
		for (int i = 0; i < renderables.size(); i++) {
			repaint |= ((BaseElement) renderables.elementAt(i)).tick();
		}
		return repaint;
	}
}
