package ai;

import core.Pose;

/**
 * Common interface for AI behaviors
 */
public interface AiStrategy {

    /**
     * Decides the next action based on current state
     * @param self The acting unit's pose
     * @param target The target's pose
     * @return Action code
     */
    byte decide(Pose self, Pose target, Pose[] obstacles, boolean moved);
}
