/*
 * Modal progress screen that shows a message form under either an animated avatar or a scaled
 * static image, depending on a flag on the midlet singleton. It registers itself as its own
 * listener, so its Cancel command comes back to handleCommand. That method asks the shared service
 * to cancel, changes the message if the service still reports busy, and dismisses the screen.
 * onHide stops the avatar animation; the avatar field stays null when the static-image path was
 * taken.
 */
package unnamed;

import java.io.IOException;

import za.co.evroto.zootta.ZoottaMidlet;

public final class AvatarProgressScreen extends ScreenBase implements EventSource {
    private AnimatedAvatar avatar;
    private Form messageForm;

    public AvatarProgressScreen(String title, String message) {
        super(title);
        this.setLayout(new BorderLayout());
        Panel content = new Panel(new VerticalLayout());
        if (ZoottaMidlet.getInstance().isAnimatedAvatar()) {
            this.messageForm = new Form(message, 4, 13);
            this.avatar = AnimatedAvatar.create();
            content.add(this.avatar);
        } else {
            this.messageForm = new Form(message, 4, 17);

            try {
                content.add(new TextLabel(Group.load("/zootta_hover.png").scale(25)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        this.messageForm.setFocusable(true);
        this.messageForm.setBordered(false);
        this.messageForm.setEditable(false);
        this.messageForm.getStyle().setBorder(null);
        this.messageForm.getStyle().setBackgroundColor(16777215);
        content.add(this.messageForm);
        this.add("Center", content);
        this.addCommand(BaseScreen.CANCEL);
        this.setEnterAnimation(TransitionFactory.create(1, true, 500));
        this.setExitAnimation(TransitionFactory.create(1, false, 500));
        this.setPosition("Center");
        this.setCloseable(false);
        this.addListener(this);
    }

    protected final void onHide() {
        if (this.avatar != null) {
            this.avatar.stopAnimation();
        }

    }

    public final void showProgress() {
        this.setAreaVisible("Center", false);
    }

    public final void setProgressText(String text) {
        this.messageForm.setText(text);
    }

    public final void handleCommand(Event event) {
        if (BaseScreen.CANCEL.equals(event.getCommand())) {
            ZoottaService.cancel();
            // The cancel request may not stop the work at once, so while isBusy still reports true
            // the user sees a waiting message before the screen closes.
            if (ZoottaService.isBusy()) {
                this.messageForm.setText("Cancelling, please wait...");
            }

            // The command is removed before the screen is dismissed, and the event is then
            // consumed.
            this.removeCommand(BaseScreen.CANCEL);
            this.dismiss();
            event.consume();
        }

    }
}
