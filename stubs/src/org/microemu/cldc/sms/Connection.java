/*
 * Stand-in for the phone's JSR 120 messaging API (javax.wireless.messaging), for running the MIDlet
 * in MicroEmulator, which has none. It is the device, not part of the MIDlet, and stays out of its jar.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * The "sms" scheme of MicroEmulator's Connector, which opens "sms://..." by loading this class
 * (org.microemu.cldc.&lt;scheme&gt;.Connection) and calling openConnection. Nothing is sent: each
 * text message is recorded as the line "number&lt;TAB&gt;text" (number without "sms://", line
 * breaks in the text written as \n), appended to the file named by the system property zootta.sms
 * (printed on System.out without it) and kept in {@link #sent}.
 */
public class Connection implements ConnectionImplementation, MessageConnection {

    /** The lines recorded so far, oldest first. */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    private String address;
    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (name == null || !name.startsWith("sms://")) {
            throw new IllegalArgumentException("not an sms address: " + name);
        }
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        return new Text(address != null ? address : this.address);
    }

    public void send(Message message) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        if (!(message instanceof Text)) {
            throw new IllegalArgumentException("not a message of this connection");
        }
        String to = message.getAddress() != null ? message.getAddress() : address;
        String text = ((Text) message).getPayloadText();
        if (to == null || !to.startsWith("sms://") || to.length() == 6) {
            throw new IllegalArgumentException("no address: " + to);
        }
        String line = to.substring(6) + "\t" + (text == null ? "" : text.replace("\\", "\\\\").replace("\n", "\\n"));
        synchronized (sent) {
            sent.add(line);
            String file = System.getProperty("zootta.sms");
            if (file == null || file.length() == 0) {
                System.out.println(line);
            } else {
                try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                    out.write(line + "\n");
                }
            }
        }
    }

    public void close() throws IOException {
        closed = true;
    }

    private static final class Text implements TextMessage {
        private final String address;
        private String payload;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
