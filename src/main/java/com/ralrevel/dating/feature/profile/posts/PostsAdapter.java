/*
 * Backs a paged list of posts and shows each through a row or a cell holder, depending on the
 * layout getViewResourceId returns. addAll merges a page without duplicates, keeps the list newest
 * first, reports the pagination and refreshes. The adapter is the listener for every holder it
 * creates. Image taps open the post's image, love or comment changes refresh the list, and hashtag
 * taps open the author's tags screen for a result. When built from a Fragment, launches go through
 * that fragment.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.photos.PhotoIntentHelper;
import com.ralrevel.dating.feature.profile.posts.tags.HashTag;
import com.ralrevel.dating.feature.profile.posts.tags.UserTagsActivity;
import com.ralrevel.dating.ui.loader.PageLoaderAdapter;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.PostComment;
import com.jestadigital.ilove.api.posts.Posts;
import com.jestadigital.ilove.api.posts.PostsImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostsAdapter extends PageLoaderAdapter implements View.OnClickListener, OnPostChangedListener, OnPostHashTagClickListener {

    private final Activity activity;
    private final LayoutInflater layoutInflater;
    /**
     * Null unless the Fragment constructor was used; when set, onClick and
     * startTagsActivityForResult launch through it instead of the activity.
     */
    private Fragment fragment;

    private List<Post> posts = new ArrayList<Post>();
    /**
     * Matters only for row layouts, which report as disabled in isEnabled when it is false; cell
     * layouts are always enabled.
     */
    private final boolean followProfileLink;
    private final boolean showTopDivider;
    private HashTag currentTag;

    public PostsAdapter(Activity activity, HashTag currentTag, boolean followProfileLink, boolean showTopDivider) {
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);

        this.currentTag = currentTag;
        this.followProfileLink = followProfileLink;
        this.showTopDivider = showTopDivider;
    }

    public PostsAdapter(Fragment fragment, boolean showTopDivider) {
        this(fragment.getActivity(), null, false, showTopDivider);
        this.fragment = fragment;
    }

    public void onCommentAdded(Post post, PostComment postComment) {
        notifyDataSetChanged();
    }

    public void onLoveChanged(Post post) {
        notifyDataSetChanged();
    }

    @Override
    public void onPostHashTagClick(Post post, HashTag hashTag) {
        startTagsActivityForResult(post, hashTag);
    }

    @Override
    public final void onClick(View view) {
        // The tag holds the position that the holders put on the image or count labels; a view
        // without a tag, or a position past the end, is ignored.
        Integer position = (Integer) view.getTag();
        if (position == null) {
            return;
        }

        Post post = getPost(position);
        if (post == null) {
            return;
        }

        if (fragment == null) {
            PhotoIntentHelper.browsePostImageOf(activity, post);
        } else {
            PhotoIntentHelper.browsePostImageOf(fragment, post);
        }
    }

    @Override
    public boolean isEmpty() {
        return isLoaded() && posts.isEmpty();
    }

    @Override
    public boolean isEnabled(int pos) {
        return (isRowLayout() && followProfileLink) || isCellLayout();
    }

    public void addAll(Posts newPosts, boolean replaceExistingPosts) {
        if (replaceExistingPosts) {
            posts.clear();
        }

        for (Post newPost : newPosts.getPosts()) {
            // contains uses Post.equals to skip posts already in the list; with
            // replaceExistingPosts the list is cleared first, so a refresh replaces everything.
            if (!posts.contains(newPost)) {
                posts.add(newPost);
            }
        }
        // The whole list is re-sorted after each page, so the order shown does not depend on the
        // order in which pages arrive.
        Collections.sort(posts, PostsImpl.BY_NEWEST_COMPARATOR);
        notifyPageLoaded(newPosts.getPagination());
        notifyDataSetChanged();
    }

    public void remove(Post post) {
        posts.remove(post);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, row and cell, keep the list from reusing a view built for one layout in
        // the other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isRowLayout() ? 0 : 1;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    @Override
    public long getItemId(int position) {
        Post post = getPost(position);
        return post == null ? 0 : post.getId().intValue();
    }

    public Post getPost(int position) {
        return position < posts.size() ? posts.get(position) : null;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Post post = getPost(position);

        // The base getView's result serves as the convertView. A holder is created only when that
        // result is null; otherwise the holder stored in the view's tag is reused and rebound.
        view = super.getView(position, view, parent);
        if (post.isImageType()) {
            PostViewHolder postViewHolder;
            if (view == null) {
                view = layoutInflater.inflate(getViewResourceId(), null);
                if (isRowLayout()) {
                    postViewHolder = new PostViewRowHolder(activity, view, showTopDivider);
                } else {
                    postViewHolder = new PostViewCellHolder(view);
                }
                // Listeners are set once per inflated view; all of them point at this adapter, so
                // reused views need no rewiring.
                postViewHolder.setOnPostHashTagClickListener(this);
                postViewHolder.setOnPostChangedListener(this);
                postViewHolder.setOnImageClickListener(this);
                view.setTag(postViewHolder);
            } else {
                postViewHolder = (PostViewHolder) view.getTag();
            }

            postViewHolder.setPost(position, post, currentTag);
        }
        return view;
    }

    /**
     * Overriding this changes the layout and with it the holder: post_image_cell gives cells,
     * post_image_row gives rows.
     */
    protected int getViewResourceId() {
        return R.layout.post_image_row;
    }

    private void startTagsActivityForResult(Post post, HashTag currentTag) {
        Intent intent = IntentUtils.newWithExtra(activity, UserTagsActivity.class, post.getAuthor());
        intent.putExtra("tag", currentTag);
        if (fragment == null) {
            activity.startActivityForResult(intent, Constants.POST_DIRTY_REQUEST_CODE);
        } else {
            fragment.startActivityForResult(intent, Constants.POST_DIRTY_REQUEST_CODE);
        }
    }

    private boolean isCellLayout() {
        return R.layout.post_image_cell == getViewResourceId();
    }

    private boolean isRowLayout() {
        return R.layout.post_image_row == getViewResourceId();
    }

}
