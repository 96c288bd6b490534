/*
 * Base class for layouts: subclasses position a container's children and report its preferred
 * size. By default, adding with non-null constraints fails, removal does nothing and no
 * constraints are kept.
 */
package unnamed;

public abstract class Layout {
	public abstract void layoutContainer(final LayoutContainer container);

	public abstract Size getPreferredSize(final LayoutContainer container);

	public void addLayoutComponent(final Object constraints, final BaseElement c, final LayoutContainer lc) {
		if (constraints != null) {
			throw new IllegalStateException("Layout doesn't support adding with arguments: " + getClass().getName());
		}
	}

	public void removeLayoutComponent(final BaseElement c) {
	}

	public Object getLayoutConstraints(final BaseElement c) {
		return null;
	}
}
