/*
 * A single checkbox serves as the rendered cell for every row of a contact list. It also toggles
 * row indices in the owning screen's shared selected-index vector when that list issues a command.
 * createCell relabels this same instance for each row, and handleCommand changes the vector that
 * createCell reads.
 */
package unnamed;

final class SelectionItem extends CheckBox implements EventSource,
    CellFactory {
  private TextLabel itemLabel;
  private final ContactSelectScreen screen;

  public SelectionItem(ContactSelectScreen contactSelectScreen) {
    super();
    this.screen = contactSelectScreen;
    itemLabel = new TextLabel();
    itemLabel
        .getStyle()
        .setBorder(
            InputListener.createBorder(3, 0xff0000));
    getStyle().setFont(BaseScreen.listFont);
  }

  /**
   * Labels the row as "name (phone)", or just the phone when there is no name. The box is checked
   * when the row index is in the screen's selected vector, and the same instance is returned every
   * time.
   */
  public final BaseElement createCell(final Object data, final int index,
      boolean selected) {
    ContactData contact = (ContactData) data;
    String name = contact.getFullName();
    String label = null;
    if (name != null) {
      label = name + " (" + contact.getPrimaryPhone() + ")";
    } else {
      label = contact.getPrimaryPhone();
    }
    setText(label);
    Integer lbl = new Integer(index);
    setSelected(ContactSelectScreen.getSelectedIndices(screen).contains(lbl));
    return this;
  }

  public final BaseElement createDefaultCell() {
    return itemLabel;
  }

  /**
   * Only commands from the screen's contact list count; the current index is added if absent and
   * removed if present, so repeated selection toggles it.
   */
  public final void handleCommand(Event e) {
    if (e.getSource() != null && e.getSource().equals(ContactSelectScreen.getContactList(screen))) {
      final Integer index = new Integer(ContactSelectScreen.getContactList(screen).getSelectedIndex());
      if (!ContactSelectScreen.getSelectedIndices(screen).contains(index)) {
        ContactSelectScreen.getSelectedIndices(screen).addElement(index);
      } else {
        ContactSelectScreen.getSelectedIndices(screen).removeElement(index);
      }
    }
  }
}
