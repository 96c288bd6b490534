package unnamed;

final class SelectionItem extends CheckBox implements EventSource,
    CellFactory {
  private TextLabel itemLabel;
  private final ContactSelectScreen selectedIndexes;

  public SelectionItem(ContactSelectScreen contactSelectScreen) {
    super();
    this.selectedIndexes = contactSelectScreen;
    itemLabel = new TextLabel();
    itemLabel
        .getStyle()
        .setBorder(
            InputListener.createBorder(3, 0xff0000));
    getStyle().setFont(BaseScreen.padding);
  }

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
    setSelected(ContactSelectScreen.getSelectedIndices(selectedIndexes).contains(lbl));
    return this;
  }

  public final BaseElement createDefaultCell() {
    return itemLabel;
  }

  public final void handleCommand(Event e) {
    if (e.getSource() != null && e.getSource().equals(ContactSelectScreen.getContactList(selectedIndexes))) {
      final Integer index = new Integer(ContactSelectScreen.getContactList(selectedIndexes).getSelectedIndex());
      if (!ContactSelectScreen.getSelectedIndices(selectedIndexes).contains(index)) {
        ContactSelectScreen.getSelectedIndices(selectedIndexes).addElement(index);
      } else {
        ContactSelectScreen.getSelectedIndices(selectedIndexes).removeElement(index);
      }
    }
  }
}
