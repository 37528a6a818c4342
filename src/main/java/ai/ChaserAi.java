/*
 * Action chooser driven by a small state machine on top of the shared cooldown and history logic.
 * State 4 flips facingLeft and turns; state 1 counts a shot cycle and then resets, heads out with
 * code 5, or enters state 2; state 2 emits a burst of code 7 before the normal range checks
 * resume. Turning toward the target is skipped in states 4 and 1, so those turns and moves are not
 * overridden.
 */
package ai;

import core.Pose;

public class ChaserAi extends BaseAi implements AiStrategy {

    public ChaserAi() {
        engageRange = 65 + randomBelow(10);
        closeRange = 45;
    }

    public byte decide(Pose self, Pose target, Pose[] obstacles, boolean moved) {
        if (!moved) {
            tickCount++;
            if (tickCount > 5 || cooldown > 0) {
                tickCount = 0;
                state = 0;
                shotCount = 0;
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

        byte turn;
        if (state != 4 && state != 1) {
            turn = turnDirection(self, target);
            if (turn != 0) {
                return pushMove(turn);
            }
        }

        if (geometry.distanceSquared(self, target) < closeRange * closeRange) {
            if (bumpCount > 3) {
                bumpCount = 0;
                cooldown = 2;
                return pushMove((byte) 7);
            }
            bumpCount++;
            return pushMove((byte) 6);
        }

        if (state == 4) {
            state = 1;
            facingLeft = !facingLeft;

            // A first cycle (shotCount 0) waits two calls, and later cycles wait five.
            if (shotCount == 0) {
                cooldown = 2;
            } else {
                cooldown = 5;
            }

            return facingLeft ? pushMove((byte) 4) : pushMove((byte) 3);
        }

        if (state == 1) {
            state = 0;
            shotCount++;

            if (shotCount > 4) {
                shotCount = 0;
                return pushMove((byte) 0);
            }

            if (geometry.distanceSquared(self, target) > engageRange * engageRange) {
                state = 4;
                cooldown = 5 + randomBelow(2);
                return pushMove((byte) 5);
            }

            state = 2;
            return pushMove((byte) 0);
        }

        if (state == 2) {
            // The bound is redrawn on each call, so a burst runs for five or six calls of code 7
            // before falling through to the range checks.
            if (burstCount > 4 + randomBelow(2)) {
                state = 0;
                burstCount = 0;
            } else {
                burstCount++;
                return pushMove((byte) 7);
            }
        }

        if (geometry.distanceSquared(self, target) > engageRange * engageRange) {
            if (geometry.hasTargetInCone(self, obstacles, sightOffset + 5, 0, 15)) {
                cooldown = 3;
                return pushMove(pickAttack());
            }
            state = 4;
            return pushMove((byte) 5);
        }

        if (randomBelow(4) < 2) {
            state = 2;
            // This 0 is returned without pushMove, so the history and any later cooldown replay
            // still hold the previous code.
            return 0;
        }

        cooldown = 4 + randomBelow(4);
        return pushMove(pickMove());
    }
}
