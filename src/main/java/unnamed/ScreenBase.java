package unnamed;

import java.util.Vector;

/**
 * A dialog: a titled box drawn over the screen it was shown on. Shown modally it blocks its
 * caller until it is dismissed and returns the command that closed it; on the event thread the
 * events keep flowing meanwhile.
 */
public class ScreenBase extends Panel implements EventSource {
	private final String title;
	private final Object lock = new Object();
	Panel below;
	private boolean loaded;
	private boolean dismissed;
	private boolean closeable = true;
	private String position = "Center";
	private LabeledItem result;

	public ScreenBase(String title) {
		this.title = title;
		setType("Dialog");
		addListener(this);
	}

	/**
	 * A command closes a closeable dialog with that command as the result.
	 */
	public void handleCommand(Event event) {
		if (closeable && event.getCommand() != null) {
			result = event.getCommand();
			event.consume();
			dismiss();
		}
	}

	public final boolean isLoaded() {
		return loaded;
	}

	public final void setPosition(String position) {
		this.position = position;
	}

	public final void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	/**
	 * Shows the dialog at the position; a modal one blocks until it is dismissed.
	 */
	public final void setAreaVisible(String position, boolean modal) {
		setPosition(position);
		if (modal) {
			show();
		} else {
			super.show();
		}
	}

	public LabeledItem show() {
		synchronized (lock) {
			dismissed = false;
			result = null;
		}
		super.show();
		KeyMapper.getInstance().invokeAndBlock(new DialogWait(this));
		return result;
	}

	final void waitDismissed() {
		synchronized (lock) {
			while (!dismissed) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Closes the dialog on the event thread and goes back to the screen below it.
	 */
	public final void dismiss() {
		KeyMapper mapper = KeyMapper.getInstance();
		if (!mapper.isEventThread()) {
			mapper.post(new DismissBusy(this));
			return;
		}
		if (mapper.current == this && below != null) {
			mapper.setScreen(below, false);
		}
		loaded = false;
		synchronized (lock) {
			dismissed = true;
			lock.notifyAll();
		}
	}

	void activated() {
		if (!loaded) {
			below = KeyMapper.getInstance().getPreviousScreen();
			while (below instanceof ScreenBase) {
				below = ((ScreenBase) below).below;
			}
		}
		loaded = true;
		super.activated();
	}

	void layoutScreen() {
		KeyMapper mapper = KeyMapper.getInstance();
		int w = mapper.getScreenWidth() - 12;
		setWidth(w);
		int titleHeight = titleHeight();
		int h = Math.min(getPreferredHeight(), mapper.getScreenHeight() - softBarHeight() - titleHeight - 12);
		setHeight(h);
		setX(6);
		int top = "Center".equals(position) ? (mapper.getScreenHeight() - softBarHeight() - h - titleHeight) / 2
				: mapper.getScreenHeight() - softBarHeight() - h - titleHeight - 6;
		setY(top + titleHeight);
		doLayout();
	}

	private int titleHeight() {
		return title == null ? 0 : Display.getInstance().getStyle("DialogTitle").getFont().height() + 4;
	}

	void paintScreen(Graphics2 g) {
		if (below != null) {
			below.paintScreen(g);
		}
		layoutScreen();
		int th = titleHeight();
		ListItemStyle titleStyle = Display.getInstance().getStyle("DialogTitle");
		g.setColor(titleStyle.getBackgroundColor());
		g.fillRect(getX(), getY() - th, getWidth(), th);
		if (title != null) {
			g.setColor(titleStyle.getColor());
			g.setFont(titleStyle.getFont());
			g.drawString(title, getX() + 4, getY() - th + 2);
		}
		Display.getInstance().getRenderer().paint(g, this);
		paintChildren(g, 0);
		g.setColor(titleStyle.getBackgroundColor());
		g.drawRect(getX(), getY() - th, getWidth() - 1, getHeight() + th - 1);
		paintSoftBar(g, getLeftCommand(), menuCommands());
	}

	LabeledItem getLeftCommand() {
		LabeledItem left = super.getLeftCommand();
		if (left == null) {
			Vector all = super.menuCommands();
			return all.isEmpty() ? null : (LabeledItem) all.elementAt(0);
		}
		return left;
	}

	Vector menuCommands() {
		Vector all = super.menuCommands();
		if (super.getLeftCommand() == null && !all.isEmpty()) {
			all.removeElementAt(0);
		}
		return all;
	}
}
