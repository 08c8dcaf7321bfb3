/*
 * Shared contract for the row and cell holders. It lets PostsAdapter wire the listeners once when
 * a view is inflated and then rebind a post each time that view is reused.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.view.View;

import com.ralrevel.dating.feature.profile.posts.tags.HashTag;
import com.jestadigital.ilove.api.posts.Post;

public interface PostViewHolder {

    void setOnPostChangedListener(OnPostChangedListener onPostChangedListener);

    void setOnPostHashTagClickListener(OnPostHashTagClickListener onPostHashTagClickListener);

    void setOnImageClickListener(View.OnClickListener onImageClickListener);

    void setPost(int postPosition, Post post, HashTag currentTag);

}
