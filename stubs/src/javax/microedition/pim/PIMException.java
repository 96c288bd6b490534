/*
 * Stand-in for the phone's JSR 75 contacts API (javax.microedition.pim), for running the MIDlet in
 * MicroEmulator, which has none. It is the device, not part of the MIDlet, and stays out of its jar.
 */
package javax.microedition.pim;

public class PIMException extends Exception {

    public PIMException() {
        super();
    }

    public PIMException(String message) {
        super(message);
    }
}
