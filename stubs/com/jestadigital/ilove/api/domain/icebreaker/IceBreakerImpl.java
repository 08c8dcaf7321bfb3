// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.icebreaker;

import com.jestadigital.ilove.api.domain.ImageUri;

import java.io.Serializable;
import java.util.Comparator;

public class IceBreakerImpl implements IceBreaker {

    private static final long serialVersionUID = 1L;

    /** Cheapest first. */
    public static final Comparator<IceBreaker> BY_CREDITS_COMPARATOR = new ByCredits();

    private final Integer id;
    private final String text;
    private final Integer credits;
    private final ImageUri imageUri;

    public IceBreakerImpl(Integer id, String text, Integer credits, ImageUri imageUri) {
        this.id = id;
        this.text = text;
        this.credits = credits;
        this.imageUri = imageUri;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public Integer getCredits() {
        return credits;
    }

    @Override
    public ImageUri getImageUri() {
        return imageUri;
    }

    @Override
    public String toString() {
        return text;
    }

    private static class ByCredits implements Comparator<IceBreaker>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(IceBreaker lhs, IceBreaker rhs) {
            return lhs.getCredits().compareTo(rhs.getCredits());
        }
    }
}
