package core;

/**
 * Represents a position, angle and size on the screen.
 * The pose can be locked, which blocks all updates until it is unlocked.
 *
 */
public class Pose {
    private int x;
    private int y;
    private int angle;
    private int size;
    /**
     * When true, the setters, translations, rotate and copyFrom return without change. clamp and
     * the getters ignore the lock.
     */
    private boolean locked = false;

    /**
     * Creates a new pose within the screen bounds with size of 1.
     */
    public Pose() {
        //Keeps bounds even if not set
        this.x = 0;
        // Start at y 18, the lower y bound that clamp enforces.
        this.y = 18;
        this.angle = 0;
        this.size = 1;
    }

    /**
     * Locks the pose.
     * No updates to the pose will be allowed until it is unlocked.
     */
    public void lock() {
        locked = true;
    }

    /**
     * Unlocks the pose.
     * Allow updates using the set, rotate and translate methods.
     */
    public void unlock() {
        locked = false;
    }

    /**
     * Get method for the X position on the screen.
     *
     * @return The X position on the screen.
     */
    public int getX() {
        return x;
    }

    /**
     * Get method for the Y position on the screen.
     *
     * @return The Y position on the screen.
     */
    public int getY() {
        return y;
    }

    /**
     * Get method for the angle on the screen (which also determines the direction).
     *
     * @return The angle on the screen (which also determines the direction).
     */
    public int getAngle() {
        return angle;
    }

    /**
     * Set method for the X position on the screen.
     *
     * @param x The new X position on the screen.
     */
    public void setX(int x) {
        if (locked) {
            return;
        }
        this.x = x;
    }

    /**
     * Set method for the Y position on the screen.
     *
     * @param y The new Y position on the screen.
     */
    public void setY(int y) {
        if (locked) {
            return;
        }
        this.y = y;
    }

    /**
     * Set method for the new angle on the screen.
     *
     * @param a The new angle on the screen.
     */
    public void setAngle(int a) {
        if (locked) {
            return;
        }
        // Adding 360 before the modulo maps any a from -360 upward into 0..359. For example, -90
        // becomes 270 and 450 becomes 90.
        a += 360;
        a = a % 360;
        this.angle = a;
    }

    /**
     * Updates the x position by applying the given amount to it.
     *
     * @param dx The given amount of x.
     */
    public void translateX(int dx) {
        if (locked) {
            return;
        }
        this.x += dx;
    }

    /**
     * Updates the y position by applying the given amount to it.
     *
     * @param dy The given amount of y.
     */
    public void translateY(int dy) {
        if (locked) {
            return;
        }
        this.y += dy;
    }

    /**
     * Updates the angle on the screen by applying the given angle to it.
     *
     * @param da The given angle to add to the current angle.
     */
    public void rotate(int da) {
        if (locked) {
            return;
        }
        // The result lands in 0..359 when angle plus da is at least -360.
        this.angle += da;
        this.angle += 360;
        this.angle = this.angle % 360;
    }

    /**
     * Updates the location, angle and size with those of the given Pose.
     *
     * @param other The given Pose to update this Pose with.
     */
    public void copyFrom(Pose other) {
        // A locked pose keeps its values, so callers must unlock before copying into it.
        if (locked) {
            return;
        }
        this.x = other.getX();
        this.y = other.getY();
        this.angle = other.getAngle();
        this.size = other.getSize();
    }

    /**
     * Clamps the pose on the screen within the bounds of the level.
     */
    public void clamp() {
        // Applied even while locked. x is kept in 0..128 and y in 18..130.
        if (x > 128) {
            x = 128;
        }
        if (y > 130) {
            y = 130;
        }
        if (x < 0) {
            x = 0;
        }
        if (y < 18) {
            y = 18;
        }
        // Same angle normalisation as setAngle.
        angle += 360;
        angle = angle % 360;
    }

    /**
     * Returns the size of the pose.
     *
     * @return The size of the pose.
     */
    public int getSize() {
        return size;
    }

    /**
     * Sets the size of the pose.
     *
     * @param size The size of the pose.
     */
    public void setSize(int size) {
        if (locked) {
            return;
        }
        this.size = size;
    }
}
