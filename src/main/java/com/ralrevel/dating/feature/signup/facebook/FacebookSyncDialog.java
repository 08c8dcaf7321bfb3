/*
 * A dialog that shows a notice and a sync button. A click on the facebook_sync_dialog view
 * dismisses it, and the button hands the dialog to the registered OnSynchronizeListener.
 */
package com.ralrevel.dating.feature.signup.facebook;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.app.ILoveDialog;

/**
 * The dialog for Facebook synchronization
 */
@Analytics("Facebook/Sync")
public class FacebookSyncDialog extends ILoveDialog implements View.OnClickListener {
    private Button syncButton;
    private OnSynchronizeListener listener;

    public FacebookSyncDialog(Activity activity, int noticeResId) {
        super(activity, R.style.ilove_DialogOverlayStyle);

        setContentView(R.layout.facebook_sync_dialog);

        View dialogView = findViewById(R.id.facebook_sync_dialog);
        dialogView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                dismiss();
            }
        });

        TextView notice = (TextView) findViewById(R.id.facebook_sync_notice);
        notice.setText(noticeResId);

        syncButton = (Button) findViewById(R.id.facebook_sync_button);
        syncButton.setOnClickListener(this);
    }

    public void setOnSynchronizeListener(OnSynchronizeListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, the button does nothing. The button is disabled while onSynchronize
     * runs and is re-enabled in finally, even if it throws; because the listener is called
     * synchronously, any work it starts in the background runs with the button enabled again.
     */
    public void onClick(View view) {
        if (listener != null) {
            try {
                syncButton.setEnabled(false);
                listener.onSynchronize(this);

            } finally {
                syncButton.setEnabled(true);
            }
        }
    }

    /**
     * Implemented by the caller to run the synchronization; it receives the dialog whose button
     * was clicked.
     */
    public static interface OnSynchronizeListener {

        public void onSynchronize(FacebookSyncDialog dlg);
    }
}
