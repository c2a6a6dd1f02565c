/*
 * Feeds a Gallery with one card per entry of the host's channelArray. Each card shows a
 * description, book name, author and cover, and it reuses views through a ChannelGalleryHolder
 * kept in the view tag. Covers load through the host's presenter by BookId, so the adapter only
 * binds the text and asks for the image.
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
 * Gallery adapter over the host's channelArray JSON array. Item and id are both just the
 * position.
 */
public final class ChannelGalleryAdapter extends BaseAdapter{

	public ChannelGalleryAdapter(BookListHolderOwner host)
	{
		this.host = host;
	}
	

	/**
	 * All data is read from the host on every call, so a new channelArray appears once the gallery
	 * is told the data changed.
	 */
	private final BookListHolderOwner host;

	@Override
	public int getCount() {
		// A null array counts as zero items, so the gallery stays empty until the host sets
		// channelArray.
		return this.host.channelArray != null?this.host.channelArray.length():0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject json = null;
		try {
			json = this.host.channelArray.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(json == null)
			return null;
		ChannelGalleryHolder holder = null;
		if(convertView == null)
		{
			// Inflated without a parent, so layout params must be set here: full width, height
			// wrapping the content.
			convertView = this.host.inflater.inflate(R.layout.recommend_gallery_item, null);
			Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			// The byte 0 only selects the package-level constructor.
			holder = new ChannelGalleryHolder(this.host, (byte) 0);
			holder.coverView = (ImageView)convertView.findViewById(R.id.recommend_header_cover);
			holder.descView = (TextView)convertView.findViewById(R.id.book_infor);
			holder.authorView = (TextView)convertView.findViewById(R.id.book_name);
			holder.titleView = (TextView)convertView.findViewById(R.id.book_author);
			// The holder travels as the view's tag; recycled views rely on it being set here.
			convertView.setTag(holder);
		}else
		{
			holder = (ChannelGalleryHolder)convertView.getTag();
		}
		// Literal "<br>" tags are stripped from the description before display.
		holder.descView.setText(json.optString("Description").replaceAll("<br>", ""));
		holder.authorView.setText(json.optString("BookName"));
		// optString gives an empty string for a missing field, so a card with no author still
		// shows the suffix alone.
		holder.titleView.setText(json.optString("AuthorName") + "/著");
		
		// A missing BookId reads as 0 and is passed on as it is.
		BookListHolderOwner.getPresenter(this.host).loadCover(json.optInt("BookId"), holder.coverView);
		return convertView;
	}

}
