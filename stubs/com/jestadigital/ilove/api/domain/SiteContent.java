// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import java.io.Serializable;

/**
 * A page of the site (about, terms, privacy...), plain text or simple HTML.
 */
public class SiteContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String content;

    public SiteContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
