/*
 * One-shot timer task that picks the start screen. It checks the record store for a saved "msisdn"
 * entry, shows the login screen if the entry exists and the welcome screen otherwise.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.rms.RecordStoreException;

import za.co.evroto.zootta.ZoottaMidlet;

final class LoginCheckTask extends TimerTask {
    private final Timer timer;

    LoginCheckTask(SyncController controller, Timer timer) {
        this.timer = timer;
    }

    public final void run() {
        // the timer's one task: its thread ends once this run returns
        timer.cancel();
        RecordStorePersistence persistence = ZoottaMidlet.getInstance().getRecordStorePersistence();
        boolean notRegistered = false;

        try {
            persistence.open();
            notRegistered = !persistence.hasKey("msisdn");
            persistence.close();
        } catch (RecordStoreException e) {
            e.printStackTrace();
            // A record-store failure is treated like an unregistered phone, so the user lands on
            // the welcome screen rather than the login screen.
            notRegistered = true;
        }

        if (notRegistered) {
            (new WelcomeScreen()).show();
        } else {
            (new LoginScreen()).show();
        }

    }
}
