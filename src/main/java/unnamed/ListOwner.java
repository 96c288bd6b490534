/*
 * Holds one mixed list of listener kinds and fires each kind of event only to the listeners of the
 * matching type. Each fire filters the list into a typed array, packs that array and the event
 * data into a fresh ListOwner that serves only as a carrier, and runs or posts an
 * ArrayDispatchTask built from it. The static accessors read and write the carrier's pending
 * fields, and the static dispatch overloads loop over a typed array.
 */
package unnamed;

import java.util.Vector;

/**
 * Keeps listeners and fires events to them on the event thread: from any other thread the
 * listeners and the event are handed to an ArrayDispatchTask that the event thread runs.
 */
public final class ListOwner {
	/**
	 * Callback, EventSource and PropertyListener objects share this one Vector, and select picks
	 * them out by type.
	 */
	private final Vector listeners = new Vector();
	private Object pendingListeners;
	private Object pendingData;

	public final void add(Callback callback) {
		listeners.addElement(callback);
	}

	public final void remove(Callback callback) {
		listeners.removeElement(callback);
	}

	public final void addListener(EventSource listener) {
		// Only EventSource listeners are de-duplicated; a Callback added twice is invoked twice.
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	final void add(PropertyListener listener) {
		listeners.addElement(listener);
	}

	public final void handleCommand(Event event) {
		// The copy into an array fixes this round's listeners, so adding or removing listeners
		// during dispatch does not change who is called.
		Vector v = select(EventSource.class);
		EventSource[] a = new EventSource[v.size()];
		v.copyInto(a);
		fire(a, event);
	}

	public final void fireChanged(int previous, int current) {
		Vector v = select(Callback.class);
		Callback[] a = new Callback[v.size()];
		v.copyInto(a);
		// For example, fireChanged(2, 5) sends the int array {2, 5}.
		fire(a, new int[] { previous, current });
	}

	final void firePropertyChanged(String key, ListItemStyle style) {
		Vector v = select(PropertyListener.class);
		PropertyListener[] a = new PropertyListener[v.size()];
		v.copyInto(a);
		fire(a, new Object[] { key, style });
	}

	private Vector select(Class type) {
		Vector v = new Vector();
		for (int i = 0; i < listeners.size(); i++) {
			// isInstance means an object that implements two listener interfaces is picked up by
			// each matching select.
			if (type.isInstance(listeners.elementAt(i))) {
				v.addElement(listeners.elementAt(i));
			}
		}
		return v;
	}

	private static void fire(Object array, Object data) {
		ListOwner job = new ListOwner();
		job.pendingListeners = array;
		job.pendingData = data;
		ArrayDispatchTask task = new ArrayDispatchTask(job);
		KeyMapper mapper = KeyMapper.getInstance();
		// With no KeyMapper, or when already on the event thread, the listeners run before fire
		// returns; otherwise fire returns before they run.
		if (mapper == null || mapper.isEventThread()) {
			task.run();
		} else {
			mapper.post(task);
		}
	}

	static void dispatch(ListOwner owner, EventSource[] l, Event event) {
		// Stops at the first listener that consumes the event: if the second of three consumes it,
		// the third never sees it.
		for (int i = 0; i < l.length && !event.isHandled(); i++) {
			l[i].handleCommand(event);
		}
	}

	static void dispatch(ListOwner owner, ElementListener[] l, BaseElement element) {
		for (int i = 0; i < l.length; i++) {
			l[i].elementChanged(element);
		}
	}

	static void dispatch(ListOwner owner, PositionListener[] l, int x, int y) {
		for (int i = 0; i < l.length; i++) {
			l[i].positionChanged(x, y);
		}
	}

	static void dispatch(ListOwner owner, Callback[] l, int previous, int current) {
		for (int i = 0; i < l.length; i++) {
			l[i].invoke(previous, current);
		}
	}

	static void dispatch(ListOwner owner, PropertyListener[] l, String key, ListItemStyle style) {
		for (int i = 0; i < l.length; i++) {
			l[i].onPropertyChanged(key, style);
		}
	}

	static Object getListeners(ListOwner owner) {
		return owner.pendingListeners;
	}

	static Object getEventData(ListOwner owner) {
		return owner.pendingData;
	}

	static void setListeners(ListOwner owner, Object listeners) {
		owner.pendingListeners = listeners;
	}

	static void setEventData(ListOwner owner, Object data) {
		owner.pendingData = data;
	}
}
