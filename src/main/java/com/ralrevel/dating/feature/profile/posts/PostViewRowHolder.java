/*
 * Binds one post into a full-width list row: a caption with clickable hashtags, a gallery-sized
 * image, a pending-approval label, a time line and an optional love and comment status bar. The
 * setters only store the listeners, and setPost uses them. PostsAdapter therefore sets them right
 * after construction and then calls setPost on every reuse. Fields marked optional may be null
 * when the inflated layout lacks those views, and the code checks them before use.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.ralrevel.dating.R;
import com.ralrevel.dating.feature.profile.posts.tags.HashTag;
import com.ralrevel.dating.ui.FontUtils;
import com.ralrevel.dating.ui.RoundedStretchyImageView;
import com.ralrevel.dating.util.DateUtils;
import com.ralrevel.dating.util.ImageUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.posts.Post;

import java.util.Date;

public class PostViewRowHolder implements PostViewHolder {

    @InjectView(R.id.post_image_progress)
    ProgressBar postImageProgress;
    @InjectView(R.id.post_when)
    TextView whenText;
    @InjectView(R.id.post_image_pending_approval_status)
    TextView pendingApprovalStatus;
    @InjectView(R.id.post_loving_count)
    @Optional
    TextView lovingCountText;
    @InjectView(R.id.post_status_bar)
    @Optional
    View statusBarView;
    @InjectView(R.id.post_image)
    ImageView postImageView;
    @InjectView(R.id.post_image_top_divier)
    @Optional
    View topDividerView;
    @InjectView(R.id.post_image_caption)
    TextView captionText;

    /**
     * Used for string resources, relative-date wording and hashtag parsing.
     */
    private final Context context;

    private View.OnClickListener onImageClickListener;
    private OnPostChangedListener onPostChangedListener;
    private OnPostHashTagClickListener onPostHashTagClickListener;

    public PostViewRowHolder(Context context, View rootView) {
        this(context, rootView, false);
    }

    /**
     * Fonts are set once at creation because the holder is reused. The top divider is shown only
     * when requested and present in the layout, and nothing here hides it again.
     */
    public PostViewRowHolder(Context context, View rootView, boolean showTopDivider) {
        this.context = context;

        ButterKnife.inject(this, rootView);
        FontUtils.useRobotoRegularFont(captionText);
        FontUtils.useRobotoLightFont(whenText);

        if (showTopDivider && topDividerView != null) {
            topDividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnPostChangedListener(OnPostChangedListener onPostChangedListener) {
        this.onPostChangedListener = onPostChangedListener;
    }

    @Override
    public void setOnPostHashTagClickListener(OnPostHashTagClickListener onPostHashTagClickListener) {
        this.onPostHashTagClickListener = onPostHashTagClickListener;
    }

    @Override
    public void setOnImageClickListener(View.OnClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public void setPost(int postPosition, Post post, HashTag currentTag) {
        setPostImageCaption(post, currentTag);
        setPostImage(postPosition, post);
        setPostImagePendingApproval(post);
        setPostDistanceFromNow(post);
        // The status bar gets this holder's current listeners on every bind, so its events reach
        // whoever set them on the holder.
        setLovesAndComments(postPosition, post);
    }

    /**
     * Image posts get a prefix and a space before the relative time: the long uploaded string when
     * the post is more than a week old, the short one otherwise. Other posts show only the
     * relative time.
     */
    private void setPostDistanceFromNow(Post post) {
        StringBuilder timeText = new StringBuilder();
        CharSequence distanceInWordsFromNow = distanceInWordsFromNow(post.getCreatedAt());
        if (post.isImageType()) {
            if (DateUtils.isGreaterThan1Week(post.getCreatedAt())) {
                timeText.append(context.getString(R.string.post_image_type_uploaded_long));
            } else {
                timeText.append(context.getString(R.string.post_image_type_uploaded_short));
            }
            timeText.append(" ");
        }
        timeText.append(distanceInWordsFromNow);
        whenText.setText(timeText.toString());
    }

    private CharSequence distanceInWordsFromNow(Date date) {
        return DateUtils.distanceInWordsFromNow(context, date);
    }

    private void setPostImage(int postPosition, Post post) {
        postImageView.setTag(postPosition);
        if (postImageView instanceof RoundedStretchyImageView) {
            ((RoundedStretchyImageView) postImageView).setCornerRadius(20);
        }
        // Rows load at PHOTO_GALLERY style; cells use USER_PROFILE_THUMB. A post without an image
        // URL clears the view, so a reused row drops the picture of the post it showed before.
        ImageUtils.loadImageInto(post.getImage().getUrl(), postImageView, postImageProgress, ImageStyle.PHOTO_GALLERY, 0);
        if (onImageClickListener != null) {
            postImageView.setOnClickListener(onImageClickListener);
        }
    }

    /**
     * An empty caption clears the text and hides the view, so a reused row keeps nothing from the
     * previous caption.
     */
    private void setPostImageCaption(final Post post, HashTag currentTag) {
        String caption = post.getImage().getCaption();
        if (StringUtils.isEmpty(caption)) {
            captionText.setText(null);
            captionText.setVisibility(View.GONE);
            return;
        }
        // A click callback is built only when a hashtag listener has been set; otherwise null is
        // passed to HashTag.parse. The callback forwards the tapped tag together with this post.
        SpannableStringBuilder builder = HashTag.parse(context, caption, currentTag, post.getTags(),
                onPostHashTagClickListener != null
                        ? new HashTag.OnHashTagClickListener() {

                    @Override
                    public void onHashTagClick(HashTag hashTag) {
                        // Checked again at click time, since the listener field can be replaced
                        // after the caption is built.
                        if (onPostHashTagClickListener != null) {
                            onPostHashTagClickListener.onPostHashTagClick(post, hashTag);
                        }
                    }

                }
                        : null);
        captionText.setText(builder);
        // LinkMovementMethod is what makes clickable spans in a TextView respond to taps.
        captionText.setMovementMethod(LinkMovementMethod.getInstance());
        captionText.setVisibility(View.VISIBLE);
    }

    private void setPostImagePendingApproval(Post post) {
        pendingApprovalStatus.setVisibility(post.getImage().getModerationState().isPending() ? View.VISIBLE : View.GONE);
    }

    private void setLovesAndComments(int postPosition, Post post) {
        // instanceof is also false for null, so layouts without a status bar, or with some other
        // view under that id, skip loves and comments entirely.
        if (statusBarView instanceof PostStatusBarView) {
            PostStatusBarView statusBarView = (PostStatusBarView) PostViewRowHolder.this.statusBarView;
            statusBarView.setOnPostChangedListener(onPostChangedListener);
            statusBarView.setOnImageClickListener(onImageClickListener);
            statusBarView.setPost(postPosition, post);
        }
    }

}
