/*
 * Chooses one action code per call for a unit that turns toward its target, backs off with code 6
 * when too close, and attacks when a cone test hits. A stalled unit gets a random move, and while
 * cooldown is positive each call replays the last recorded move.
 */
package ai;

import core.Pose;

public class AmbushAi extends BaseAi implements AiStrategy {

    public AmbushAi() {
        engageRange = 55 + randomBelow(10);
        closeRange = 25;
    }

    public byte decide(Pose self, Pose target, Pose[] obstacles, boolean moved) {
        if (!moved) {
            tickCount++;
            if (tickCount > 5 || cooldown > 0) {
                tickCount = 0;
                cooldown = 3;
                return pushMove(pickMove());
            }
        }

        if (cooldown > 0) {
            cooldown--;
            return pushMove(moveAt(0));
        }

        byte turn = turnDirection(self, target);
        if (turn != 0) {
            return pushMove(turn);
        }

        // Code 6 is returned on four calls in a row (bumpCount 0 to 3); the fifth gives 7 and a
        // two-call cooldown.
        if (geometry.distanceSquared(self, target) < closeRange * closeRange) {
            if (bumpCount > 3) {
                bumpCount = 0;
                cooldown = 2;
                return pushMove((byte) 7);
            }
            bumpCount++;
            return pushMove((byte) 6);
        }

        if (geometry.distanceSquared(self, target) > engageRange * engageRange) {
            if (geometry.hasTargetInCone(self, obstacles, sightOffset + 20, 0, 15)) {
                cooldown = 3;
                return pushMove(pickAttack());
            }
            return pushMove((byte) 5);
        }

        if (geometry.hasTargetInCone(self, obstacles, 70, 0, 15)) {
            cooldown = 2;
            return pushMove(pickAttack());
        }

        return pushMove((byte) 7);
    }
}
