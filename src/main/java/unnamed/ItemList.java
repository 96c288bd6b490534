/*
 * Indexed list model over a Vector, with a selected index and two listener sets. Changing the
 * selection notifies the change listeners with the old and new index; the selection listeners are
 * only stored and removed here.
 */
package unnamed;

import java.util.Vector;

public class ItemList {
    private Vector items;
    private ListOwner selectionListeners = new ListOwner();
    private ListOwner changeListeners = new ListOwner();
    private int selectedIndex = 0;

    public Object getItem(int index) {
        // Out-of-range lookups return null: with 3 items, both getItem(3) and getItem(-1) give
        // null.
        if (index < this.size() && index >= 0) {
            return this.items.elementAt(index);
        } else {
            return null;
        }
    }

    public int size() {
        return this.items.size();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // There is no range check and no equality check, so setting 2 when 2 is already selected
        // still fires (2, 2).
        int previousIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        this.changeListeners.fireChanged(previousIndex, this.selectedIndex);
    }

    public void addSelectionListener(SelectionListener listener) {
        this.selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        this.selectionListeners.remove(listener);
    }

    public void addChangeListener(Callback callback) {
        this.changeListeners.add(callback);
    }

    public void removeChangeListener(Callback callback) {
        this.changeListeners.remove(callback);
    }

    public ItemList() {
        this.items = new Vector();
    }

    /**
     * Uses the given Vector itself, so later changes to it show up in size and getItem.
     */
    public ItemList(Vector items) {
        this.items = items;
    }
}
