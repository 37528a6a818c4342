package core;

import javax.microedition.lcdui.Graphics;
import utils.Geometry;

/**
 * Represents the player controlled unit.
 *
 */
public class Campaign extends Actor {
    /**
     * Ranks run from 0 to 7. Rank 7 is the highest, and addScore stops promotion there.
     */
    private int rank = 0;
    /**
     * Maximum health. It starts at 500 and rises with each promotion.
     */
    private int threshold = 500;
    private int score = 0;

    /**
     * Sets up the player at its default position with default health and size.
     */
    public Campaign() {
        super();
        pos = new Pose();

        //Preset location
        pos.setX(64);
        pos.setY(120);
        pos.setAngle(270);

        // Start at full health, which is health equal to threshold.
        setHealth(threshold);
        pos.setSize(15);
        setWeaponIndex(0);
        setMode(10);
    }

    /**
     * Draws the player and passes draw instructions to the sub-components.
     *
     * @param graphics The graphics context.
     */
    public void paint(Graphics graphics) {
        // While locked, pose setters and translations are ignored, so the position cannot change
        // during drawing.
        pos.lock();
        if (!isAlive()) {
            int offset = 105;

            // Show a 35x35 window of the decay image, shifted left by offset so the clip exposes
            // one part of it.
            graphics.setClip(pos.getX() - 17, pos.getY() - 12, 35, 35);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            graphics.drawImage(assets.decayImage, pos.getX() - offset - 17, pos.getY() - 17, 20);
            // Restore the full 128x160 screen clip for later drawing.
            graphics.setClip(0, 0, 128, 160);
        } else {
            // Draw the sprite frame for the current angle
            int shift = Math.abs(pos.getAngle()) / 15 * shadowGap;
            int lift = 0;
            // There is one frame per 15 degrees. For example, angle 270 gives frame 18, so the
            // strip is shifted 18*shadowGap left and the clip shows only that frame.
            graphics.setClip(pos.getX() - shadowGap / 2, pos.getY()
                    - radius / 2, shadowGap, radius);
            graphics.drawImage(assets.heroImage, pos.getX() - shift - shadowGap / 2,
                    pos.getY() - lift - radius / 2, 20);
            graphics.setClip(0, 0, 128, 160);

            // Draw crosshair sprite
            int[] offsets = Geometry.offsetsForAngle(pos.getAngle());
            int crossFrame = (currentWeapon()).getType();
            // The crosshair is drawn only while the current weapon has no delay left.
            if (currentWeapon().getDelay() <= 0) {
                // Place the crosshair 13 times the per-angle offset ahead of the player.
                offsets[0] *= 13;
                offsets[1] *= 13;
                int crossX = pos.getX() + offsets[0];
                int crossY = pos.getY() + offsets[1] - 1;
                // For types 0 and 3, the crosshair is also shifted sideways by the offset for the
                // angle turned 90 degrees.
                if (currentWeapon().getType() == 0 || currentWeapon().getType() == 3) {
                    int[] dirOffsets = Geometry.offsetsForAngle(pos.getAngle() + 90);
                    crossX += dirOffsets[0];
                    crossY += dirOffsets[1];
                }

                // Crosshair frames are 26 pixels wide and are selected by the weapon type.
                graphics.setClip(crossX - 12, crossY - 11, 26, 22);
                graphics.drawImage(assets.crosshairImage,
                        crossX - 12 - 26 * (crossFrame), crossY - 11, 20);
                graphics.setClip(0, 0, 128, 160);
            }

            // Draw sub-components
            draw(graphics);

            // In debug mode, mark the pose with a red 2x2 box and the size with a blue square of
            // that side.
            if (assets.showDebug) {
                //Debug information
                graphics.setColor(0xff0000);
                graphics.drawRect(pos.getX() - 1, pos.getY() - 1, 2, 2);
                graphics.setColor(0x0000ff);
                graphics.drawRect(pos.getX() - pos.getSize() / 2,
                        pos.getY() - pos.getSize() / 2, pos.getSize(),
                        pos.getSize());
            }
        }
        pos.unlock();
    }

    /**
     * Returns the current player score.
     *
     * @return Score
     */
    public int getScore() {
        return score;
    }

    /**
     * Adds to the current score the given amount.
     * After adding to the current score, it checks whether any in game rank achievements have been reached.
     *
     * @param score The amount to add to the current score.
     */
    public void addScore(int score) {
        this.score += score;
        // Rank 7 has no threshold to reach, so no check is made there.
        if (rank < 7) {
            checkRankUp();
        }
    }

    /**
     * Promotes at most one rank per call. A score that passes several thresholds at once climbs
     * one rank per later addScore. For example, going from 0 to 2500 points yields rank 1, and the
     * next addScore yields rank 2.
     */
    private void checkRankUp() {
        int needed = 0;

        // These thresholds must stay in step with getRankScore.
        switch (rank) {
            case 0:
                needed = 1000;
                break;
            case 1:
                needed = 2300;
                break;
            case 2:
                needed = 4500;
                break;
            case 3:
                needed = 7000;
                break;
            case 4:
                needed = 12000;
                break;
            case 5:
                needed = 18000;
                break;
            case 6:
                needed = 30000;
                break;
            default:
                break;
        }

        if (score >= needed) {
            promote(rank);
        }
    }

    /**
     * Returns the current rank represented as an integer.
     *
     * @return The current rank represented as an integer.
     */
    public int getRank() {
        return rank;
    }

    /**
     * Returns the given rank represented by the given integer as a score.
     *
     * @param rank The given rank.
     * @return The given rank represented as a score or -1 for the highest rank.
     */
    public int getRankScore(int rank) {
        // Ranks outside 0..7 give 0.
        int result = 0;
        switch (rank) {
            case 0:
                result = 1000;
                break;
            case 1:
                result = 2300;
                break;
            case 2:
                result = 4500;
                break;
            case 3:
                result = 7000;
                break;
            case 4:
                result = 12000;
                break;
            case 5:
                result = 18000;
                break;
            case 6:
                result = 30000;
                break;
            case 7:
                result = -1;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the given rank represented by the given integer as a String.
     *
     * @param rank The given rank.
     * @return The given rank represented as a String.
     */
    public final static String getRankName(int rank) {
        // Ranks outside 0..7 give an empty name.
        String name = "";
        switch (rank) {
            case 0:
                name = "SERGEANT";
                break;
            case 1:
                name = "SERGEANT MAJOR";
                break;
            case 2:
                name = "LIEUTENANT";
                break;
            case 3:
                name = "CAPTAIN";
                break;
            case 4:
                name = "MAJOR";
                break;
            case 5:
                name = "COLONEL";
                break;
            case 6:
                name = "MAJOR GENERAL";
                break;
            case 7:
                name = "GENERAL";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Sets the rank of the player.
     *
     * @param rank The rank for the player.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Sets the health threshold for the current rank.
     *
     * @param threshold The health threshold for the current rank.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Raises the health threshold by a bonus depending on the given rank,
     * refills health and advances to the next rank.
     *
     * @param rank The rank being left.
     */
    public void promote(int rank) {
        // The bonus is a percentage of the current threshold, truncated by integer division.
        // Starting from 500 at rank 0: 500*10/100 = 50, giving 550. Then at rank 1: 550*15/100 =
        // 82, giving 632.
        int bonus = 0;
        switch (rank) {
            case 0:
                bonus = threshold * 10 / 100;
                break;
            case 1:
                bonus = threshold * 15 / 100;
                break;
            case 2:
                bonus = threshold * 20 / 100;
                break;
            case 3:
                bonus = threshold * 30 / 100;
                break;
            case 4:
                bonus = threshold * 35 / 100;
                break;
            case 5:
                bonus = threshold * 40 / 100;
                break;
            case 6:
                bonus = threshold * 50 / 100;
                break;
            default:
                break;
        }
        // Health is refilled to the raised threshold. this.rank advances by one whatever rank was
        // passed, and a rank above 6 gives no bonus.
        threshold += bonus;
        health = threshold;
        this.rank++;
    }

    /**
     * Refreshes health to full by setting health equal to the threshold.
     */
    public void saveThreshold() {
        health = threshold;
    }

    /**
     * Refills the weapon of the given type, or adds it if it is not present yet.
     *
     * @param type The type of the weapon.
     */
    public void refill(int type) {
        int found = 0;
        int amount = 0;

        // Type 0 is not in this table, so it gets amount 0.
        switch (type) {
            case 1:
                amount = 30;
                break;
            case 2:
                amount = 10;
                break;
            case 3:
                amount = 20;
                break;
            default:
                break;
        }

        // Every weapon of this type is reloaded, not only the first. addAmmo caps each one at its
        // maximum.
        for (int idx = 0; idx < weaponCount; idx++) {
            if (type == weapons[idx].getType()) {
                weapons[idx].addAmmo(amount);
                found = 1;
            }
        }

        // When no weapon matches, a new one is added, and the refill amount is not applied to it.
        if (found == 0) {
            addWeapon(type, false);
        }
    }

    /**
     * Returns the currently set health threshold.
     *
     * @return The currently set health threshold.
     */
    public int getThreshold() {
        return threshold;
    }
}
