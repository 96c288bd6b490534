/*
 * Stand-in for the phone's JSR 120 messaging API (javax.wireless.messaging), for running the MIDlet
 * in MicroEmulator, which has none. It is the device, not part of the MIDlet, and stays out of its jar.
 */
package javax.wireless.messaging;

public interface Message {

    /** The address, e.g. "sms://+27820000000". */
    String getAddress();
}
