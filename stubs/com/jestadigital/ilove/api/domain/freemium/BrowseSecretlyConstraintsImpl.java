// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.freemium;

public class BrowseSecretlyConstraintsImpl implements BrowseSecretlyConstraints {

    private static final long serialVersionUID = 1L;

    private final int duration;
    private final int cost;
    private final BrowseSecretlyConstraintsAction action;

    public BrowseSecretlyConstraintsImpl(int duration, int cost, BrowseSecretlyConstraintsAction action) {
        this.duration = duration;
        this.cost = cost;
        this.action = action;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getCost() {
        return cost;
    }

    @Override
    public BrowseSecretlyConstraintsAction getAction() {
        return action;
    }
}
