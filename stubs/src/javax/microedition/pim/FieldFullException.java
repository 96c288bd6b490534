/*
 * Stand-in for the phone's JSR 75 contacts API (javax.microedition.pim), for running the MIDlet in
 * MicroEmulator, which has none. It is the device, not part of the MIDlet, and stays out of its jar.
 */
package javax.microedition.pim;

/** Thrown when a value is added to a field that holds its maximum number of values. */
public class FieldFullException extends RuntimeException {

    public FieldFullException() {
        super();
    }

    public FieldFullException(String message) {
        super(message);
    }
}
