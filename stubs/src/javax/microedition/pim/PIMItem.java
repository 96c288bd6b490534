/*
 * Stand-in for the phone's JSR 75 contacts API (javax.microedition.pim), for running the MIDlet in
 * MicroEmulator, which has none. It is the device, not part of the MIDlet, and stays out of its jar.
 */
package javax.microedition.pim;

public interface PIMItem {

    int countValues(int field);

    int getAttributes(int field, int index);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);

    long getDate(int field, int index);

    void addString(int field, int attributes, String value);

    void addStringArray(int field, int attributes, String[] value);

    void addDate(int field, int attributes, long value);

    void setString(int field, int index, int attributes, String value);

    void setStringArray(int field, int index, int attributes, String[] value);

    /** Saves the item into its list; a new item gets a UID. */
    void commit() throws PIMException;
}
