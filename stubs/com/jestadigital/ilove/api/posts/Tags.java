// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tags implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<Tag> tags;

    public Tags(List<Tag> tags) {
        this.tags = new ArrayList<Tag>(tags);
    }

    public List<Tag> getTags() {
        return tags;
    }

    /**
     * The tag written as the key, ignoring case; null when there is none.
     */
    public Tag findByKey(String key) {
        for (Tag tag : tags) {
            if (tag.getKey().equalsIgnoreCase(key)) {
                return tag;
            }
        }
        return null;
    }
}
