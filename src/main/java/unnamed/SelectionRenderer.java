/*
 * Cell factory and event listener for a contact list on an InviteScreen. It renders each
 * ContactData as a plain label, or as a check box that reflects the shared selection vector when a
 * positive selection cap is set. handleCommand toggles the host target list's selected index in
 * that vector. With the constructor's cap of -1, cells are plain labels and toggling can only
 * remove indices.
 */
package unnamed;

import java.util.Vector;

final class SelectionRenderer implements EventSource, CellFactory {
    private TextLabel container;
    private int maxSelections;
    private final Vector selection = new Vector();
    private final InviteScreen host;

    public SelectionRenderer(InviteScreen host) {
        this.host = host;
        this.container = new TextLabel();
        this.maxSelections = -1;
        this.container.getStyle().setBorder(InputListener.of(3, 16711680));
    }

    public final BaseElement createCell(Object value, int index, boolean selected) {
        ContactData contact = (ContactData)value;
        String fullName = contact.getFullName();
        String label;
        if (fullName != null) {
            // A contact with a name shows as "Sam (27820000000)"; without a name, only the phone
            // number is shown.
            label = fullName + " (" + contact.getPrimaryPhone() + ")";
        } else {
            label = contact.getPrimaryPhone();
        }

        if (this.maxSelections > 0) {
            CheckBox checkBox;
            (checkBox = new CheckBox(label)).getStyle().setFont(BaseScreen.listFont);
            checkBox.setSelected(selection.contains(new Integer(index)));
            // Once the selection holds maxSelections entries, every check box is disabled, ticked
            // ones included.
            if (selection.size() >= this.maxSelections) {
                checkBox.setEnabled(false);
            }

            return checkBox;
        } else {
            TextLabel cell;
            (cell = new TextLabel(label)).getStyle().setAlignment(0);
            cell.getStyle().setFont(BaseScreen.listFont);
            return cell;
        }
    }

    public final BaseElement createDefaultCell() {
        return this.container;
    }

    public final void handleCommand(Event event) {
        // Only events whose source is the host's target list change the selection.
        if (event.getSource() != null && event.getSource().equals(InviteScreen.getTarget(this.host))) {
            Integer targetIndex = new Integer(InviteScreen.getTarget(this.host).getSelectedIndex());
            if (selection.contains(targetIndex)) {
                selection.removeElement(targetIndex);
            } else {
                // An index is added only below the cap: with maxSelections of 2, a third new index
                // is ignored.
                if (selection.size() < this.maxSelections) {
                    selection.addElement(targetIndex);
                }

            }
        }
    }
}
