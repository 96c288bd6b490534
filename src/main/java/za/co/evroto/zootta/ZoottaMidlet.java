package za.co.evroto.zootta;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

import unnamed.AlertDialog;
import unnamed.Atlas;
import unnamed.BaseScreen;
import unnamed.BorderLayout;
import unnamed.Capabilities;
import unnamed.DefaultListener;
import unnamed.Display;
import unnamed.FontFactory;
import unnamed.KeyMapper;
import unnamed.Panel;
import unnamed.PimContactEnumerator;
import unnamed.PlatformFactory;
import unnamed.RecordStorePersistence;
import unnamed.SyncController;
import unnamed.TextLabel;

/**
 * ZoottaMidlet.java
 *
 * Main application midlet.
 */
public class ZoottaMidlet extends MIDlet  {

    /**
     * Shared instance
     */
    private static ZoottaMidlet sharedInstance;

    /**
     * Application version from MIDLet-Version
     */
    private static String appVersion;

    /**
     * Flag indicating whether or not the app has been started. This flag is
     * set when {@link #startApp} has run.
     */
    private boolean started = false;

    /**
     * record store
     */
    private RecordStorePersistence recordStorePersistence;

    /**
     * Holds the HTTP session ID assigned to the user by the server, which needs
     * to be set upon server reply.
     */
    private String httpSessionId;

    /**
     * The controller that governs sync app state.
     */
    private SyncController viewController;

    /**
     * Flag indicating use of small icons, for smaller screens
     */
    private boolean smallIcons = false;

    /**
     * Flag indicating device supports animated avatar
     */
    private boolean animatedAvatar = true;

    /**
     * Flag indicating whether this device supports animated help
     */
    private boolean animatedHelpText = true;

    /**
     * true when we need to scale the avatar due to low resolution screens
     */
    private boolean scaleAvatar = false;

    /**
     * Flag indicating user has free account type
     */
    private boolean freeAccount = false;

    /**
     * Creates a new instance of ZoottaMidlet.
     */
    public ZoottaMidlet() {
        /*
         * Set shared instance
         */
        sharedInstance = this;
    }

    /**
     * Fetches shared instance of midlet for convenient invocation of common
     * functions.
     *
     * @return the current instance
     */
    public static ZoottaMidlet getInstance() {
        return sharedInstance;
    }

    /**
     * The session ID string is kept track of by the midlet.
     *
     * @return the httpSessionId
     */
    public String getHttpSessionId() {
        return httpSessionId;
    }

    /**
     * Sets the session ID for a new HTTP session.
     *
     * @param httpSessionId the session ID that was set by the server
     */
    public void setHttpSessionId(String httpSessionId) {
        this.httpSessionId = httpSessionId;
    }

    public RecordStorePersistence getRecordStorePersistence() {
        return recordStorePersistence;
    }

    /**
     * Gets the controller that switches between views (pages)
     *
     * @return the active controller
     */
    public SyncController getViewController() {
        return viewController;
    }

    /**
     * Starts the application. Initialization is done only once.
     */
    public void startApp() {

        if (!started) {

            /*
             * Open our record store
             */
            recordStorePersistence = new RecordStorePersistence("zootta");

            /*
             * Store version number
             */
            appVersion = getAppProperty("MIDlet-Version");

            /*
             * Capabilities
             */
            final boolean lowCaps = Capabilities.isLowCapsPhone();

            /*
             * Set up generic controllers & implementers of generic interfaces
             */
            PlatformFactory.setInstance(new DefaultListener());

            /*
             * Initialize key mapper, determine screen geometry
             */
            KeyMapper.initialize(ZoottaMidlet.this);

            /*
             * Render "loading" page
             */
            final Panel load = new Panel();
            load.setLayout(new BorderLayout());
            final TextLabel loading = new TextLabel("Loading...");
            loading.setAlignment(4);
            load.add("Center", loading);
            load.refresh();

            /*
             * Load styles, fonts, images, etc.
             */
            final Display display = Display.getInstance();
            try {
                display.applyStyle(Atlas.load("/style.res").getResource("Style"));
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            final int screenWidth = KeyMapper.getInstance().getScreenWidth();
            try {

                final Atlas fonts, background;

                if (screenWidth >= 240 && !lowCaps) {
                    fonts = Atlas.load("/fonts.res");
                    background = Atlas.load("/bg.res");
                    if (screenWidth < 300) {
                        smallIcons = true;
                    }
                } else {
                    fonts = Atlas.load("/fontsLite.res");
                    background = Atlas.load("/bgLite.res");
                    animatedAvatar = false;
                    animatedHelpText = false;
                    if (screenWidth < 240) {
                        smallIcons = true;
                        scaleAvatar = true;
                        AlertDialog.lowResolution = true;
                    }
                }

                /*
                 * Apply fonts, chosen by capabilities
                 */
                display.applyResource(fonts.getResource("Fonts"));
                if (lowCaps) {
                    BaseScreen.defaultFont = FontFactory.create(0, 0, 0);
                    BaseScreen.smallFont = FontFactory.create(0, 0, 8);
                    animatedHelpText = false;
                } else {
                    BaseScreen.defaultFont = fonts.getFont("");
                    BaseScreen.smallFont = fonts.getFont("smallFont");
                }

                /*
                 * Finally, load background atlas and apply
                 */
                display.applyResource(background.getResource("Background"));

            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            /*
             * Init PIM support early on
             */
            final PIM pim = PIM.getInstance();
            ContactList contacts = null;

            try {
                contacts = (ContactList)pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
                PimContactEnumerator.initUidSupport(contacts);
            } catch (Exception e) {

            } finally {
                if (contacts != null) {
                    try { contacts.close(); } catch (PIMException e) { }
                }
            }

            /*
             * Set start page
             */
            viewController = new SyncController();
            viewController.startSync();

            /*
             * Mark as started
             */
            started = true;

        }
    }

    /**
     * Does nothing.
     */
    public void pauseApp() {
    }

    /**
     * Does nothing.
     *
     * @param unconditional application may be destroyed only if the value
     * of this parameter is true.
     */
    public void destroyApp(final boolean unconditional) {

    }

    /**
     * Does the device support an animated avatar?
     *
     * @return <code>true</code> if it does
     */
    public boolean isAnimatedAvatar() {
        return animatedAvatar;
    }

    /**
     * Are we using smaller toolbar icons?
     *
     * @return <code>true</code> if it does
     */
    public boolean isSmallIcons() {
        return smallIcons;
    }

    /**
     * Does the device support an animated help text line?
     *
     * @return <code>true</code> if it does
     */
    public boolean isAnimatedHelpText() {
        return animatedHelpText;
    }

    public boolean isScaleAvatar() {
        return scaleAvatar;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public boolean isFreeAccount() {
        return freeAccount;
    }

    public void setFreeAccount(boolean freeAccount) {
        this.freeAccount = freeAccount;
    }

    /**
     * Exits midlet immediately.
     */
    public final void exitMidlet() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Launches URL in the browser
     *
     * @param url to visit
     */
    public static void launchBrowser(final String url) {
        try {
            sharedInstance.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

}
