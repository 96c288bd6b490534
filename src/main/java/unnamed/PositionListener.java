package unnamed;

/**
 * Told when a position changes.
 */
public interface PositionListener {
	void positionChanged(int x, int y);
}
