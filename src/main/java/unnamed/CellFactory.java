/*
 * Creates a cell element for a value, its index and its selection state.
 */
package unnamed;

public interface CellFactory {
	public BaseElement createCell(Object value, int index, boolean isSelected);

	public BaseElement createDefaultCell();
}
