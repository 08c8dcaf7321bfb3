// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.virtualgift;

import com.jestadigital.ilove.api.domain.ImageUri;

import java.io.Serializable;
import java.util.Comparator;

public class ReceivedVirtualGiftImpl implements ReceivedVirtualGift {

    private static final long serialVersionUID = 1L;

    /** Most received first. */
    public static final Comparator<ReceivedVirtualGift> BY_COUNT = new ByCount();

    private int count;
    private final Integer id;
    private final String description;
    private final ImageUri imageUri;

    public ReceivedVirtualGiftImpl(int count, Integer id, String description, ImageUri imageUri) {
        this.count = count;
        this.id = id;
        this.description = description;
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
    public ImageUri getImageUri() {
        return imageUri;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void incrementCount() {
        count++;
    }

    private static class ByCount implements Comparator<ReceivedVirtualGift>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(ReceivedVirtualGift lhs, ReceivedVirtualGift rhs) {
            return rhs.getCount() - lhs.getCount();
        }
    }
}
