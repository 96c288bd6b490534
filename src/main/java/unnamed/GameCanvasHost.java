/*
 * MIDP GameCanvas that forwards every key, pointer, size and visibility callback to static
 * handlers on GameHost, and also listens for commands from the host's text box. Its run loop idles
 * in 50 ms waits on GameHost's shared lock until setFinished raises the flag and notifies that
 * lock. When the text box issues a command, the canvas is put back on the display, text is
 * delivered only for the submit command, and the loop is told to finish.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameCanvasHost extends GameCanvas implements Runnable, CommandListener {
    private boolean finished;
    private Graphics graphics;
    private final GameHost host;

    public final void run() {
        while(!this.finished) {
            synchronized(GameHost.getLock()) {
                try {
                    // The timed wait means the flag is rechecked at least every 50 ms even if no
                    // notify arrives.
                    GameHost.getLock().wait(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
        synchronized(GameHost.getLock()) {
            // Notifying under the same lock wakes a waiting run loop at once instead of after its
            // timeout.
            GameHost.getLock().notify();
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (displayable == this.host.textBox) {
            GameHost.display.setCurrent(GameHost.getCanvas(this.host));
            if (command == GameHost.submitCommand) {
                String text = this.host.textBox.getString();
                KeyMapper.deliverText(this.host.textTarget, text);
            }

            // Any command other than submit drops the typed text; the text box reference is
            // cleared either way.
            this.host.textBox = null;
            ((GameCanvasHost)GameHost.getCanvas(this.host)).setFinished(true);
        }

    }

    GameCanvasHost(GameHost host) {
        // Passing false keeps key events flowing to keyPressed and keyReleased instead of
        // suppressing them for polling.
        super(false);
        this.host = host;
    }

    public final Graphics getGraphics() {
        // The Graphics from GameCanvas is fetched once and reused on later calls.
        if (this.graphics == null) {
            this.graphics = super.getGraphics();
        }

        return this.graphics;
    }

    protected final void keyPressed(int keyCode) {
        GameHost.onKeyPressed(this.host, keyCode);
    }

    protected final void keyReleased(int keyCode) {
        GameHost.onKeyReleased(this.host, keyCode);
    }

    protected final void pointerDragged(int x, int y) {
        GameHost.onPointerDragged(this.host, x, y);
    }

    protected final void pointerPressed(int x, int y) {
        GameHost.onPointerPressed(this.host, x, y);
    }

    protected final void pointerReleased(int x, int y) {
        GameHost.onPointerReleased(this.host, x, y);
    }

    protected final void sizeChanged(int width, int height) {
        GameHost.onSizeChanged(this.host, width, height);
    }

    protected final void hideNotify() {
        GameHost.onHide(this.host);
    }

    protected final void showNotify() {
        GameHost.onShow(this.host);
    }
}
