// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api;

import java.io.Serializable;

/**
 * Where a page sits in a result: its number (from 1), whether more pages follow, and the total
 * number of items.
 */
public class Pagination implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int pageNumber;
    private final boolean moreData;
    private final int totalCount;

    public Pagination(int pageNumber, boolean moreData, int totalCount) {
        this.pageNumber = pageNumber;
        this.moreData = moreData;
        this.totalCount = totalCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean hasMoreData() {
        return moreData;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
