package unnamed;

/**
 *  Animations provide visual properties for images. These visual properties are
 * implemented as motions, and provide movement, zooming, fading, spinning and
 * blinking of a rendered image.
 *
 *  Each of the visual modifications has a corresponding method for applying a
 * motion to it. Each motion has a type, a start time (delayed start), a period
 * (length of motion), and beginning and ending numeric values relative to the
 * modification type.
 *
 * @see #createFromAtlas(String, Atlas, int, int)
 * @see #createFromImage(Group, int, int)
 */
public final class Animation {

    private String name;
    private Atlas atlas;
    private Group image;
    private Group[] frames;
    Interpolator xMotion;
    Interpolator yMotion;
    Interpolator zoomMotion;
    Interpolator fadeMotion;
    Interpolator spinMotion;
    Interpolator blinkMotion;
    private int frameWidth;
    private int frameHeight;
    private int frameDuration = -1;
    private boolean unsliced = true;
    /**
     * -1 means no size has been set; only the setters change these values.
     */
    private int width = -1;
    private int height = -1;

    /**
     * Instances come only from the factories, which always set the x and y motions.
     */
    private Animation() {
    }

    /**
     *  Creates an animation based on a pre-loaded image.
     *
     * @param image The image to animate.
     * @param xPeriod The x-axis value.
     * @param yPeriod The y-axis value.
     */
    public static Animation createFromImage(Group image,
            int xPeriod, int yPeriod) {
        Animation a = new Animation();
        a.image = image;
        a.xMotion = Interpolator.createLinear(xPeriod, xPeriod, 1);
        // From and to are both the period value, so x stays constant. A start time of
        // Long.MAX_VALUE keeps this default motion from starting.
        a.xMotion.setStartTime(Long.MAX_VALUE); // initially, no motion
        a.yMotion = Interpolator.createLinear(yPeriod, yPeriod, 1);
        a.yMotion.setStartTime(Long.MAX_VALUE); // initially, no motion

        return a;
    }

    /**
     *  If set, each frame will be rendered for the specified duration.
     *
     * @param sliceWidth The width of the slice.
     * @param sliceHeight The height of the slice.
     * @param msFrameRateFPS the frame rate in ms per frame.
     */
    final public void setFrameSlicing(int sliceWidth, int sliceHeight,
            int msFrameRateFPS) {
        frameWidth = sliceWidth;
        frameHeight = sliceHeight;
        frameDuration = msFrameRateFPS;
        unsliced = false;
    }

    /**
     *  Creates an animation based on a key from an image atlas.
     *
     * @param key The key of the entry in the Atlas.
     * @param atlas The image atlas.
     * @param xPeriod The x-axis value.
     * @param yPeriod The y-axis value.
     */
    public static Animation createFromAtlas(String key, Atlas atlas,
            int xPeriod, int yPeriod) {
        Animation a = new Animation();
        a.name = key;
        a.atlas = atlas;
        a.xMotion = Interpolator.createLinear(xPeriod, xPeriod, 1);
        a.xMotion.setStartTime(Long.MAX_VALUE); // initially, no motion
        a.yMotion = Interpolator.createLinear(yPeriod, yPeriod, 1);
        a.yMotion.setStartTime(Long.MAX_VALUE); // initially, no motion

        return a;
    }

    /**
     * Looks up the atlas entry lazily and returns null until the atlas has it. Once found, the
     * atlas reference is dropped so the lookup happens only once.
     */
    final Group getFrame() {
        if (image == null && atlas != null) {
            image = atlas.getGroup(name);
            if (image == null) {
                return null;
            }

            atlas = null; // loaded, no need to look it up again
        }
        // Frames are used only after setFrameSlicing; the default duration of -1 returns the whole
        // image.
        if (frameDuration >= 0) {
            // slice the image into frames of the configured size
            if (unsliced == false) {
                // Only whole frames count: columns times rows, with partial edges dropped. For
                // example a 100×40 image with 32×20 frames gives 3 × 2 = 6.
                int i = (image.getWidth() / frameWidth) * (image.getHeight() /
                        frameHeight);
                frames = new Group[i];
                int x = 0;
                int y = 0;
                for (i = 0; i < frames.length; ++i) {
                    frames[i] = image.getSubImage(x, y, frameWidth,
                            frameHeight, true);
                    x += frameWidth;
                    // Wraps to the next row when another frame would pass the right edge.
                    if (x + frameWidth > image.getWidth()) {
                        x = 0;
                        y += frameHeight;
                    }
                }
                // A frame larger than the image leaves the whole image as the one frame.
                if (frames.length == 0) {
                    frames = new Group[] { image };
                }
                // slicing done
                unsliced = true;
                // Where the microedition.platform property is set, the source image is released
                // after slicing. Only the frames are kept, and they are never sliced again.
                if (System.getProperty("microedition.platform") != null) {
                    image = null;
                }
            }

            int frameIndex = 0;
            long elapsedTime = xMotion.elapsed();

            int frameCount = frames.length;
            if (frameCount < 1) {
                frameCount = 1;
            }
            int period = Math.max(1, frameDuration);
            // Frame timing uses the x motion's elapsed time: elapsed / frame duration, wrapped by
            // the frame count. For example 1250 / 100 = 12 and 12 % 6 = 0. The clamps to at least
            // 1 keep both divisions away from zero.
            frameIndex = (int) ((elapsedTime / period) % frameCount);
            // A negative elapsed time gives a negative remainder in Java, so it is clamped to the
            // first frame.
            if (frameIndex < 0) {
                frameIndex = 0;
            }
            frameIndex = Math.min(frameIndex, frameCount - 1);
            return frames[frameIndex];
        }

        return image;
    }

    private static void advanceMotion(Interpolator motion, int currentTime) {
        if (motion != null) {
            motion.pauseAt(currentTime);
        }
    }

    final void advance(int currentTime) {
        // The x and y motions are always set by the factories; the other motions are optional and
        // checked for null.
        xMotion.pauseAt(currentTime);
        yMotion.pauseAt(currentTime);
        advanceMotion(zoomMotion, currentTime);
        advanceMotion(fadeMotion, currentTime);
        advanceMotion(spinMotion, currentTime);
        advanceMotion(blinkMotion, currentTime);
    }

    /**
     *  Sets the X axis (horizontal) transition of the image.
     *
     * @param type the type of transition to apply, Linear or Smooth.
     * @param delay In milliseconds, the length of time to wait until the motion
     * starts.
     * @param period In milliseconds, the length of time to cycle between the
     * specified extents.
     * @param fromX The horizontal (x axis) pixel coordinate to start the motion
     * from.
     * @param toX The horizontal (x axis) pixel coordinate to end the motion.
     *
     * @see #setYMotion
     */
    final public void setXMotion(int type, int delay, int period, int fromX,
            int toX) {
        xMotion = createMotion(type, delay, period, fromX, toX);
    }

    /**
     *  Sets the Y axis (vertical) transition of the image.
     *
     * @param type the type of transition to apply, Linear or Smooth.
     * @param delay In milliseconds, the length of time to wait until the motion
     * starts.
     * @param period In milliseconds, the length of time to cycle between the
     * specified extents.
     * @param fromY The vertical (y axis) pixel coordinate to start the motion
     * from.
     * @param toY The vertical (y axis) pixel coordinate to end the motion.
     *
     * @see #setXMotion
     */
    final public void setYMotion(int type, int delay, int period, int fromY,
            int toY) {
        yMotion = createMotion(type, delay, period, fromY, toY);
    }

    /**
     *  Zooms the rendered image.
     *
     * @param type The type of transition to apply, Linear or Smooth.
     * @param delay In milliseconds, the length of time to wait until the motion
     * starts.
     * @param period In milliseconds, the length of time to cycle between the
     * specified extents.
     * @param fromScalePercent the starting percentage to scale the image from
     * @param toScalePercent The percentage to scale the image to within the
     * period.
     */
    final public void setZoomMotion(int type, int delay, int period,
            int fromScalePercent, int toScalePercent) {
        zoomMotion = createMotion(type, delay, period, fromScalePercent,
                toScalePercent);
    }

    /**
     *  Toggles the visibility of the image on and off.
     *
     * @param type The type of transition to apply, Linear or Smooth.
     * @param delay In milliseconds, the length of time to wait until the motion
     * starts.
     * @param period In milliseconds, the length of time to cycle between the
     * specified extents.
     * @param fromHideDuration in milliseconds, the time to be hidden
     * @param toShowDuration in milliseconds, the time to be shown
     */
    final public void setBlinkMotion(int type, int delay, int period,
            int fromHideDuration, int toShowDuration) {
        blinkMotion = createMotion(type, delay, period, fromHideDuration,
                toShowDuration);
    }

    /**
     *  The alpha color, using percent ranging from 0 maximum transparency to
     * 100 percent maximum visibility.
     *
     * @param type The type of transition to apply, Linear or Smooth.
     * @param delay In milliseconds, the length of time to wait until the motion
     * starts.
     * @param period In milliseconds, the length of time to cycle between the
     * specified extents.
     * @param startingAlphaPercentage the alpha to start the motion from
     * @param endingAlphaPercentage the alpha to end the motion at
     */
    final public void setFadeMotion(int type, int delay, int period,
            int startingAlphaPercentage, int endingAlphaPercentage) {
        fadeMotion = createMotion(type, delay, period, startingAlphaPercentage,
                endingAlphaPercentage);
    }

    /**
     *  Spins (rotates) the image.
     *
     * @param type The type of transition to apply, Linear or Smooth.
     * @param delay In milliseconds, the length of time to wait until the motion
     * starts.
     * @param period In milliseconds, the length of time to cycle between the
     * specified extents.
     * @param startAngleDegrees the angle at which to start rotating the image
     * from
     * @param measureDeltaDegrees the angle, in degrees, at which to stop
     * rotating the image
     */
    final public void setSpinMotion(int type, int delay, int period,
            int startAngleDegrees, int measureDeltaDegrees) {
        spinMotion = createMotion(type, delay, period, startAngleDegrees,
                measureDeltaDegrees);
    }

    /**
     * The interpolator runs for delay plus period and starts at delay. For example delay 500 and
     * period 1000 give a length of 1500 starting at 500. Type 1 is linear, 2 eased. Any other type
     * throws before the caller assigns, so the old motion stays in place.
     */
    private static Interpolator createMotion(int type, int delay, int period,
            int extentFrom, int extentTo) {
        Interpolator m;
        switch (type) {
            // linear transition
            case 1: {
                m = Interpolator.createLinear(extentFrom, extentTo,
                        delay + period);
                break;
            }
            // eased transition
            case 2: {
                m = Interpolator.createEased(extentFrom, extentTo,
                        delay + period);
                break;
            }
            default:
                throw new IllegalArgumentException("Motion type: " + type);
        }
        m.setStartTime(delay);

        return m;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }
}
