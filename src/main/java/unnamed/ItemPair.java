/*
 * Abstract renderable that holds a first and a second element; subclasses supply isEnabled and
 * render.
 */
package unnamed;

public abstract class ItemPair implements Renderable {
    private BaseElement firstItem;
    private BaseElement secondItem;

    public final void setItems(BaseElement first, BaseElement second) {
        this.firstItem = first;
        this.secondItem = second;
        // Any Panel among the new elements has its preferred size refreshed as soon as it is
        // attached.
        if (first != null && first instanceof Panel) {
            ((Panel)first).updatePreferredSize();
        }

        if (second != null && second instanceof Panel) {
            ((Panel)second).updatePreferredSize();
        }

    }

    public void onHide() {
    }

    public abstract boolean isEnabled();

    public final BaseElement getSecondItem() {
        return this.secondItem;
    }

    public final BaseElement getFirstItem() {
        return this.firstItem;
    }

    public void clearItems() {
        this.firstItem = null;
        this.secondItem = null;
    }

    /**
     * By default this does nothing and returns this so calls can be chained; subclasses may
     * override it.
     */
    public ItemPair setCompact(boolean compact) {
        return this;
    }

    public abstract void render(Graphics2 graphics);
}
