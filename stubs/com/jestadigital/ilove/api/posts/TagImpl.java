// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.posts;

public class TagImpl implements Tag {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final String key;
    private final String title;

    /**
     * The type is taken in the callers' form but not kept: nothing reads it.
     */
    public TagImpl(int id, String key, String title, TagType tagType) {
        this.id = id;
        this.key = key;
        this.title = title;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
