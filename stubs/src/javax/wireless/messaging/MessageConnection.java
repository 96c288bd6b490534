/*
 * Stand-in for the phone's JSR 120 messaging API (javax.wireless.messaging), for running the MIDlet
 * in MicroEmulator, which has none. It is the device, not part of the MIDlet, and stays out of its jar.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/** Opened with Connector.open("sms://" + number); see org.microemu.cldc.sms.Connection. */
public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type, String address);

    void send(Message message) throws IOException;
}
