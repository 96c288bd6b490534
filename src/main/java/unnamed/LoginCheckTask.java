package unnamed;

import java.util.TimerTask;

import javax.microedition.rms.RecordStoreException;

import za.co.evroto.zootta.ZoottaMidlet;

/**
 * Picks the first screen: Welcome when no "msisdn" is stored or the record store fails, otherwise
 * Login.
 */
final class LoginCheckTask extends TimerTask {
    LoginCheckTask(SyncController controller) {
    }

    public final void run() {
        RecordStorePersistence persistence = ZoottaMidlet.getInstance().getRecordStorePersistence();
        boolean notRegistered = false;

        try {
            persistence.open();
            notRegistered = !persistence.hasKey("msisdn");
            persistence.close();
        } catch (RecordStoreException e) {
            e.printStackTrace();
            notRegistered = true;
        }

        if (notRegistered) {
            (new WelcomeScreen()).show();
        } else {
            (new LoginScreen()).show();
        }

    }
}
