/*
 * Shows a post's love and comment counts and lets the user love, unlove or comment on it. setPost
 * stores the post and tags both count labels with its list position, then redraws the counts and
 * the love icon. A love tap sends a love or unlove request through CurrentUser. On success it
 * writes the returned count and state back into the same Post object, redraws, notifies the
 * listener and shows a toast. A comments tap opens an input dialog; added comments reach the
 * listener, and dismissing the dialog redraws the comment count.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.AnalyticsEvent;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.ui.ILoveToast;
import com.ralrevel.dating.util.ApplicationUtils;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.PostComment;

public class PostStatusBarView extends LinearLayout {

    private TextView lovingButton;
    private TextView lovingCountText;
    private TextView commentsCountText;
    /**
     * Post bound by setPost and read by both click handlers at tap time, so setPost must run
     * before either button is pressed; love and unlove change this object in place.
     */
    private Post post;
    /**
     * May be null; both fire methods check it, and events are simply not forwarded when none is
     * set.
     */
    private OnPostChangedListener onPostChangedListener;

    public PostStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the bar's children into this LinearLayout itself, so the findViewById calls
        // below only work after this line.
        LayoutInflater.from(context).inflate(R.layout.post_statusbar_view, this);

        lovingButton = (TextView) findViewById(R.id.photo_loving_button);
        lovingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLovePhoto(post);
            }
        });
        TextView commentsButton = (TextView) findViewById(R.id.photo_comments_button);
        commentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFastInputCommentField(post);
            }
        });

        lovingCountText = (TextView) findViewById(R.id.photo_loving_count);
        commentsCountText = (TextView) findViewById(R.id.photo_comments_count);
    }

    public void setOnPostChangedListener(OnPostChangedListener onPostChangedListener) {
        this.onPostChangedListener = onPostChangedListener;
    }

    /**
     * The count labels, not the buttons, forward to the image listener; the listener learns which
     * post was tapped from the position tag that setPost puts on them.
     */
    public void setOnImageClickListener(OnClickListener onImageClickListener) {
        lovingCountText.setOnClickListener(onImageClickListener);
        commentsCountText.setOnClickListener(onImageClickListener);
    }

    public void setPost(int postPosition, Post post) {
        this.post = post;

        lovingCountText.setTag(postPosition);
        commentsCountText.setTag(postPosition);

        updateLovingBehavior(post);
        updateCommentsBehavior(post);
    }

    /**
     * The quantity string picks its plural form from the count, so 1 selects the singular entry
     * and 3 the plural one. A count of 0 hides the label, and the active icon shows only while the
     * current user loves the post.
     */
    private void updateLovingBehavior(Post post) {
        lovingCountText.setText(
                getContext().getResources().getQuantityString(R.plurals.post_loves,
                        post.getLovingCount(), post.getLovingCount()));
        lovingCountText.setVisibility(post.getLovingCount() > 0 ? View.VISIBLE : View.GONE);
        lovingButton.setCompoundDrawablesWithIntrinsicBounds(
                post.isLovedByMe() ? R.drawable.post_like_active : R.drawable.post_like,
                0, 0, 0);
    }

    private void updateCommentsBehavior(Post post) {
        commentsCountText.setText(
                getContext().getResources().getQuantityString(R.plurals.post_comments,
                        post.getCommentsCount(), post.getCommentsCount()));
        commentsCountText.setVisibility(post.getCommentsCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void toggleLovePhoto(final Post post) {
        // The current state chooses the request: a loved post is unloved, anything else is loved.
        // The count returned by the server replaces the local one instead of adding or subtracting
        // 1.
        if (post.isLovedByMe()) {
            getCurrentUser().postUnlove(post, new ProgressIndeterminateCallback<Integer>(getActivity()) {

                @Override
                @AnalyticsEvent(action = "unlove a post", category = "Posts")
                public void onPreExecute() {
                    super.onPreExecute();

                    // A disabled button stops a second tap from sending a duplicate request while
                    // this one is pending; onFinally turns it back on.
                    lovingButton.setEnabled(false);
                }

                @Override
                public void onSuccess(Integer lovingCount) {
                    post.setLovingCount(lovingCount);
                    // The state is written before updateLovingBehavior and firePostLoveChanged so
                    // that both, and the toast text, see the new value.
                    post.setLovedByMe(false);

                    updateLovingBehavior(post);
                    firePostLoveChanged(post);
                }

                @Override
                public void onFinally() {
                    super.onFinally();

                    lovingButton.setEnabled(true);
                }

            });
        } else {
            getCurrentUser().postLove(post, new ProgressIndeterminateCallback<Integer>(getActivity()) {

                @Override
                @AnalyticsEvent(action = "love a post", category = "Posts")
                public void onPreExecute() {
                    super.onPreExecute();

                    lovingButton.setEnabled(false);
                }

                @Override
                public void onSuccess(Integer lovingCount) {
                    post.setLovingCount(lovingCount);
                    post.setLovedByMe(true);

                    updateLovingBehavior(post);
                    firePostLoveChanged(post);
                }

                @Override
                public void onFinally() {
                    super.onFinally();

                    lovingButton.setEnabled(true);
                }

            });
        }
    }

    private void showFastInputCommentField(final Post post) {
        // The dialog gets an Activity through getActivity, which casts the view's context, so this
        // view must be created with an Activity context.
        PostCommentInputDialog dialog = new PostCommentInputDialog(getActivity(), post);
        dialog.setOnPostChangedListener(new OnPostChangedListener() {

            @Override
            public void onLoveChanged(Post post) {

            }

            @Override
            public void onCommentAdded(Post post, PostComment postComment) {
                firePostCommentChanged(post, postComment);
            }

        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The comment count is redrawn once, when the dialog closes, from the post the
                // dialog was given, not after each added comment.
                updateCommentsBehavior(post);
            }

        });
        dialog.show();
    }

    private void firePostLoveChanged(Post post) {
        if (onPostChangedListener != null) {
            onPostChangedListener.onLoveChanged(post);
        }

        // The toast text comes from the post's state after the change: loved gives the loved
        // toast, unloved the unloved one.
        int resId = post.isLovedByMe() ? R.string.photo_loved_toast : R.string.photo_unloved_toast;
        ILoveToast.makeText(getContext(), resId).show();
    }

    private void firePostCommentChanged(Post post, PostComment postComment) {
        if (onPostChangedListener != null) {
            onPostChangedListener.onCommentAdded(post, postComment);
        }
    }

    private CurrentUser getCurrentUser() {
        return ApplicationUtils.getInstance(getContext(), CurrentUser.class);
    }

    private Activity getActivity() {
        return (Activity) getContext();
    }

}
