/*
 * Adapter that lays out posts two per row, over its own copy of the given list. Row p shows posts
 * 2p and 2p+1; when the count is odd, the last row's right post is null.
 */
package com.ralrevel.dating.feature.profile.posts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrevel.dating.R;
import com.jestadigital.ilove.api.posts.Post;
import com.jestadigital.ilove.api.posts.Posts;

import java.util.ArrayList;
import java.util.List;

public class PostGalleryAdapter extends BaseAdapter {

	private final LayoutInflater layoutInflater;
	
	private final List<Post> posts;
	
	private final int count;

	public PostGalleryAdapter(Context context, Posts posts) {
		this.posts = new ArrayList<Post>();
		
		layoutInflater = LayoutInflater.from(context);
		// The row count rounds up, e.g. 5 posts give 5/2 + 5%2 = 3 rows; it is fixed here.
		this.posts.addAll(posts.getPosts());
		
		// two posts per row
		count = (posts.size() / 2) + (posts.size() % 2);
	}
	
	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return getPost(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, final ViewGroup parent) {		
		PostGalleryViewHolder holder;
		
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.post_gallery_row, null);

			holder = new PostGalleryViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (PostGalleryViewHolder) convertView.getTag();
		}
		
		int index = position * 2;
		
		Post leftPost = getPost(index);
		Post rightPost = getPost(index + 1);
		holder.setPosts(leftPost, rightPost);
		
		return convertView;
	}
	
	private Post getPost(int position) {
		// An index past the end yields null instead of throwing, which covers the empty right half
		// of the last row.
		return position < posts.size() 
			? posts.get(position) 
			: null;
	}

}
