/*
 * Callback that a paged list calls to fetch one numbered page.
 */
package com.ralrevel.dating.ui.loader;

public interface PageLoader
{
    void loadPage(int page);
}
