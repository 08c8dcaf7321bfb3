/*
 * Hosts a CreditsDetailsFragment in the freemium credits container. onCreate records the
 * interception source with Interceptors and passes on the optional serializable
 * "interception_context" extra as a fragment argument. Back and Up both remove the fragment before
 * finishing. onDestroy clears the Interceptors data for this activity.
 */
package com.ralrevel.dating.freemium;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.app.ILoveFragmentActivity;
import com.ralrevel.dating.feature.Interceptors;

@Analytics("Freemium/CreditsDetails")
public class CreditsDetailsActivityHost extends ILoveFragmentActivity {

	private CreditsDetailsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.freemium_credits_host);

		initActionBar();
		initInterceptionSource(getIntent());

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		this.fragment = new CreditsDetailsFragment();
		// The fragment gets arguments only when the extra is present; otherwise it has none.
		if (getIntent().hasExtra("interception_context")) {
			Bundle arguments = new Bundle();
			arguments.putSerializable("interception_context", getIntent().getSerializableExtra("interception_context"));
			fragment.setArguments(arguments);
		}
		ft.replace(R.id.freemium_credits_host, fragment, null);
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		detachFragmentAndFinish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home/up item is handled here; every other item goes to the superclass, whose
		// answer is returned.
		boolean handled = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			detachFragmentAndFinish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	protected void onDestroy() {
		Interceptors.clear(this);
		super.onDestroy();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.actionbar_credits);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void initInterceptionSource(Intent intent) {
		// Source of the interception capture (or null)
		Interceptors.interceptionSource(this, (intent != null && intent.hasExtra("interception_source")) ? intent.getStringExtra("interception_source") : null);
	}

	private void detachFragmentAndFinish() {
		// The fragment is removed in its own transaction before finish, on both back and up.
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.remove(fragment);
			ft.commit();
		}

		finish();
	}
}
