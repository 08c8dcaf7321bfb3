/*
 * Shows a profile's image posts one per page and keeps the caption, status bar and comment list in
 * step with the page in view. All views share one `posts` list: the pager adapter builds its pages
 * from it, and the pager's current item indexes it. loadPosts fetches a page and replaces the list
 * on page 1 or appends to it otherwise. selectInitialPost then looks for the wanted photo and
 * keeps pulling pages until it finds the photo or runs out. showPost redraws everything for a
 * position and reloads that photo's comments. Loves, comments, deletions and edits call markDirty,
 * which later loads pass on as noCache.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.ralrevel.dating.Constants;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.api.ProgressIndeterminateCallback;
import com.ralrevel.dating.app.ILoveActivity;
import com.ralrevel.dating.app.OnPostResumeActivityResultEvent;
import com.ralrevel.dating.domain.CurrentUser;
import com.ralrevel.dating.feature.photos.PhotoIntentHelper;
import com.ralrevel.dating.feature.profile.ProfileIntentHelper;
import com.ralrevel.dating.ui.userprofile.UserProfilePresenter;
import com.ralrevel.dating.util.ImageUtils;
import com.ralrevel.dating.util.IntentUtils;
import com.jestadigital.ilove.api.Pagination;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.UserProfileBasic;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.PostComment;
import com.jestadigital.ilove.api.posts.PostCommentCriteria;
import com.jestadigital.ilove.api.posts.PostComments;
import com.jestadigital.ilove.api.posts.Posts;
import com.jestadigital.ilove.api.posts.PostsCriteria;
import com.jestadigital.ilove.api.posts.PostsImpl;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile's photos one by one, swiped, each with its caption, loves and comments. It opens on
 * the photo of "initialImageId" or the post of "initialPostId", else on the latest. The menu shows
 * all photos as a gallery, edits the user's own photo, or, unless "showProfileMenu" is false,
 * opens another member's profile. Below the photo are its comments; its loves count tells who
 * loved it. Once a photo was loved, commented or edited, the result is RESULT_OK, so that the
 * caller reloads.
 */
@Analytics("Post/Overview")
public class PostOverviewActivity extends ILoveActivity {

    /**
     * Options menu ids and the gallery request code. MENU_DELETE_COMMENT is the one item of a
     * comment's context menu.
     */
    private static final int MENU_GALLERY = 1;
    private static final int MENU_EDIT = 2;
    private static final int MENU_PROFILE = 3;
    private static final int GALLERY_REQUEST = 310;
    private static final int MENU_DELETE_COMMENT = 4;

    @Inject
    CurrentUser currentUser;

    private UserProfileBasic profile;
    /**
     * Posts in pager order. Page 1 replaces them and later pages append, so a position stays valid
     * only until the next page-1 load.
     */
    private final List<Post> posts = new ArrayList<Post>();
    /**
     * Set by each completed load. Pages exist only once a load has filled posts, so the page
     * listener sees it set.
     */
    private Pagination pagination;
    /**
     * Both stay null unless wanted, and both are cleared once the photo is found. While either is
     * set, each load that misses fetches the next page.
     */
    private Integer initialImageId;
    private Integer initialPostId;
    private boolean showProfileMenu;
    /**
     * Passed as noCache to every later load once anything changed here.
     */
    private boolean dirty;

    private ViewPager pager;
    private TextView captionView;
    private PostStatusBarView statusBar;
    private PostCommentsAdapterEmptyViewWrapper commentsAdapter;
    /**
     * Set just before a comment's context menu opens, and read when its delete item is chosen.
     */
    private PostComment commentToDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_overview);

        profile = (UserProfileBasic) IntentUtils.getExtraFrom(getIntent());
        // A missing extra stays null, so a real id of 0 is never confused with no id.
        initialImageId = getIntent().hasExtra("initialImageId") ? getIntent().getIntExtra("initialImageId", 0) : null;
        initialPostId = getIntent().hasExtra("initialPostId") ? getIntent().getIntExtra("initialPostId", 0) : null;
        showProfileMenu = getIntent().getBooleanExtra("showProfileMenu", true);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(UserProfilePresenter.getProfileName(profile));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        captionView = (TextView) findViewById(R.id.post_overview_caption);
        statusBar = (PostStatusBarView) findViewById(R.id.post_overview_statusbar);
        statusBar.setOnPostChangedListener(new OnPostChangedListener() {
            @Override
            public void onLoveChanged(Post post) {
                markDirty();
            }

            @Override
            public void onCommentAdded(Post post, PostComment newComment) {
                markDirty();
                // Redraws the current photo, which also reloads its comments so the new one
                // appears.
                showPost(pager.getCurrentItem());
            }
        });
        statusBar.setOnImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loves count tells who loved the photo.
                if (v.getId() == R.id.photo_loving_count) {
                    new PostLoversDialog(PostOverviewActivity.this, getCurrentPost()).show();
                }
            }
        });
        TextView noComments = new TextView(this);
        noComments.setText(R.string.post_comments_empty);
        commentsAdapter = new PostCommentsAdapterEmptyViewWrapper(this, noComments);
        commentsAdapter.setPostCommentListener(new CommentListener());
        ((ListView) findViewById(R.id.post_overview_comments)).setAdapter(commentsAdapter);
        pager = (ViewPager) findViewById(R.id.post_overview_pager);
        // The adapter reads posts directly, so each change to the list is followed by
        // notifyDataSetChanged.
        pager.setAdapter(new PostImagesAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPost(position);
                // The next page loads when the last photo comes into view.
                if (position == posts.size() - 1 && pagination.hasMoreData()) {
                    loadPosts(pagination.getPageNumber() + 1);
                }
            }
        });
        // The initial selection and the first showPost happen when this load returns.
        loadPosts(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_GALLERY, Menu.NONE, R.string.post_overview_gallery);
        // The user's own profile gets edit. Another member gets the profile item only if
        // showProfileMenu allows it.
        if (currentUser.isMe(profile)) {
            menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.post_overview_edit);
        } else if (showProfileMenu) {
            menu.add(Menu.NONE, MENU_PROFILE, Menu.NONE, R.string.post_overview_profile);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Null while nothing is loaded; only the edit item needs it.
        Post post = getCurrentPost();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case MENU_GALLERY:
                // Does nothing until some photos are loaded.
                if (!posts.isEmpty()) {
                    Intent intent = new Intent(this, PostGalleryActivity.class);
                    // The gallery gets a copy of the list loaded so far, along with the last
                    // pagination.
                    intent.putExtra("posts", new PostsImpl(new ArrayList<Post>(posts), pagination));
                    startActivityForResult(intent, GALLERY_REQUEST);
                }
                return true;
            case MENU_EDIT:
                if (post != null) {
                    PhotoIntentHelper.editPostImageOf(this, post);
                }
                return true;
            case MENU_PROFILE:
                ProfileIntentHelper.doShowUser(this, profile);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(ContextMenu.NONE, MENU_DELETE_COMMENT, ContextMenu.NONE, R.string.delete);
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        if (item.getItemId() != MENU_DELETE_COMMENT) {
            return super.onContextItemSelected(item);
        }
        // The post and comment are fixed here, so a later long-press that changes commentToDelete
        // cannot change what this callback removes.
        final Post post = getCurrentPost();
        final PostComment comment = commentToDelete;
        currentUser.postCommentDelete(post, comment, new ProgressIndeterminateCallback<Boolean>(this) {
            @Override
            public void onSuccess(Boolean deleted) {
                // The count is lowered locally instead of reloading the post, e.g. 5 comments
                // become 4. showPost then redraws the status bar and refetches the comments.
                post.setCommentsCount(post.getCommentsCount() - 1);
                commentsAdapter.remove(comment);
                markDirty();
                showPost(pager.getCurrentItem());
            }
        });
        return true;
    }

    /**
     * A photo picked in the gallery is shown; an edited photo is a new post, shown once reloaded.
     */
    @Subscribe
    public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
        // Both branches read extras, so a result without data is dropped.
        if (event.getResultCode() != RESULT_OK || event.getData() == null) {
            return;
        }
        if (event.isRequestCode(GALLERY_REQUEST)) {
            // If the picked post is not loaded yet, selectInitialPost misses and the id stays
            // pending until a later load finds it.
            initialPostId = event.getData().getIntExtra("postId", 0);
            selectInitialPost();
        } else if (event.isRequestCode(Constants.POST_DIRTY_REQUEST_CODE)) {
            // Marked dirty first, so the reload below bypasses the cache.
            markDirty();
            Post edited = (Post) event.getData().getSerializableExtra("post");
            // Without an edited post, nothing is pending and the reload keeps the pager's
            // position.
            initialPostId = edited == null ? null : edited.getId();
            loadPosts(1);
        }
    }

    private void markDirty() {
        dirty = true;
        // Nothing resets the result, so once set it holds until the activity ends.
        setResult(RESULT_OK);
    }

    private Post getCurrentPost() {
        // Null before anything is loaded; otherwise the post under the pager's current page.
        return posts.isEmpty() ? null : posts.get(pager.getCurrentItem());
    }

    private void loadPosts(final int page) {
        PostsCriteria criteria = PostsCriteria.newCriteria().startingAtPage(page).noCache(dirty);
        currentUser.postsOfImages(profile.getPermalink(), criteria, new ProgressIndeterminateCallback<Posts>(this) {
            @Override
            public void onSuccess(Posts result) {
                // A page-1 load, as after an edit, starts over; any other page appends.
                if (page == 1) {
                    posts.clear();
                }
                posts.addAll(result.getPosts());
                pagination = result.getPagination();
                pager.getAdapter().notifyDataSetChanged();
                // Example: the wanted post is on page 3. Page 1 misses and has more, so page 2
                // loads; it misses too, so page 3 loads and selects it. If the last page misses,
                // the ids stay set and the pager stays where it was.
                if (!selectInitialPost() && pagination.hasMoreData() && (initialImageId != null || initialPostId != null)) {
                    // The photo to open on may lie on a later page.
                    loadPosts(pagination.getPageNumber() + 1);
                }
                // Also runs after a found photo was already shown. On an empty result it shows the
                // empty title.
                showPost(pager.getCurrentItem());
            }
        });
    }

    /**
     * Opens on the wanted photo once it is loaded; true when there is none left to find.
     */
    private boolean selectInitialPost() {
        // Nothing wanted counts as found, so loadPosts fetches no further pages.
        if (initialImageId == null && initialPostId == null) {
            return true;
        }
        for (int i = 0; i < posts.size(); i++) {
            Post post = posts.get(i);
            // Either id can match. When one of them is null, only the other can, and a post
            // without an image matches by post id only.
            if (post.getId().equals(initialPostId) || (post.getImage() != null && post.getImage().getId().equals(initialImageId))) {
                initialImageId = null;
                initialPostId = null;
                // Jumps without scrolling. The page listener fires only when the item changes, so
                // showPost is still called for the case where i is already current.
                pager.setCurrentItem(i, false);
                showPost(i);
                return true;
            }
        }
        return false;
    }

    private void showPost(int position) {
        if (posts.isEmpty()) {
            // With no posts, the caption shows the empty title and the status bar is hidden.
            captionView.setText(R.string.empty_posts_title);
            statusBar.setVisibility(View.GONE);
        } else {
            Post post = posts.get(position);
            // A post without an image shows no caption.
            captionView.setText(post.getImage() == null ? null : post.getImage().getCaption());
            statusBar.setPost(position, post);
            statusBar.setVisibility(View.VISIBLE);
            // Every showPost refetches comments, so each redraw also refreshes the list below.
            loadComments(post);
        }
    }

    /**
     * The latest comments of the photo shown, oldest first.
     */
    private void loadComments(final Post post) {
        // Default criteria; no paging of comments happens here.
        currentUser.postComments(post, PostCommentCriteria.newCriteria(), new ProgressIndeterminateCallback<PostComments>(this) {
            @Override
            public void onSuccess(PostComments result) {
                // Another photo may be shown by now.
                if (post == getCurrentPost()) {
                    commentsAdapter.addAll(result, true);
                }
            }
        });
    }

    /**
     * The comment's author and the photo's author may delete a comment, from its context menu; a
     * tap on the comment's author opens that profile.
     */
    private class CommentListener implements OnPostCommentListener {

        @Override
        public boolean isDeleteMenuAvailable(PostComment comment) {
            return currentUser.isMe(comment.getAuthor()) || currentUser.isMe(getCurrentPost().getAuthor());
        }

        @Override
        public void onPrepareContextMenu(View view, PostComment comment) {
            // The view is registered only for as long as it takes to open its menu, so other rows
            // get no long-press menu. commentToDelete is set first because onContextItemSelected
            // reads it.
            commentToDelete = comment;
            registerForContextMenu(view);
            openContextMenu(view);
            unregisterForContextMenu(view);
        }

        @Override
        public void onProfileImageClick(View view, PostComment comment) {
            ProfileIntentHelper.doShowUser(PostOverviewActivity.this, comment.getAuthor());
        }
    }

    private class PostImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view per page; destroyItem removes it, and nothing is reused.
            ImageView imageView = new ImageView(PostOverviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Post post = posts.get(position);
            // A post without an image passes a null url.
            ImageUtils.loadImageInto(post.getImage() == null ? null : post.getImage().getUrl(), imageView, null,
                    ImageStyle.USER_PROFILE_BIG, 0);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops the page's view, the only object instantiateItem added.
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt after each load, since a reload may reorder the photos.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
