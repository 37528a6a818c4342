/*
 * Action chooser that starts in state 3 and always turns to face the target first. Up close it
 * keeps returning code 6, and after two recorded 6s in a row it switches to state 2, a short burst
 * that attacks on a cone hit or waits with code 7. In range while in state 3 it makes one random
 * move with a cooldown of three to five calls and enters state 2.
 */
package ai;

import core.Pose;

public class SnipeAi extends BaseAi implements AiStrategy {

    public SnipeAi() {
        engageRange = 55 + randomBelow(10);
        closeRange = 35;
        state = 3;
    }

    public byte decide(Pose self, Pose target, Pose[] obstacles, boolean moved) {
        if (!moved) {
            tickCount++;
            if (tickCount > 5 || cooldown > 0) {
                tickCount = 0;
                pauseCount = 0;
                state = 3;
                burstCount = 0;
                cooldown = 3;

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

        byte turn = turnDirection(self, target);
        if (turn != 0) {
            return pushMove(turn);
        }

        if (state != 2) {
            if (geometry.distanceSquared(self, target) < closeRange * closeRange) {
                // The check reads the history before this call's 6 is pushed, so the third
                // consecutive 6 is the one that sets state 2.
                if (moveAt(0) == 6 && moveAt(1) == 6) {
                    state = 2;
                }
                bumpCount++;
                return pushMove((byte) 6);
            }
        }

        if (state == 2) {
            // The burst exits after two to four waits, because the bound is redrawn on each call.
            if (burstCount > 1 + randomBelow(3)) {
                state = 3;
                burstCount = 0;
            } else if (geometry.hasTargetInCone(self, obstacles, 70, 0, 15)) {
                cooldown = 2;
                return pushMove(pickAttack());
            } else {
                burstCount++;
                return pushMove((byte) 7);
            }
        }

        if (geometry.distanceSquared(self, target) > engageRange * engageRange) {
            if (geometry.hasTargetInCone(self, obstacles, sightOffset + 20, 0, 15)) {
                cooldown = 3;
                return pushMove(pickAttack());
            }
            return pushMove((byte) 5);
        }

        if (state == 3) {
            state = 2;
            cooldown = 3 + randomBelow(3);
            return pushMove(pickMove());
        }

        return pushMove((byte) 0);
    }
}
