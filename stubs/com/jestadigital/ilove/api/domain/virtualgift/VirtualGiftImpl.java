// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.virtualgift;

import com.jestadigital.ilove.api.domain.ImageUri;

import java.io.Serializable;
import java.util.Comparator;

public class VirtualGiftImpl implements VirtualGift {

    private static final long serialVersionUID = 1L;

    /** Cheapest first. */
    public static final Comparator<VirtualGift> BY_CREDITS_COMPARATOR = new ByCredits();

    private final Integer id;
    private final String description;
    private final Integer credits;
    private final ImageUri imageUri;

    public VirtualGiftImpl(Integer id, String description, Integer credits, ImageUri imageUri) {
        this.id = id;
        this.description = description;
        this.credits = credits;
        this.imageUri = imageUri;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Integer getCredits() {
        return credits;
    }

    @Override
    public ImageUri getImageUri() {
        return imageUri;
    }

    private static class ByCredits implements Comparator<VirtualGift>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(VirtualGift lhs, VirtualGift rhs) {
            return lhs.getCredits().compareTo(rhs.getCredits());
        }
    }
}
