package unnamed;

/**
 * Told with the previous and the new index when a list's selection moves.
 */
public interface SelectionListener extends Callback {
}
