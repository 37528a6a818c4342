/*
 * Shared state and helpers for the AI classes: tuning ranges, counters the subclasses drive, a
 * random source and a five-entry history of returned action codes. Subclasses route recorded
 * decisions through pushMove so that moveAt can replay or inspect recent choices.
 */
package ai;

import core.Pose;
import java.util.Random;
import utils.Geometry;

public class BaseAi implements AiStrategy {

    protected static Geometry geometry = Geometry.getInstance();

    public byte state = 0;
    public int engageRange = 50;
    public int closeRange = 30;
    public int sightOffset = 5;

    public int bumpCount = 0;
    public int tickCount = 0;
    public int pauseCount = 0;
    public int burstCount = 0;

    public int shotCount = 0;
    public boolean facingLeft = false;
    public int cooldown = 0;
    public int waitCount = 0;

    private Random random = new Random();
    /**
     * Newest code sits at index 0 and the oldest at 4; all entries start at zero.
     */
    private byte[] history = new byte[5];

    public BaseAi() {
        int roll = randomBelow(2);
        if (roll == 0) {
            facingLeft = true;
        }
    }

    public byte pushMove(byte value) {
        for (int i = 4; i > 0; i--) {
            history[i] = history[i - 1];
        }
        history[0] = value;
        return value;
    }

    /**
     * Index must be 0 to 4; moveAt(0) is the last code passed to pushMove.
     */
    public byte moveAt(int index) {
        return history[index];
    }

    /** Placeholder - override in subclasses */
    public byte decide(Pose self, Pose target, Pose[] obstacles, boolean moved) {
        return 0;
    }

    public int randomBelow(int max) {
        // The remainder has a magnitude below max, so abs gives 0 to max-1; a max of 0 throws
        // ArithmeticException.
        return Math.abs(random.nextInt() % max);
    }

    public byte turnDirection(Pose self, Pose target) {
        int targetAngle = geometry.angleBetween(self.getX(), self.getY(), target.getX(), target.getY());
        int diff = geometry.angleDifference(self.getAngle(), targetAngle);
        if (Math.abs(diff) == 0) {
            return 0;
        }
        return (diff > 0) ? (byte) 4 : (byte) 3;
    }

    public byte pickAttack() {
        int choice = randomBelow(2);
        return (choice == 0) ? (byte) 1 : (byte) 2;
    }

    public byte pickMove() {
        // Weights are 35% code 1, 35% code 2, 20% code 6 and 10% code 5.
        int val = randomBelow(100);

        if (val < 35) return 1;
        if (val < 70) return 2;
        if (val < 90) return 6;
        if (val < 100) return 5;
        return 0;
    }
}
