/*
 * Feeds a Gallery with one recommended-book card per JSON object in owner.topArray, reading the
 * fields BookName, AuthorName, Description, BookId and BookStatus. Cards are inflated once and
 * reused through a RecommendGridHolder kept in the view tag. Covers are loaded through the owner's
 * data helper.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader_C151460.R;

import org.json.JSONObject;

/**
 * Gallery adapter over owner.topArray; a null array counts as empty.
 */
public final class RecommendGalleryAdapter extends BaseAdapter {

	final BookStoreRecommendView owner;
	
	public RecommendGalleryAdapter(BookStoreRecommendView bookStoreRecommendView)
	{
		super();
		owner = bookStoreRecommendView;
	}
	public final int getCount() {
		return owner.topArray != null ? owner.topArray.length() : 0;
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup v) {
		JSONObject json = null;
		try {
			// A position without a JSON object is logged, and the method then returns null instead
			// of a view.
			json = owner.topArray.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (json == null) {
			return null;
		} else {
			RecommendGridHolder holder;
			if (view == null) {
				view = owner.inflater
						.inflate(R.layout.recommend_gallery_item,
								null);
				// Gallery children need Gallery.LayoutParams; this one fills the width and wraps
				// the height.
				view.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

								holder = new RecommendGridHolder(owner, (byte) 0);
				holder.coverImage = (ImageView) view
						.findViewById(R.id.recommend_header_cover);
				holder.infoText = (TextView) view
						.findViewById(R.id.book_infor);
				holder.nameText = (TextView) view
						.findViewById(R.id.book_name);
				holder.authorText = (TextView) view
						.findViewById(R.id.book_author);
				view.setTag(holder);
			} else {
				holder = (RecommendGridHolder) view.getTag();
			}
			
			// Every <br> is removed so the tags do not appear as text.
			holder.infoText.setText(json.optString("Description").replaceAll("<br>", ""));
			holder.nameText.setText(json.optString("BookName"));
			// optString yields an empty string for a missing key, which hides the author line; an
			// author A shows as A/著.
			if ( null != json.optString("AuthorName") && json.optString("AuthorName").length() > 0 )
			{
				holder.authorText.setVisibility(View.VISIBLE);
				holder.authorText
						.setText(new StringBuilder().append(
								json.optString("AuthorName")).append(
								"/著").toString());
			}
			else
			{
				holder.authorText.setVisibility(View.GONE);
			}
			
			// A positive BookId takes priority; otherwise the BookStatus text is passed as the
			// cover key. With neither, the cover image is left as it was.
			if ( json.optInt("BookId") > 0 )
			{
				BookStoreRecommendView.getDataHelper(owner).loadCover(json.optInt("BookId"), holder.coverImage);
			}
			else if ( null != json.optString("BookStatus") && json.optString("BookStatus").length() > 0  )
			{
				BookStoreRecommendView.getDataHelper(owner).loadCover(json.optString("BookStatus"), holder.coverImage);
			}
		}
		return view;
	}

}
