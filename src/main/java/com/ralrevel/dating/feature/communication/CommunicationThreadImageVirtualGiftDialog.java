/*
 * Shows a virtual-gift message's image in an overlay dialog that closes when its root view is
 * tapped, loading the image large with a progress bar. The Analytics annotation labels it
 * "Inbox/Message/VirtualGift".
 */
package com.ralrevel.dating.feature.communication;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.app.ILoveDialog;
import com.ralrevel.dating.util.ImageUtils;
import com.jestadigital.ilove.api.domain.ImageStyle;
import com.jestadigital.ilove.api.domain.communication.Message;

@Analytics("Inbox/Message/VirtualGift")
public class CommunicationThreadImageVirtualGiftDialog extends ILoveDialog {

    public CommunicationThreadImageVirtualGiftDialog(Activity activity, Message message) {
        super(activity, R.style.ilove_DialogOverlayStyle);

        // Must run before findViewById, or the lookups below return null.
        setContentView(R.layout.communication_thread_image_virtualgift);

        View background = findViewById(R.id.communication_thread_image_virtualgift_root);
        // Any tap on the root view dismisses the dialog.
        background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommunicationThreadImageVirtualGiftDialog.this.dismiss();
            }
        });

        ProgressBar imageViewProgress = (ProgressBar) findViewById(R.id.virtual_gift_image_progress);
        ImageView imageView = (ImageView) findViewById(R.id.virtual_gift_image);
        ImageUtils.loadImageInto(message.getImageUri(), imageView, imageViewProgress, ImageStyle.USER_PROFILE_BIG, 0);
    }
}
