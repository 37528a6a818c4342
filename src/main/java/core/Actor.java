/*
 * Abstract base for on-screen units, holding a pose, a growable array of Missile weapons, an
 * optional AiStrategy, health, armor, a mode number and fire counters. update builds a launch pose
 * from the heading, adds random aim jitter and mode-dependent offsets, fires one or all weapons
 * through launch, and then steps down a weapon when the current one is out of ammo. nextWeapon and
 * previousWeapon cycle by weapon type among loaded weapons and are locked while autoFireCount is
 * positive. draw renders the current weapon either as lines or as a clipped frame of a sprite
 * strip chosen by angle.
 */
package core;

import ai.AiStrategy;
import javax.microedition.lcdui.Graphics;
import utils.Geometry;
import utils.ResourceManager;

public abstract class Actor {

    protected ResourceManager assets = ResourceManager.getInstance();
    protected Pose pos = new Pose();

    /**
     * Starts with one null slot and weaponCount 0, so addWeapon must be called before update, draw
     * or the weapon switches, since they all read the current slot.
     */
    protected Missile[] weapons = new Missile[1];
    private AiStrategy brain = null;

    protected int weaponIndex = 0;
    protected int weaponCount = 0;
    protected int health = 0;
    private int armor = 0;
    protected int mode = 0;
    protected int shadowGap = 15;
    protected int radius = 15;
    public int size = 79;

    private static Geometry geometry = Geometry.getInstance();

    private int fireCooldown = 0;
    private int autoFireCount = 0;

    public abstract void paint(Graphics graphics);

    public boolean isAlive() {
        return health > 0;
    }

    public Pose getPos() {
        return pos;
    }

    public Missile[] getWeapons() {
        return weapons;
    }

    public AiStrategy getBrain() {
        return brain;
    }

    public void setBrain(AiStrategy brain) {
        this.brain = brain;
    }

    public void addWeapon(int type, boolean powered) {
        weaponCount++;

        // Each call allocates one more slot and copies the old entries; the initial null slot is
        // dropped because the first call copies nothing, which leaves weapons.length equal to
        // weaponCount.
        Missile[] expanded = new Missile[weaponCount];
        for (int i = 0; i < weaponCount - 1; i++) {
            expanded[i] = weapons[i];
        }

        weapons = expanded;
        weapons[weaponCount - 1] = new Missile(type, powered);
    }

    // Moves to the next higher loaded type, wrapping around to the lowest one
    public void nextWeapon() {
        if (autoFireCount > 0) {
            return;
        }

        // The sentinels 5 and -1 lie outside the types this method can pick, so types are expected
        // below 5; only weapons with ammo are counted.
        int lowestIndex = 5;
        int lowestType = 5;
        int highestIndex = -1;
        int highestType = -1;
        int current = weapons[weaponIndex].getType();

        for (int i = 0; i < weaponCount; i++) {
            if (weapons[i].getType() < lowestType && weapons[i].getAmmo() > 0) {
                lowestIndex = i;
                lowestType = weapons[i].getType();
            }
            if (weapons[i].getType() > highestType && weapons[i].getAmmo() > 0) {
                highestIndex = i;
                highestType = weapons[i].getType();
            }
        }

        // Example with loaded types 0, 1 and 3: from 1 the scan picks 3, and from 3, the highest,
        // it wraps to type 0. If no loaded type is above the current one, weaponIndex stays.
        if (current != highestType) {
            int minHigher = 5;
            int nextHigherIdx = weaponIndex;

            for (int i = 0; i < weaponCount; i++) {
                if (weapons[i].getType() < minHigher
                    && weapons[i].getType() > current
                    && weapons[i].getAmmo() > 0) {
                    minHigher = weapons[i].getType();
                    nextHigherIdx = i;
                }
            }

            weaponIndex = nextHigherIdx;
            return;
        }

        weaponIndex = lowestIndex;
    }

    // Moves to the next lower loaded type, or to the highest one from the bottom
    public void previousWeapon() {
        if (autoFireCount > 0) {
            return;
        }

        int index = weaponIndex;
        int current = weapons[index].getType();

        // From type 0 or below, the running maximum walks up to the highest loaded type, wrapping
        // around; if nothing loaded is above, the index is kept.
        if (current <= 0) {
            for (int i = 0; i < weaponCount; i++) {
                if (weapons[i].getType() > current && weapons[i].getAmmo() > 0) {
                    index = i;
                    current = weapons[i].getType();
                }
            }

            weaponIndex = index;
            return;
        }

        // prev tracks the best type found so far below the current one, and starting it at -1 lets
        // type 0 qualify. Example: with loaded types 0, 2 and 3 and current type 3, the result is
        // 2.
        int prev = -1;
        for (int i = 0; i < weaponCount; i++) {
            if (weapons[i].getType() < weapons[weaponIndex].getType()
                && weapons[i].getAmmo() > 0
                && weapons[i].getType() > prev) {
                index = i;
                prev = weapons[i].getType();
            }
        }

        weaponIndex = index;
    }

    public Missile currentWeapon() {
        return weapons[weaponIndex];
    }

    /**
     * Subtracts straight from health, which can go below zero; isAlive then reports false.
     */
    public void damage(int amount) {
        health -= amount;
    }

    public int getHealth() {
        return health;
    }

    public int getArmor() {
        return armor;
    }

    public int getMode() {
        return mode;
    }

    public void setPos(Pose newPos) {
        pos.copyFrom(newPos);
    }

    public void setWeaponIndex(int index) {
        weaponIndex = index;
    }

    public void setHealth(int value) {
        health = value;
    }

    public void setArmor(int value) {
        armor = value;
    }

    protected void setMode(int modeValue) {
        mode = modeValue;
    }

    public void update(boolean enableMovement) {
        // The current weapon is fetched before anything moves, so a switch at the end of this
        // method only affects the next call.
        Missile target = currentWeapon();
        Pose nextPose = new Pose();

        int[] movement = new int[2];
        int[] nextMovement = new int[2];

        movement = geometry.offsetsForAngle(pos.getAngle());
        nextPose.setAngle(pos.getAngle());

        // Jitter is skipped in mode 10 and for type 3. A roll above 82 ends at -15, because the
        // second setAngle starts again from the stored angle; a roll of 65 to 82 gives +15, and a
        // lower roll keeps the heading.
        if (mode != 10 && target.getType() != 3) {
            int randomValue = WaveManager.randomRange(100);

            if (randomValue > 64) {
                nextPose.setAngle(pos.getAngle() + 15);
                nextPose.clamp();
            }

            if (randomValue > 82) {
                nextPose.setAngle(pos.getAngle() - 15);
                nextPose.clamp();
            }
        }

        nextPose.setX(pos.getX());
        nextPose.setY(pos.getY());

        // Modes 6 to 9 and modes above 10 push the launch point three heading steps ahead; other
        // modes push it one step.
        if (mode >= 6 && mode != 10) {
            nextPose.translateX(movement[0] * 3);
            nextPose.translateY(movement[1] * 3);
        } else {
            nextPose.translateX(movement[0]);
            nextPose.translateY(movement[1]);
        }

        // In those modes every weapon fires on each call. nextPose is reused across iterations, so
        // each weapon's offset adds onto the previous one: weapon 0 moves 2 steps toward angle+90,
        // each later weapon a further 3 steps toward angle-90, and in mode 9 one more step toward
        // angle-90 plus 2 toward angle-180.
        if (mode >= 6 && mode != 10) {
            for (int i = 0; i < weapons.length; i++) {
                if (i == 0) {
                    nextMovement = geometry.offsetsForAngle(pos.getAngle() + 90);
                    nextPose.translateX(nextMovement[0] * 2);
                    nextPose.translateY(nextMovement[1] * 2);
                } else {
                    nextMovement = geometry.offsetsForAngle(pos.getAngle() - 90);
                    nextPose.translateX(nextMovement[0] * 3);
                    nextPose.translateY(nextMovement[1] * 3);

                    if (mode == 9) {
                        nextPose.translateX(nextMovement[0]);
                        nextPose.translateY(nextMovement[1]);

                        nextMovement = geometry.offsetsForAngle(pos.getAngle() - 180);
                        nextPose.translateX(nextMovement[0] * 2);
                        nextPose.translateY(nextMovement[1] * 2);
                    }
                }

                weapons[i].launch(nextPose, false);
            }
        } else {
            // Otherwise only the current weapon fires: types 0 and 3 start one step toward
            // angle+90, type 1 takes one extra heading step, and other types fire from the forward
            // point.
            if (target.getType() == 0) {
                nextMovement = geometry.offsetsForAngle(pos.getAngle() + 90);
                nextPose.translateX(nextMovement[0]);
                nextPose.translateY(nextMovement[1]);
            } else if (target.getType() == 3) {
                nextMovement = geometry.offsetsForAngle(pos.getAngle() + 90);
                nextPose.translateX(nextMovement[0]);
                nextPose.translateY(nextMovement[1]);
            } else if (target.getType() == 1) {
                nextPose.translateX(movement[0]);
                nextPose.translateY(movement[1]);
            }

            if (autoFireCount > 0) {
                target.launch(nextPose, true);
            } else {
                target.launch(nextPose, false);
            }
        }

        // Falls back to a lower loaded type when the weapon is empty; previousWeapon does nothing
        // while autoFireCount is positive, so an empty weapon stays selected during auto-fire.
        if (currentWeapon().getAmmo() <= 0) {
            previousWeapon();
        }
    }

    public int getFireCooldown() {
        return fireCooldown;
    }

    public int getAutoFireCount() {
        return autoFireCount;
    }

    public void setFireCooldown(int value) {
        fireCooldown = value;
    }

    public void setAutoFireCount(int value) {
        autoFireCount = value;
        // Also logs each change to standard output.
        System.out.println("autof cnt: " + autoFireCount);
    }

    public void draw(Graphics graphics) {
        int[] direction = new int[2];
        int[] perpendicular = new int[2];

        direction = geometry.offsetsForAngle(pos.getAngle());
        int type = currentWeapon().getType();

        int baseX = pos.getX();
        int y = pos.getY();

        perpendicular = geometry.offsetsForAngle(pos.getAngle() + 90);

        // Offset into the sprite strip, one 16-pixel frame per 15 degrees: angle 45 gives 48 and
        // angle 90 gives 96, while angles between multiples of 15 land between frames (50 gives
        // 53).
        int quadrant = 16 * pos.getAngle() / 15;
        int offsetX = 0;
        int offsetY = 0;

        // Type 0 draws two lines; types 1 to 3 draw a 16-pixel-high frame from rows 0, 1 and 2 of
        // weaponsImage (the image is drawn 0, 16 and 32 pixels up); other types draw nothing.
        switch (type) {
            // A darker line nudged one pixel outward along the perpendicular is drawn first, then
            // a bright line over it, starting one perpendicular step off the centre and reaching
            // two heading steps ahead.
            case 0:
                graphics.setColor(0xddaa00);
                graphics.drawLine(
                    baseX + perpendicular[0] + this.sign(perpendicular[0]),
                    y + perpendicular[1] + this.sign(perpendicular[1]),
                    baseX + (direction[0] * 2) + perpendicular[0],
                    y + (direction[1] * 2) + perpendicular[1]
                );

                graphics.setColor(0xffff00);
                graphics.drawLine(
                    baseX + perpendicular[0],
                    y + perpendicular[1],
                    baseX + (direction[0] * 2) + perpendicular[0],
                    y + (direction[1] * 2) + perpendicular[1]
                );
                break;

            case 1:
                // Each 90-degree range places the clip box at a different corner around the
                // centre; anchor 20 is Graphics.TOP | Graphics.LEFT, and the clip is reset to a
                // 128 by 160 area afterwards.
                if (pos.getAngle() >= 0 && pos.getAngle() < 90) {
                    graphics.setClip(baseX - 2, y - 2, 16, 16);
                    graphics.drawImage(assets.weaponsImage, baseX - 2 - quadrant, y - 2, 20);
                    graphics.setClip(0, 0, 128, 160);
                } else if (pos.getAngle() >= 90 && pos.getAngle() < 180) {
                    graphics.setClip(baseX - 16 + 2, y - 2, 16, 16);
                    graphics.drawImage(assets.weaponsImage, baseX - 16 + 2 - quadrant, y - 2, 20);
                    graphics.setClip(0, 0, 128, 160);
                } else if (pos.getAngle() >= 180 && pos.getAngle() < 270) {
                    graphics.setClip(baseX + 2 - 16, y + 2 - 16, 16, 16);
                    graphics.drawImage(assets.weaponsImage, baseX - 16 + 2 - quadrant, y + 2 - 16, 20);
                    graphics.setClip(0, 0, 128, 160);
                } else {
                    graphics.setClip(baseX - 2, y + 2 - 16, 15, 16);
                    graphics.drawImage(assets.weaponsImage, baseX - 2 - quadrant, y + 2 - 16, 20);
                    graphics.setClip(0, 0, 128, 160);
                }
                break;

            case 2:
                // The sign of each heading component, doubled, nudges the frame two pixels
                // forward.
                offsetX = this.sign(direction[0]) * 2;
                offsetY = this.sign(direction[1]) * 2;

                if (pos.getAngle() >= 0 && pos.getAngle() < 90) {
                    graphics.setClip(baseX + offsetX - 1, y + offsetY - 3, 15, 16);
                    graphics.drawImage(assets.weaponsImage, baseX + offsetX - 1 - quadrant, y + offsetY - 3 - 16, 20);
                    graphics.setClip(0, 0, 128, 160);
                } else if (pos.getAngle() >= 90 && pos.getAngle() < 180) {
                    graphics.setClip(baseX + offsetX - 16 + 4, y + offsetY - 2, 15, 16);
                    graphics.drawImage(assets.weaponsImage, baseX + offsetX - 16 + 4 - quadrant, y + offsetY - 2 - 16, 20);
                    graphics.setClip(0, 0, 128, 160);
                } else if (pos.getAngle() >= 180 && pos.getAngle() < 270) {
                    graphics.setClip(baseX + offsetX - 16 + 4, y + offsetY - 16 + 4, 15, 16);
                    graphics.drawImage(assets.weaponsImage, baseX + offsetX - 16 + 4 - quadrant, y + offsetY - 16 + 4 - 16, 20);
                    graphics.setClip(0, 0, 128, 160);
                } else {
                    graphics.setClip(baseX + offsetX - 2, y + offsetY - 16 + 2, 15, 16);
                    graphics.drawImage(assets.weaponsImage, baseX + offsetX - 2 - quadrant, y + offsetY - 16 + 2 - 16, 20);
                    graphics.setClip(0, 0, 128, 160);
                }
                break;

            case 3:
                // Type 3 is offset one perpendicular step to the side instead of forward.
                offsetX = perpendicular[0];
                offsetY = perpendicular[1];

                if (pos.getAngle() >= 0 && pos.getAngle() < 90) {
                    graphics.setClip(
                        baseX + offsetX - 1,
                        y + offsetY - 3,
                        15,
                        16
                    );

                    graphics.drawImage(
                        assets.weaponsImage,
                        baseX + offsetX - 1 - quadrant,
                        y + offsetY - 3 - 32,
                        20
                    );
                } else if (pos.getAngle() >= 90 && pos.getAngle() < 180) {
                    graphics.setClip(
                        baseX + offsetX - 16 + 4,
                        y + offsetY - 2,
                        15,
                        16
                    );

                    graphics.drawImage(
                        assets.weaponsImage,
                        baseX + offsetX - 16 + 4 - quadrant,
                        y + offsetY - 2 - 32,
                        20
                    );
                } else if (pos.getAngle() >= 180 && pos.getAngle() < 270) {
                    graphics.setClip(
                        baseX + offsetX - 16 + 4,
                        y + offsetY - 16 + 4,
                        15,
                        16
                    );

                    graphics.drawImage(
                        assets.weaponsImage,
                        baseX + offsetX - 16 + 4 - quadrant,
                        y + offsetY - 16 + 4 - 32,
                        20
                    );
                } else {
                    graphics.setClip(
                        baseX + offsetX - 2,
                        y + offsetY - 16 + 2,
                        15,
                        16
                    );

                    graphics.drawImage(
                        assets.weaponsImage,
                        baseX + offsetX - 2 - quadrant,
                        y + offsetY - 16 + 2 - 32,
                        20
                    );
                }

                graphics.setClip(0, 0, 128, 160);
                break;
        }
    }

    private int sign(int value) {
        if (value > 0) {
            return 1;
        }
        if (value < 0) {
            return -1;
        }
        return 0;
    }
}
