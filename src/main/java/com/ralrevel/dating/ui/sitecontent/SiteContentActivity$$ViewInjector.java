/*
 * Fills the activity's WebView and links TextView fields from the views with matching ids. It uses
 * findRequiredView, so a missing id raises an error that quotes the field description. reset nulls
 * both fields so the activity no longer holds the views.
 */
package com.ralrevel.dating.ui.sitecontent;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class SiteContentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralrevel.dating.ui.sitecontent.SiteContentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.site_content_content, "field 'content'");
    target.content = (android.webkit.WebView) view;
    view = finder.findRequiredView(source, R.id.site_content_links, "field 'linksText'");
    target.linksText = (android.widget.TextView) view;
  }

  public static void reset(com.ralrevel.dating.ui.sitecontent.SiteContentActivity target) {
    target.content = null;
    target.linksText = null;
  }
}
