/*
 * Provides a list footer with an endlessly spinning image, shown while more pages remain and
 * hidden otherwise. The constructor inflates the footer layout into itself, builds the rotation
 * and starts hidden. After that, onNewResult switches between showing and hiding based on each
 * page's pagination. With keepVisible set, the footer itself never goes GONE and keeps at least
 * the theme's action bar height, so only the spinner disappears.
 */
package com.ralrevel.dating.ui.loader;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrevel.dating.R;
import com.jestadigital.ilove.api.Pagination;

/**
 * The footer view is shown at the bottom of list views with pagination support
 * <p/>
 * Usage (in code):
 * <p/>
 * View footerView = new PageLoaderFooterView(context);
 * listView.addFooterView(footerView, null, false);
 */
public class PageLoaderFooterView extends LinearLayout
{

    /**
     * Fixed at construction; decides whether hiding collapses the whole footer or only the image.
     */
    private boolean keepVisible;

    private ImageView headerImage;
    private Animation rotateAnimation;

    private final static int DEFAULT_ROTATION_ANIMATION_DURATION = 600;

    public PageLoaderFooterView(Context context)
    {
        this(context, false);
    }

    public PageLoaderFooterView(Context context, boolean keepVisible)
    {
        super(context);

        this.keepVisible = keepVisible;

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.page_loader_footer_view, this, true);

        headerImage = (ImageView) findViewById(R.id.pull_to_refresh_image);

        // Pivots at half the view's own width and height, so the image spins around its centre;
        // one turn takes 600 ms and restarts forever at constant speed.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        if (this.keepVisible)
        {
            TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            // Falls back to 0 when the theme has no action bar size, which leaves the minimum
            // height at 0.
            int actionbarHeight = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();
            setMinimumHeight(actionbarHeight);
        }

        setBackgroundResource(R.color.ilove_white);

        // Starts hidden, so a footer added before any result shows nothing.
        hideLoadingView();
    }

    public void onNewResult(Pagination pagination)
    {
        if (pagination.hasMoreData())
        {
            this.showLoadingView();
        } else
        {
            this.hideLoadingView();
        }
    }

    public void showLoadingView()
    {
        setVisibility(View.VISIBLE);

        headerImage.setVisibility(View.VISIBLE);
        headerImage.startAnimation(rotateAnimation);
    }

    public void hideLoadingView()
    {
        if (!keepVisible)
        {
            setVisibility(View.GONE);
        }

        // Clearing the infinite animation stops it from running on while the image is GONE.
        headerImage.clearAnimation();
        headerImage.setVisibility(View.GONE);
    }
}
