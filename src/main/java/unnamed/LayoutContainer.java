package unnamed;

import java.util.Vector;

/**
 * An element that holds children and places them with its Layout.
 */
public class LayoutContainer extends BaseElement {
	private final Vector children = new Vector();
	private Layout layout;
	private boolean scrollable;
	private boolean measuring;

	public LayoutContainer() {
		this(new BlockLayout(2));
	}

	public LayoutContainer(Layout layout) {
		this.layout = layout;
		setType("Container");
	}

	public final void setLayout(Layout layout) {
		this.layout = layout;
		for (int i = 0; i < children.size(); i++) {
			layout.addLayoutComponent(null, getChild(i), this);
		}
	}

	public final void add(BaseElement child) {
		add(null, child);
	}

	public final void add(String constraint, BaseElement child) {
		insertChild(children.size(), constraint, child);
	}

	public final void insertChild(int index, BaseElement child) {
		insertChild(index, null, child);
	}

	private void insertChild(int index, String constraint, BaseElement child) {
		if (child.getParent() != null) {
			child.getParent().remove(child);
		}
		layout.addLayoutComponent(constraint, child, this);
		children.insertElementAt(child, index);
		child.setParent(this);
		repaint();
	}

	public final void remove(BaseElement child) {
		if (children.removeElement(child)) {
			layout.removeLayoutComponent(child);
			child.setParent(null);
			repaint();
		}
	}

	public final boolean contains(BaseElement child) {
		return children.contains(child);
	}

	public final BaseElement getChild(int index) {
		return (BaseElement) children.elementAt(index);
	}

	public final int getChildCount() {
		return children.size();
	}

	public final void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	final boolean isScrollable() {
		return scrollable;
	}

	public final int getScrollbarWidth() {
		return 0;
	}

	public final int getScrollbarHeight() {
		return 0;
	}

	public final int getTotalWidth() {
		return getWidth();
	}

	/**
	 * A scrollable container is as tall as its content, however little of it shows.
	 */
	public final int getTotalHeight() {
		return scrollable ? Math.max(getHeight(), getPreferredHeight()) : getHeight();
	}

	/**
	 * Drops what was measured so the next layout measures again.
	 */
	public final void updatePreferredSize() {
		repaint();
	}

	/**
	 * The width a child may take: this container's, or its parent's or the screen's before it has
	 * one.
	 */
	public final int getMaxWidth() {
		if (getWidth() > 0) {
			return getWidth();
		}
		if (getParent() != null) {
			return getParent().getMaxWidth();
		}
		return KeyMapper.getInstance().getScreenWidth();
	}

	protected Size getPreferredSize() {
		if (measuring) {
			return new Size(getWidth(), getHeight());
		}
		measuring = true;
		try {
			sizeChildren();
			return layout.getPreferredSize(this);
		} finally {
			measuring = false;
		}
	}

	/**
	 * Gives every visible child its preferred size and a hidden one none: the sizes the layouts
	 * measure and place from.
	 */
	private void sizeChildren() {
		for (int i = 0; i < children.size(); i++) {
			BaseElement child = getChild(i);
			child.setSize(child.isVisible() ? child.getPreferredSize() : new Size());
		}
	}

	/**
	 * Gives every child its preferred size, lets the layout place them, then lays out the child
	 * containers.
	 */
	void doLayout() {
		sizeChildren();
		layout.layoutContainer(this);
		for (int i = 0; i < children.size(); i++) {
			if (getChild(i) instanceof LayoutContainer) {
				((LayoutContainer) getChild(i)).doLayout();
			}
		}
	}

	public void paint(Graphics2 g) {
		Display.getInstance().getRenderer().paint(g, this);
		paintChildren(g, 0);
	}

	final void paintChildren(Graphics2 g, int scroll) {
		int[] clip = g.getClip();
		g.clipRect(getX(), getY(), getWidth(), getHeight());
		g.translate(getX(), getY() - scroll);
		for (int i = 0; i < children.size(); i++) {
			BaseElement child = getChild(i);
			if (child.isVisible() && child.getWidth() > 0 && child.getHeight() > 0) {
				child.paint(g);
			}
		}
		g.translate(-getX(), scroll - getY());
		g.setClip(clip);
	}

	/**
	 * Calls every visible element's animation tick; true when one asks for a repaint.
	 */
	final boolean tickAll() {
		boolean repaint = tick();
		for (int i = 0; i < children.size(); i++) {
			BaseElement child = getChild(i);
			if (child instanceof LayoutContainer) {
				repaint |= ((LayoutContainer) child).tickAll();
			} else if (child.isVisible()) {
				repaint |= child.tick();
			}
		}
		return repaint;
	}

	/**
	 * Adds the focusable visible elements, in order, to the vector.
	 */
	final void collectFocusable(Vector result) {
		for (int i = 0; i < children.size(); i++) {
			BaseElement child = getChild(i);
			if (!child.isVisible()) {
				continue;
			}
			if (child instanceof LayoutContainer) {
				((LayoutContainer) child).collectFocusable(result);
			} else if (child.isFocusable()) {
				result.addElement(child);
			}
		}
	}
}
