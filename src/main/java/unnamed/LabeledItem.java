package unnamed;

/**
 * Items that have <code>String</code> labels and optional group and priority
 * settings.
 * 
 */
public class LabeledItem implements EventSource
{

    /** The label for this Item. */
    private String label;

    /**
     * The Group to which this Item belongs to. May be null.
     */
    private Group group;

    /** The priority of this Item. */
    private int priority;

    /** True unless the Item has been disabled. */
    private boolean enabled = true;

    /**
     * Creates a new Item with the given label.
     */
    public LabeledItem(String theLabel)
    {
        // Group stays null and priority 0.
        label = theLabel;
    }

    /**
     * Creates a new Item with the given label, linked to the given Group.
     * 
     */
    public LabeledItem(String theLabel, Group theGroup)
    {
        label = theLabel;
        group = theGroup;
    }

    /**
     * Creates a new item with the given label and priority.
     */
    public LabeledItem(String theLabel, int thePriority)
    {
        label = theLabel;
        priority = thePriority;
    }

    public final int getPriority()
    {
        return priority;
    }

    /**
     * Returns the label "tied to this Item".
     * <p>
     * 
     * @return the Item's label.
     */
    public final String getLabel()
    {
        return label;
    }

    final void setLabel(String theLabel)
    {
        label = theLabel;
    }

    /**
     * Returns the group labeled Items assigned to.
     * 
     * @return Group the Item is assigned to. Null if not.
     */
    public final Group getGroup()
    {
        return group;
    }

    /**
     * Returns null when the label is null.
     */
    public String toString()
    {
        return label;
    }

    public void handleCommand(Event e)
    {
        // do nothing
    }

    final void disable(boolean b)
    {
        enabled = false;
    }

    /**
     * Equal when the runtime classes match exactly, labels are equal or both null, groups are the
     * same instance by reference, and priorities match. enabled is not compared.
     */
    public boolean equals(Object obj)
    {
        // Return false if the other object has the wrong type.
        if (!(obj instanceof LabeledItem))
        {
            return false;
        }
        boolean c = false;
        if (((LabeledItem) obj).label == null)
        {
            if (obj == null || obj.getClass() != this.getClass() || label != null
                    || ((LabeledItem) obj).group != group || ((LabeledItem) obj).priority != priority)
            {
                c = false;
            }
            else
            {
                c = true;
            }
        }
        else
        {
            if (obj == null || obj.getClass() != this.getClass()
                    || !((LabeledItem) obj).label.equals(label) || ((LabeledItem) obj).group != group
                    || ((LabeledItem) obj).priority != priority)
            {
                c = false;
            }
            else
            {
                c = true;
            }

        }
        return c;
    }

    /**
     * Uses only the class and priority, so items equal under equals always share a hash code;
     * items differing only in label or group collide.
     */
    public int hashCode()
    {
        int result = this.getClass().hashCode();
        result = result + priority;
        return result;
    }

    final boolean isEnabled()
    {
        return enabled;
    }
}
