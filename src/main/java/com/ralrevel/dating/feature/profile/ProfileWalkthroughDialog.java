/*
 * Shows the profile walkthrough overlay as a dialog that closes when its root view is tapped, with
 * its notice text set in the Neris light font; the Analytics annotation tags the dialog as
 * Profile/Walkthrough.
 */
package com.ralrevel.dating.feature.profile;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.app.ILoveDialog;
import com.ralrevel.dating.ui.FontUtils;

@Analytics(value = "Profile/Walkthrough")
public class ProfileWalkthroughDialog extends ILoveDialog {

	public ProfileWalkthroughDialog(final Activity activity) {
		super(activity, R.style.ilove_DialogOverlayStyle);
		setContentView(R.layout.profile_walkthrough_dialog);

		View view = findViewById(R.id.profile_walkthrough_dialog);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView text = (TextView) findViewById(R.id.profile_walkthrough_dialog_notice);
		FontUtils.useNerisLightFont(text);

	}
}
