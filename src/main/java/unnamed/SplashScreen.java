/*
 * Panel that shows the splash image centred, scaled to 120 when the midlet's scale flag is set; if
 * the image cannot be loaded, the panel stays empty.
 */
package unnamed;

import java.io.IOException;

import za.co.evroto.zootta.ZoottaMidlet;

public final class SplashScreen extends Panel {
    public SplashScreen() {
        this.setLayout(new BorderLayout());

        try {
            Group image;
            if (!ZoottaMidlet.getInstance().isScaleAvatar()) {
                image = Group.load("/splash.png");
            } else {
                image = Group.load("/splash.png").scale(120);
            }

            TextLabel imageContainer;
            (imageContainer = new TextLabel(image)).setAlignment(4);
            this.add("Center", imageContainer);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
