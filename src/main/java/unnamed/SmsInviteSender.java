/*
 * Background task that texts an invitation to one contact's primary phone through the wireless
 * messaging API, and returns null once the SMS has been sent.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsInviteSender implements SyncResult {
    private final ContactData contact;

    SmsInviteSender(InviteScreen host, ContactData contact) {
        this.contact = contact;
    }

    public final Object execute() throws IOException {
        String text = "Hi " + this.contact.getFullName() + ", I use ContactKeeper to Save & Retrieve my mobile contacts. It's free! Click http://www.contactkeeper.example/download to download NOW or visit www.contactkeeper.example";
        // an SMS holds at most 160 characters
        if (text.length() > 160) {
            text = "Hi, I use ContactKeeper to Save & Retrieve my mobile contacts. It's free! Click http://www.contactkeeper.example/download to download NOW or visit www.contactkeeper.example";
        }

        String phone = this.contact.getPrimaryPhone();
        String address;
        MessageConnection connection;
        TextMessage message;
        (message = (TextMessage)(connection = (MessageConnection)Connector.open(address = "sms://" + phone)).newMessage("text", address)).setPayloadText(text);
        try {
            connection.send(message);
        } finally {
            // The connection is closed even if send throws; the exception then reaches the caller
            // of execute.
            connection.close();
        }
        return null;
    }
}
