/*
 * Action chooser whose range logic alternates between runs of code 5 (state 1) and runs of code 7
 * (state 2). Each run ends once the last one to three history entries all match the run's code;
 * that count is redrawn on each call, so run lengths vary. Turning toward the target is suspended
 * during both runs; inside range the unit attacks at random one time in six.
 */
package ai;

import core.Pose;

public class PatrolAi extends BaseAi implements AiStrategy {

    public PatrolAi() {
        // Gives a value from 50 to 59.
        engageRange = 55 + randomBelow(10) - 5;
    }

    public byte decide(Pose self, Pose target, Pose[] obstacles, boolean moved) {
        if (!moved) {
            tickCount++;
            if (tickCount > 5 || cooldown > 0) {
                tickCount = 0;
                cooldown = 3;
                state = 0;

                if (randomBelow(3) == 0) {
                    return pushMove((byte) 7);
                }
                return pushMove(pickMove());
            }
        }

        if (cooldown > 0) {
            cooldown--;
            return pushMove(moveAt(0));
        }

        byte turn;
        if (state != 1 && state != 2) {
            turn = turnDirection(self, target);
            if (turn != 0) {
                return pushMove(turn);
            }
        }

        if (state == 1) {
            boolean allForward = true;
            // Example: right after a 5 is pushed, a draw of 1 checks only moveAt(0) and ends the
            // run at once, while a draw of 3 needs three 5s in a row.
            int checkCount = 1 + randomBelow(3);

            for (int i = 0; i < checkCount; i++) {
                if (moveAt(i) != 5) {
                    allForward = false;
                }
            }

            if (!allForward) {
                // While the run continues, a cone hit interrupts it with an attack and returns to
                // state 0.
                if (geometry.hasTargetInCone(self, obstacles, sightOffset + 20, 0, 15)) {
                    state = 0;
                    return pushMove(pickAttack());
                }
                return pushMove((byte) 5);
            }
            state = 2;
        }

        if (state == 2) {
            boolean allPause = true;
            int checkCount = 1 + randomBelow(3);

            for (int i = 0; i < checkCount; i++) {
                if (moveAt(i) != 7) {
                    allPause = false;
                }
            }

            if (!allPause) {
                return pushMove((byte) 7);
            }
            state = 0;
        }

        if (geometry.distanceSquared(self, target) > engageRange * engageRange) {
            if (geometry.hasTargetInCone(self, obstacles, sightOffset + 20, 0, 15)) {
                cooldown = 2;
                return pushMove(pickAttack());
            }
            state = 1;
            return pushMove((byte) 5);
        }

        if (randomBelow(6) == 0) {
            cooldown = 2;
            return pushMove(pickAttack());
        }

        if (geometry.hasTargetInCone(self, obstacles, 70, 0, 15)) {
            cooldown = 2;
            return pushMove(pickAttack());
        }

        return pushMove((byte) 7);
    }
}
