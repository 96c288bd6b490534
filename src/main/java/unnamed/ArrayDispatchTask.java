/*
 * Runs, on the event thread, a dispatch whose listener array and event data were stored earlier in
 * a ListOwner. It picks the dispatch overload from the runtime type of that array. The event data
 * is cast to match each array type: an Event, a BaseElement, an int array of two values, or an
 * Object pair holding a String and a ListItemStyle.
 */
package unnamed;

/**
 * Dispatches the listener array and the event data pending in a ListOwner.
 */
final class ArrayDispatchTask
    implements Runnable
{
    /**
     * The ListOwner whose pending dispatch this task performs.
     */
    private final ListOwner owner;

    /**
     * @param listOwner The ListOwner to use.
     */
    ArrayDispatchTask (final ListOwner listOwner)
    {
        this.owner = listOwner;
    }

    /**
     * Dispatches the pending listeners according to their array type. Must be
     * called on the event thread.
     */
    public final void run ()
    {
        if (!KeyMapper.getInstance ().isEventThread ())
        {
            throw new IllegalStateException (
                "This method should not be invoked by external code!");
        }

        // If the stored array matches none of the five types, or is null, run returns without
        // dispatching anything.
        if (ListOwner.getListeners (this.owner) instanceof EventSource[])
        {
            ListOwner.dispatch (this.owner, (EventSource[]) ListOwner.getListeners (this.owner),
                (Event)ListOwner.getEventData (this.owner));
        }
        else
        if (ListOwner.getListeners (this.owner) instanceof ElementListener[])
        {
            ListOwner.dispatch (this.owner, (ElementListener[]) ListOwner.getListeners (this.owner),
                (BaseElement)ListOwner.getEventData (this.owner));
        }
        else if (ListOwner.getListeners (this.owner) instanceof PositionListener[])
        {
            // The int[] data needs at least two entries, which are passed as separate arguments;
            // for example, data {3, 7} dispatches 3 and 7.
            ListOwner.dispatch (this.owner, (PositionListener[]) ListOwner.getListeners (this.owner),
                ((int[]) ListOwner.getEventData (this.owner))[0],
                ((int[]) ListOwner.getEventData (this.owner))[1]);
        }
        else if (ListOwner.getListeners (this.owner) instanceof Callback[])
        {
            ListOwner.dispatch (this.owner, (Callback[]) ListOwner.getListeners (this.owner),
                ((int[]) ListOwner.getEventData (this.owner))[0],
                ((int[]) ListOwner.getEventData (this.owner))[1]);
        }
        else if (ListOwner.getListeners (this.owner) instanceof PropertyListener[])
        {
            Object[] enqueued = (Object[]) ListOwner.getEventData (this.owner);
            ListOwner.dispatch (this.owner,
                (PropertyListener[]) ListOwner.getListeners (this.owner),
                (String)enqueued[0], (ListItemStyle)enqueued[1]);
            // Only this branch clears the owner's stored listeners and event data after
            // dispatching.
            ListOwner.setListeners (this.owner, null);
            ListOwner.setEventData (this.owner, null);
        }
    }
}
