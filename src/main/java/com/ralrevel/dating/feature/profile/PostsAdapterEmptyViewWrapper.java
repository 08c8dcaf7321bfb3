/*
 * Wraps the posts adapter so that an empty post list still renders one row, the supplied empty
 * view, instead of the ListView treating the adapter as empty. getCount reports at least 1 and
 * isEmpty always returns false, while isReallyEmpty exposes the true state. addAll and remove
 * toggle the empty view's visibility after each change, and the view starts hidden.
 */
package com.ralrevel.dating.feature.profile;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.ralrevel.dating.feature.profile.posts.PostsAdapter;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.Posts;

public class PostsAdapterEmptyViewWrapper extends PostsAdapter {

    private final View emptyView;

    public PostsAdapterEmptyViewWrapper(Fragment fragment, View emptyView) {
        super(fragment, true);

        this.emptyView = emptyView;
        this.emptyView.setVisibility(View.GONE);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public boolean isReallyEmpty() {
        return getRealCount() == 0;
    }

    @Override
    public int getCount() {
        // For example, zero posts gives 1 row for the empty view, and three posts gives 3.
        return getRealCount() > 0 ? getRealCount() : 1;
    }

    @Override
    public void addAll(Posts newPosts, boolean clearBefore) {
        super.addAll(newPosts, clearBefore);

        emptyView.setVisibility(isReallyEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void remove(Post post) {
        super.remove(post);

        emptyView.setVisibility(isReallyEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the empty row, so a recycled post view is never handed to it.
        return isReallyEmpty() && position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View viewToRender, ViewGroup parent) {
        // With no posts the empty view is returned for every position, ignoring the recycled view.
        return isReallyEmpty() ? emptyView : super.getView(position, viewToRender, parent);
    }

    private int getRealCount() {
        return super.getCount();
    }
}
