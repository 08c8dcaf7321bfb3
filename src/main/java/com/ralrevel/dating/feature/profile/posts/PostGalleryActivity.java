/*
 * Shows the given posts two per row and returns the one the user picks. The posts come from the
 * "posts" intent extra, or from saved state after recreation, and are saved back under the same
 * key. A PostSelectedEvent received through the Otto @Subscribe method ends the activity with
 * RESULT_OK and the chosen post's id under "postId". The home button finishes without setting a
 * result.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.ralrevel.dating.R;
import com.ralrevel.dating.analytics.Analytics;
import com.ralrevel.dating.app.ILoveListActivity;
import com.jestadigital.ilove.api.posts.Posts;
import com.squareup.otto.Subscribe;

@Analytics("Post/Gallery")

public class PostGalleryActivity extends ILoveListActivity {

	private Posts posts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A bundle without the key falls back to the intent extra.
		if (savedInstanceState == null || !savedInstanceState.containsKey("posts")) {
			posts = (Posts) getIntent().getSerializableExtra("posts");			
		}
		else {
			posts = (Posts) savedInstanceState.getSerializable("posts");
		}

		setContentView(R.layout.post_gallery);
		
		initActionBar();
		initList();
	}
		
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("posts", posts);
	}
	
	/**
	 * Runs after onCreate has already built the adapter, which copies the posts, so this
	 * reassignment does not reach the list.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		posts = (Posts) savedInstanceState.getSerializable("posts");
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default: 
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}	
	
	@Subscribe
	public void onPostGallerImageClickEvent(Events.PostSelectedEvent event) {
		Intent data = new Intent();
		data.putExtra("postId", event.post.getId());
		
		setResult(RESULT_OK, data);
		finish();
	}
	
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(null);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	private void initList() {
		ListAdapter listAdapter = new PostGalleryAdapter(self(), posts);
		setListAdapter(listAdapter);
	}
	
}
