// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.blockages;

import java.io.Serializable;

/**
 * Which page of the blocked profiles to read, from 1.
 */
public class BlockagesCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private int page = 1;

    private BlockagesCriteria() {
    }

    public static BlockagesCriteria newCriteria() {
        return new BlockagesCriteria();
    }

    public BlockagesCriteria startingAtPage(int page) {
        this.page = page;
        return this;
    }

    public int startingAtPage() {
        return page;
    }
}
