// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

/**
 * The sizes in which the server renders an image, by width in pixels.
 */
public enum ImageStyle {

    USER_PROFILE_THUMB(100),
    USER_PROFILE(240),
    PHOTO_GALLERY(480),
    USER_PROFILE_BIG(640);

    private final int width;

    private ImageStyle(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The smallest style at least as wide as the given width; the biggest one above that.
     */
    public static ImageStyle getBestImageStyleFor(int width) {
        for (ImageStyle style : values()) {
            if (style.width >= width) {
                return style;
            }
        }
        return USER_PROFILE_BIG;
    }
}
