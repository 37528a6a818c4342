package core;

import javax.microedition.lcdui.Graphics;
import utils.ResourceManager;

/**
 * Represents a small bonus sprite that is drawn on the screen for a limited time.
 *
 */
public class Blip {
    private ResourceManager resources = ResourceManager.getInstance();
    private Pose pose = null;
    private int phase = 0;
    /**
     * Counts down by one per tick from 5000, with no lower limit.
     */
    private int timer = 5000;
    private int index = -1;
    protected int width = 22;
    protected int height = 12;
    private int offset = 0;

    /**
     * Draws the frame of the blip selected by its phase or index, with dimension width and height.
     *
     * @param graphics The graphics context.
     */
    public void paint(Graphics graphics) {
        // A nonzero phase selects frame phase-1. Phase 0 selects frame 3+index, so index 0 shows
        // frame 3 at an offset of 66 pixels.
        if (phase != 0) {
            offset = width * (phase - 1);
        } else {
            offset = width * (3 + index);
        }

        // pose starts as null and must be set before painting.
        graphics.setClip(pose.getX() - width / 2, pose.getY()
                - height / 2, width, height);
        // Anchor 6 is VCENTER | LEFT, so the image is centred vertically on the pose y, matching
        // the clip centred there.
        graphics.drawImage(resources.bonusImage, pose.getX() - offset
                - width / 2, pose.getY(), 6);
        graphics.setClip(0, 0, 128, 160);
    }

    /**
     * Returns the pose of the blip on the screen.
     *
     * @return The pose of the blip on the screen.
     */
    public Pose getPose() {
        return pose;
    }

    /**
     * Returns the drawing phase of the blip.
     *
     * @return The current drawing phase of the blip.
     */
    public int getPhase() {
        return phase;
    }

    /**
     * Sets the pose for the blip to the given value of Pose.
     *
     * @param pose The pose which to set the blip at.
     */
    public void setPose(Pose pose) {
        this.pose = pose;
    }

    /**
     * Sets the phase for the blip to the given value of phase.
     *
     * @param phase The phase to set for the blip.
     */
    public void setPhase(int phase) {
        this.phase = phase;
    }

    /**
     * Updates the blip timer which can be used to draw the blip for the desired duration.
     */
    public void tick() {
        timer--;
    }

    /**
     * Returns the current timer value for the Blip.
     *
     * @return The current timer value.
     */
    public int getTimer() {
        return timer;
    }

    /**
     * Sets the current index of the type of blip to be drawn.
     *
     * @param index The type of blip to currently represent.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the current index of the blip which represents the type of blip to be drawn.
     *
     * @return The current index of the type of blip to be drawn.
     */
    public int getIndex() {
        return index;
    }
}
