package com.ralrevel.dating.ui.loader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jestadigital.ilove.api.Pagination;

/**
 * List adapter that asks its PageLoader for the next page as rows near the end are rendered.
 */
public abstract class PageLoaderAdapter extends BaseAdapter
{
    private PageLoader pageLoader;

    private boolean loading;
    private boolean loaded;
    /**
     * Starts at 1, so the first loadNextPage call requests page 2.
     */
    private int lastPageNumberFetched = 1;
    private int pageCountOffset = 1;
    private boolean moreData = true; //updated from the pagination of each loaded page

    public boolean isLoaded()
    {
        return loaded;
    }

    public void resetLoaded()
    {
        loaded = false;
    }

    public boolean hasMoreData() {
        return moreData;
    }

    /**
     * Used to set the overall page-loading strategy
     */
    public void setPageLoader(PageLoader pageLoader)
    {
        this.pageLoader = pageLoader;
    }

    /**
     * Sets the page loader together with an offset based on the total number of items in the list.  For instance,
     * passing in 5 would load the next page once the user scrolls within 5 items of the end of the list.
     *
     * @param pageCountOffset The number of items before the end of the list a page-load call will be made.
     * @param pageLoader The loader used to fetch the next page
     */
    public void setPageLoader(int pageCountOffset, PageLoader pageLoader)
    {
        this.pageCountOffset = pageCountOffset;
        this.pageLoader = pageLoader;
    }

    /**
     * Called to determine whether a page will need to be loaded
     *
     * @param position The current position in the list
     * @return True if a page of data needs to be loaded, false if not.
     */
    public boolean shouldLoadMorePage(int position)
    {
        // Example: with 20 items and offset 5, rendering position 15 or later qualifies. With an
        // empty list every position qualifies.
        boolean scrollRangeReached = position >= getCount() - pageCountOffset;
        // The loading flag keeps repeated getView calls from requesting the same page twice.
        return (scrollRangeReached && !this.loading && this.moreData);
    }

    /**
     * Marks the adapter as loading and requests the page following the last fetched one
     */
    public void loadNextPage()
    {
        // Set before the request so that a callback arriving synchronously can still clear it.
        this.loading = true;
        pageLoader.loadPage(lastPageNumberFetched + 1);
    }

    /**
     * To be called directly by the api callback when the paged result has been received
     *
     * @param pagination The information indicating where in the list the new page starts at
     */
    public void notifyPageLoaded(Pagination pagination)
    {
        this.loaded = true;
        this.loading = false;
        // The next request continues from the page the server reports, not from a local counter.
        this.lastPageNumberFetched = pagination.getPageNumber();
        this.moreData = pagination.hasMoreData();
    }

    @Override
    public View getView(int position, View viewToRender, ViewGroup parent)
    {
        // Subclasses call super.getView first to get this load check.
        if (shouldLoadMorePage(position))
        {
            loadNextPage();
        }

        return viewToRender;
    }
}
