/*
 * Stand-in for the phone's JSR 75 contacts API (javax.microedition.pim), for running the MIDlet in
 * MicroEmulator, which has none. It is the device, not part of the MIDlet, and stays out of its jar.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

    /** All items of the list, as copies: changes reach the list on commit. */
    Enumeration items() throws PIMException;

    /**
     * The items holding every value set in the template: a string matches when it contains the
     * template's string (ignoring case), a string array when each non-null template element does,
     * a date when equal; the template's attributes must be among the value's.
     */
    Enumeration items(PIMItem matchingItem) throws PIMException;

    void close() throws PIMException;

    boolean isSupportedField(int field);

    boolean isSupportedArrayElement(int stringArrayField, int arrayElement);

    boolean isSupportedAttribute(int field, int attribute);

    int stringArraySize(int stringArrayField);
}
