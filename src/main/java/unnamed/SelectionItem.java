package unnamed;

final class SelectionItem extends CheckBox implements EventSource,
    ItemRenderer {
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
    getStyle().setPadding(BaseScreen.padding);
  }

  public final BaseElement updateItem(final Object data, final int index,
      boolean selected) {
    ContactData contact = (ContactData) data;
    String name = contact.getFullName();
    String label = null;
    if (name != null) {
      label = name + " (" + contact.getPrimaryPhone() + ")";
    } else {
      label = contact.getPrimaryPhone();
    }
    setLabel(label);
    Integer lbl = new Integer(index);
    setSelected(selectedIndexes.getSelectedIndices().contains(lbl));
    return this;
  }

  public final BaseElement getItemView() {
    return itemLabel;
  }

  public final void onItemSelected(Event e) {
    if (e.getItem() != null && e.getItem().equals(selectedIndexes.getContactList())) {
      final Integer index = new Integer(selectedIndexes.getContactList().getIndex());
      if (!selectedIndexes.getSelectedIndices().contains(index)) {
        selectedIndexes.getSelectedIndices().addElement(index);
      } else {
        selectedIndexes.getSelectedIndices().removeElement(index);
      }
    }
  }
}
