package core;

import javax.microedition.lcdui.Graphics;
import utils.Geometry;
import utils.ResourceManager;

/**
 * Represents a weapon used by the player.
 *
 */
public class Missile {
    private int power = 0;
    protected int type = 0;
    protected int ammo = 0;
    protected int maxAmmo = 0;
    private int delay = 0;
    private int stage = 0;
    private int armTime = 0;
    private int burst = 1;
    /**
     * Position of the shot. For type 3 it stays locked after launch, so the beam origin does not
     * move.
     */
    protected Pose track = new Pose();
    /**
     * Per-step offsets for the launch angle. Movement and drawing scale them.
     */
    int[] vector = new int[2];
    /**
     * End point of the type 3 beam on the screen edge.
     */
    int[] target = new int[2];
    protected boolean active = false;
    private static Geometry geometry = Geometry.getInstance();
    private ResourceManager assets = ResourceManager.getInstance();

    /**
     * Creates a new Missile of the desired type.
     *
     * @param type      The given type.
     * @param unlimited Whether or not the missile supply is unlimited.
     */
    public Missile(int type, boolean unlimited) {
        super();
        setType(type);
        switch (type) {
            case 0:
                setPower(5);
                setMaxAmmo(100000);
                setAmmo(100000);
                break;
            case 1:
                setPower(9);
                setMaxAmmo(120);
                setAmmo(60);
                break;
            case 2:
                setPower(50);
                setMaxAmmo(20);
                setAmmo(10);
                setDelay(0);
                break;
            case 3:
                setPower(50);
                setMaxAmmo(40);
                setAmmo(20);
                break;
            // Unknown types keep zero ammo, so launch never fires them.
            default:
                break;
        }
        // An unlimited supply overrides the ammo set for any type.
        if (unlimited) {
            setMaxAmmo(Integer.MAX_VALUE);
            setAmmo(Integer.MAX_VALUE);
        }
    }

    /**
     * Launches the missile from the given start pose in its current direction.
     * This is only successful if the missile has a least one available round and isn't already deployed
     * or in a cool-down mode after just being fired.
     *
     * @param start   The pose the missile is launched from.
     * @param invuln  If true, no round is consumed by the launch.
     */
    public void launch(Pose start, boolean invuln) {
        // An active shot blocks relaunch.
        if (active) {
            return;
        }
        // Type 3 locks track at launch, and a locked pose ignores copyFrom, so the unlock must
        // come first. It happens even if the delay or ammo check then rejects the launch.
        track.unlock();
        if (getDelay() > 0) {
            return;
        }
        if (ammo <= 0) {
            return;
        }
        active = true;
        // Launches with invuln cost no round.
        if (!invuln) {
            setAmmo(getAmmo() - 1);
        }

        track.copyFrom(start);
        vector = geometry.offsetsForAngle(track.getAngle());

        // The delays set here must match getRange.
        switch (type) {
            case 0:
                assets.playSfx(4);
                setStage(1);
                setDelay(4);
                track.setSize(2);
                break;
            case 1:
                assets.playSfx(5);
                setStage(1);
                setDelay(3);
                track.setSize(2);
                break;
            case 2:
                assets.playSfx(6);
                setStage(11);
                setDelay(30);
                // Type 2 starts inactive. update drives it from stage 11 down to 0 regardless of
                // active.
                active = false;
                track.setSize(4);
                break;
            case 3:
                assets.playSfx(8);
                setStage(4);
                setDelay(25);
                track.setSize(2);
                // Lock after setSize, since a locked pose ignores setSize.
                track.lock();
                // Axis-aligned beams end straight at the matching screen edge.
                if (track.getAngle() == 90) {
                    target[0] = track.getX();
                    target[1] = 160;
                } else if (track.getAngle() == 270) {
                    target[0] = track.getX();
                    target[1] = 0;
                } else if (track.getAngle() == 0) {
                    target[0] = 128;
                    target[1] = track.getY();
                } else if (track.getAngle() == 180) {
                    target[0] = 0;
                    target[1] = track.getY();
                } else {
                    int sideY;
                    int sideDistance;
                    int sideX;
                    // First try to end the beam at the left or right screen edge
                    if (track.getAngle() > 90 && track.getAngle() <= 270) {
                        sideX = 0;
                        sideDistance = track.getX();
                    } else {
                        sideX = 128;
                        sideDistance = 128 - track.getX();
                    }
                    // The division truncates before the multiply. For example, x 64 heading right
                    // with vector (3, -2) and y 120: 64/3 = 21, 21*-2 = -42, end y is 78, so the
                    // target is (128, 78).
                    sideY = sideDistance / Math.abs(vector[0])
                            * vector[1] + track.getY();
                    // Use the side edge only when that y lies within 0..160.
                    if (sideY >= 0 && sideY <= 160) {
                        target[0] = sideX;
                        target[1] = sideY;
                    } else {
                        // Otherwise end it at the top or bottom screen edge
                        int edgeDistance;
                        int edgeY;
                        // Angles 180..359 end at the top edge (y 0), others at the bottom edge (y
                        // 160).
                        if (track.getAngle() < 360 && track.getAngle() >= 180) {
                            edgeY = 0;
                            edgeDistance = track.getY();
                        } else {
                            edgeY = 160;
                            edgeDistance = 160 - track.getY();
                        }
                        int edgeX = edgeDistance / Math.abs(vector[1])
                                * vector[0] + track.getX();
                        target[0] = edgeX;
                        target[1] = edgeY;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates the current trajectory of the missile.
     */
    public void update() {
        // The cool-down runs on every update, even while idle.
        if (getDelay() > 0) {
            setDelay(getDelay() - 1);
        }
        // Types 2 and 3 are processed even when inactive, so their stage animations finish.
        if (active || getType() == 3 || getType() == 2) {
            if (getType() == 3) {
                if (getStage() > 0) {
                    // A beam is active only until its first update. The remaining stages only fade
                    // it out.
                    if (getStage() == 4) {
                        abort();
                    }
                    setStage(getStage() - 1);
                }
                return;
            }
            // Leaving x 0..128 or y 18..160 ends the shot.
            if (!(track.getX() > 128 || track.getX() < 0 || track.getY() > 160 || track
                    .getY() < 18)) {

                // Type 2 counts its stage down. It is active only on the update where the stage
                // reaches 4 (7 updates after stage 11), which plays the blast sound, and it aborts
                // at 0.
                if (getType() == 2 && getStage() > 0) {
                    active = false;
                    setStage(getStage() - 1);
                    if (getStage() == 4) {
                        active = true;
                        assets.playSfx(7);
                    }
                    if (getStage() == 0) {
                        abort();
                    }
                }

                int step = 1;
                switch (getType()) {
                    case 0:
                        step = 4;
                        break;
                    case 1:
                        step = 5;
                        break;
                    case 2:
                        step = 1;
                        // Type 2 moves 2 per step while the stage is above 5, then 1.
                        if (getStage() > 5) {
                            step = 2;
                        }
                        break;
                    default:
                        break;
                }

                track.translateX(vector[0] * step);
                track.translateY(vector[1] * step);
            } else {
                abort();
            }
        }
    }

    /**
     * Draws the trajectory of the projectile on the screen as well as any explosion.
     *
     * @param graphics The graphics context.
     */
    public void draw(Graphics graphics) {

        if (active || type == 3 || type == 2) {
            // Stage 0 draws nothing, which also hides idle type 2 and 3 shots.
            if (getStage() <= 0) {
                return;
            }
            switch (type) {
                case 0:
                    graphics.setColor(0xff0000);
                    graphics.setStrokeStyle(Graphics.SOLID);
                    graphics.drawLine(track.getX() + vector[0] * 3,
                            track.getY() + vector[1] * 3,
                            track.getX(), track.getY());
                    break;
                case 1:
                    graphics.setColor(0xcccccc);
                    int[] side = geometry.offsetsForAngle(track.getAngle() + 90);
                    graphics.setStrokeStyle(Graphics.SOLID);
                    graphics.drawLine(track.getX() + vector[0] * 2,
                            track.getY() + vector[1] * 2,
                            track.getX() + vector[0] * 3,
                            track.getY() + vector[1] * 3);
                    graphics.drawLine(track.getX() + vector[0] + side[0],
                            track.getY() + vector[1] + side[1],
                            track.getX() + vector[0] * 2 + side[0],
                            track.getY() + vector[1] * 2 + side[1]);
                    graphics.drawLine(track.getX() + vector[0] - side[0],
                            track.getY() + vector[1] - side[1],
                            track.getX() + vector[0] * 2 - side[0],
                            track.getY() + vector[1] * 2 - side[1]);
                    break;
                case 2:
                    int frame = 1;
                    // Stages 11 and 5 use frame 0, stage 9 uses frame 2, stages 4..1 use frames
                    // 3..6, and the rest use frame 1. Frames are 40 pixels wide.
                    if (getStage() == 11 || getStage() == 5) {
                        frame = 0;
                    }
                    if (getStage() == 9) {
                        frame = 2;
                    }
                    if (getStage() < 5) {
                        switch (getStage()) {
                            case 1:
                                frame = 6;
                                break;
                            case 2:
                                frame = 5;
                                break;
                            case 3:
                                frame = 4;
                                break;
                            case 4:
                                frame = 3;
                                break;
                            default:
                                break;
                        }
                    }
                    int frameShift = frame * 40;
                    graphics.setClip(track.getX() - 40 / 2,
                            track.getY() - 40 / 2, 40, 40);
                    // Anchor 6 is VCENTER | LEFT, so the frame is centred vertically on the track
                    // y.
                    graphics.drawImage(assets.rocketImage, track.getX() - 40
                            / 2 - frameShift, track.getY(), 6);
                    graphics.setClip(0, 0, 128, 160);
                    break;
                case 3:
                    graphics.setStrokeStyle(Graphics.SOLID);
                    if (getStage() > 0) {
                        // The grey shades fade from stage 4 to 1. Stages 4 and 3 add a green line
                        // on top, bright at 4.
                        if (getStage() >= 3) {
                            graphics.setColor(0x999999);
                        } else if (getStage() == 2) {
                            graphics.setColor(0x666666);
                        } else if (getStage() == 1) {
                            graphics.setColor(0x444444);
                        }

                        graphics.drawLine(track.getX() + vector[0],
                                track.getY() + vector[1], target[0], target[1]);

                        if (getStage() >= 3) {
                            if (getStage() == 4) {
                                graphics.setColor(0x00ff00);
                            } else {
                                graphics.setColor(0x009900);
                            }
                            graphics.drawLine(track.getX() + vector[0],
                                    track.getY() + vector[1], target[0], target[1]);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks whether the Missile is currently active or note.
     *
     * @return True if the Missile is active, false otherwise.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Gets the Missile's power value.
     *
     * @return The Missile's power.
     */
    public int getPower() {
        return power;
    }

    /**
     * Gets the Missile's type value.
     *
     * @return The Missile's type.
     */
    public int getType() {
        return type;
    }

    /**
     * Gets the Missile's current ammo remaining.
     *
     * @return The Missile's remaining ammo.
     */
    public int getAmmo() {
        return ammo;
    }

    /**
     * Gets the Missile's delay time.
     *
     * @return The Missile's delay time.
     */
    public int getDelay() {
        return delay;

    }

    /**
     * Returns the delay value used for this Missile's type when it is launched.
     *
     * @return The launch delay value for this Missile's type.
     */
    public int getRange() {
        // Must match the delays set in launch. Unknown types give 1, though launch sets no delay
        // for them.
        switch (type) {
            case 0:
                return 4;
            case 1:
                return 3;
            case 2:
                return 30;
            case 3:
                return 25;
            default:
                return 1;
        }
    }

    /**
     * Returns the animation stage of this Missile.
     *
     * @return The animation stage of this Missile.
     */
    public int getStage() {
        return stage;
    }

    /**
     * Sets the Missile's power.
     *
     * @param power The Missile's power.
     */
    public void setPower(int power) {
        this.power = power;
    }

    /**
     * Sets the Missile's type.
     *
     * @param type The Missile's type.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets the Missile's ammo.
     *
     * @param ammo The Missile's ammo.
     */
    public void setAmmo(int ammo) {
        // Ammo never goes below zero.
        this.ammo = ammo;
        if (this.ammo < 0) {
            this.ammo = 0;
        }
    }

    /**
     * Sets the Missile's maximum ammo.
     *
     * @param maxAmmo The Missile's maximum ammo.
     */
    public void setMaxAmmo(int maxAmmo) {
        this.maxAmmo = maxAmmo;
    }

    /**
     * Sets the Missile's delay time.
     *
     * @param delay The Missile's delay time.
     */
    public void setDelay(int delay) {
        this.delay = delay;

    }

    /**
     * Sets the animation stage of the Missile.
     *
     * @param stage The animation stage of the Missile.
     */
    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * Reloads the Missile with the given number of rounds.
     *
     * @param amount The given number of rounds to reload the Missile with.
     */
    public void addAmmo(int amount) {
        if (amount > this.maxAmmo - this.ammo) {
            this.ammo = this.maxAmmo;
        } else {
            this.ammo += amount;
        }
    }

    /**
     * Switches active state off for the Missile.
     */
    public void abort() {
        active = false;
        // Only type 2 clears its stage. A type 3 beam keeps its stage, so it goes on fading after
        // abort.
        switch (getType()) {
            case 2:
                setStage(0);
                break;
            default:
                break;
        }
    }
}
