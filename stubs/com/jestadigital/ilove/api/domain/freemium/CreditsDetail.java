// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.freemium;

import java.io.Serializable;

/**
 * One credits rule: an action (e.g. "PHOTO_UPLOAD", "BROWSE_SECRETLY") with its goal (e.g.
 * "RULE1"), whether it earns or spends, how many credits, how many times it triggers, a duration
 * in minutes where the action lasts, and whether the user has achieved it.
 */
public class CreditsDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String action;
    private final String goal;
    private final ActionType actionType;
    private final int credits;
    private final int triggerCount;
    private final int duration;
    private boolean achieved;

    public CreditsDetail(String action, String goal, ActionType actionType, int credits, int triggerCount,
            int duration, boolean achieved) {
        this.action = action;
        this.goal = goal;
        this.actionType = actionType;
        this.credits = credits;
        this.triggerCount = triggerCount;
        this.duration = duration;
        this.achieved = achieved;
    }

    public String getAction() {
        return action;
    }

    public String getGoal() {
        return goal;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public int getCredits() {
        return credits;
    }

    public int getTriggerCount() {
        return triggerCount;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isAchieved() {
        return achieved;
    }

    public void setAchieved(boolean achieved) {
        this.achieved = achieved;
    }
}
