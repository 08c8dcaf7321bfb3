/*
 * Binds a post into a square thumbnail cell. setPost tags the image with the list position and
 * sizes it to the profile-thumb width on both sides. It loads the image only when the URL is not
 * null, and shows the pending-approval label only while moderation is pending. The cell keeps only
 * the image click listener; the other listener setters do nothing, so it never reports love,
 * comment or hashtag events.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.profile.posts.tags.HashTag;
import com.ralrevel.dating.ui.RoundedStretchyImageView;
import com.ralrevel.dating.util.ImageUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.posts.Post;

public class PostViewCellHolder implements PostViewHolder {

    @InjectView(R.id.post_image_pending_approval_status)
    TextView pendingApprovalStatus;

    @InjectView(R.id.post_image_progress)
    ProgressBar postImageProgress;

    @InjectView(R.id.post_image)
    ImageView postImageView;

    /**
     * Stored here and attached to the image only inside setPost, so it has to be set before
     * setPost or the image gets no listener.
     */
    private View.OnClickListener onImageClickListener;

    public PostViewCellHolder(View rootView) {
        ButterKnife.inject(this, rootView);
    }

    @Override
    public void setOnPostChangedListener(OnPostChangedListener onPostChangedListener) {
        // stub. not supported.
    }

    @Override
    public void setOnPostHashTagClickListener(OnPostHashTagClickListener onPostHashTagClickListener) {
        // stub. not supported.
    }

    @Override
    public void setOnImageClickListener(View.OnClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public void setPost(int postPosition, Post post, HashTag currentTag) {
        setPostImage(postPosition, post);
        setPostImagePendingApproval(post);
    }

    private void setPostImage(int postPosition, Post post) {
        // PostsAdapter.onClick reads this position tag back to find which post was tapped.
        postImageView.setTag(postPosition);
        if (postImageView instanceof RoundedStretchyImageView) {
            ((RoundedStretchyImageView) postImageView).setCornerRadius(20);
        }
        // Using one width for the minimum and maximum of both sides keeps the cell square.
        int size = ImageStyle.USER_PROFILE_THUMB.getWidth();
        postImageView.setMaxHeight(size);
        postImageView.setMaxWidth(size);
        postImageView.setMinimumHeight(size);
        postImageView.setMinimumWidth(size);

        if (!post.getImage().getUrl().isNull()) {
            ImageUtils.loadImageInto(post.getImage().getUrl(), postImageView, postImageProgress, ImageStyle.USER_PROFILE_THUMB, 0);
        }
        if (onImageClickListener != null) {
            postImageView.setOnClickListener(onImageClickListener);
        }
    }

    private void setPostImagePendingApproval(Post post) {
        pendingApprovalStatus.setVisibility(post.getImage().getModerationState().isPending() ? View.VISIBLE : View.GONE);
    }

}
