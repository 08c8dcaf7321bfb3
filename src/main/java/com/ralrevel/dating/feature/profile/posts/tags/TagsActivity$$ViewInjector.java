/*
 * Binds TagsActivity's view fields from a source by resource id and routes the upload bar's click
 * to onClickUpload. reset clears the bound view fields.
 */
package com.ralrevel.dating.feature.profile.posts.tags;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class TagsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.feature.profile.posts.tags.TagsActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, naming the target field in its message.
    view = finder.findRequiredView(source, R.id.tags_list_view, "field 'listViewToggle'");
    target.listViewToggle = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tag_posts_list, "field 'list'");
    target.list = (com.ralrevel.dating.ui.PullableListView) view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = (com.ralrevel.dating.ui.EmptyView) view;
    view = finder.findRequiredView(source, R.id.tags_grid_view, "field 'gridViewToggle'");
    target.gridViewToggle = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tag_posts_grid, "field 'grid'");
    target.grid = (com.ralrevel.dating.ui.PullableGridView) view;
    view = finder.findRequiredView(source, R.id.tags_upload_button_bar, "method 'onClickUpload'");
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickUpload(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the upload bar keeps its click listener.
   */
  public static void reset(com.ralrevel.dating.feature.profile.posts.tags.TagsActivity target) {
    target.listViewToggle = null;
    target.list = null;
    target.emptyView = null;
    target.gridViewToggle = null;
    target.grid = null;
  }
}
