/*
 * Feeds the owning BookStoreRecommendView's bannerArray to a Gallery, one row per JSON element,
 * and reuses rows through a RecommendGalleryHolder kept in the view tag. Each row shows a
 * description with break tags removed, the book name and the author with a suffix. The cover is
 * loaded by book id through the owner's dataLoader.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader_C151460.R;

import org.json.JSONObject;

public final class RecommendGalleryAdapter extends BaseAdapter {
	final BookStoreRecommendView owner;

	public RecommendGalleryAdapter(BookStoreRecommendView bookstorerecommendview) {
		this.owner = bookstorerecommendview;
	}

	/**
	 * A null bannerArray yields zero items instead of throwing.
	 */
	public final int getCount() {
		int i;
		if (this.owner.bannerArray != null) {
			i = this.owner.bannerArray.length();
		} else {
			i = 0;
		}
		return i;
	}

	public final Object getItem(int i) {
		return Integer.valueOf(i);
	}

	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int position, View view, ViewGroup viewgroup) {
		JSONObject object;
		try {
			object = owner.bannerArray.getJSONObject(position);
		} catch (Exception e) {
			// When an element cannot be read, getView returns null instead of a recycled row.
			e.printStackTrace();
			object = null;
		}
		if (object != null) {
			RecommendGalleryHolder holder;
			if (view == null) {
				view = owner.inflater.inflate(R.layout.recommend_gallery_item, null);
                // New rows fill the gallery's width and wrap their content's height.
                view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.WRAP_CONTENT));
                holder = new RecommendGalleryHolder(owner, (byte) 0);
                holder.coverImage = (ImageView)view.findViewById(R.id.recommend_header_cover);
                holder.descriptionText = (TextView)view.findViewById(R.id.book_infor);
                holder.nameText = (TextView)view.findViewById(R.id.book_name);
                holder.authorText = (TextView)view.findViewById(R.id.book_author);
                view.setTag(holder);
			}
			holder = (RecommendGalleryHolder) view.getTag();
			// Example: "a<br>b" becomes "ab"; only the literal tag text is removed.
			holder.descriptionText.setText(object.optString("Description").replaceAll("<br>", ""));
			holder.nameText.setText(object.optString("BookName"));
			holder.authorText.setText((new StringBuilder(String.valueOf(object.optString("AuthorName")))).append("/著").toString());
			// A missing BookId is passed to the loader as 0.
			owner.dataLoader.loadCover(object.optInt("BookId"), holder.coverImage);
		} else {
			view = null;
		}
		return view;
	}
}
