/*
 * Runnable that shows the option menu captured at construction each time it is run.
 */
package unnamed;

final class CallbackRunner implements Runnable {
    private final OptionMenu menu;

    CallbackRunner(SyncController controller, OptionMenu menu) {
        this.menu = menu;
    }

    public final void run() {
        this.menu.show();
    }
}
