/*
 * Binds the two views of NotificationsCenterActivity by resource id and casts them to the field
 * types. reset clears both fields so the activity holds no views once unbound.
 */
package com.ralrevel.dating.feature.settings.notifications;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrevel.dating.R;

public class NotificationsCenterActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final NotificationsCenterActivity target, Object source)
  {
    View view;
    // findRequiredView reports the quoted field description when the id is absent from source.
    view = finder.findRequiredView(source, R.id.settings_notifications_center_title, "field 'titleView'");
    target.titleView = (TextView)view;
    view = finder.findRequiredView(source, R.id.settings_notifications_center, "field 'container'");
    target.container = (LinearLayout)view;
  }

  public static void reset(NotificationsCenterActivity target)
  {
    target.titleView = null;
    target.container = null;
  }
}
