/*
 * Feeds the chapter list of DirectoryActivity and reads its data live from the activity's fields
 * instead of keeping its own copy. When the activity's bookId is positive, rows come from
 * chapterList as ChapterItem objects, each showing a VIP icon, download state and update time.
 * Otherwise rows are plain strings from titles, with the two status lines hidden. Row views are
 * recycled through a ChapterViewHolder stored as the view tag.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader_C151460.R;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ChapterListAdapter extends BaseAdapter {
	public ChapterListAdapter(DirectoryActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		Resources r = context.getResources();
		vipIcon = r.getDrawable(R.drawable.icon_v);
	}

	final DirectoryActivity activity;
	Drawable vipIcon;
	final LayoutInflater inflater;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Context context;

	@Override
	public final int getCount() {
		// getView makes the same bookId test, so the row count and the row contents come from the
		// same list.
		if (activity.bookId > 0) {
			return activity.chapterList.size();
		}
		return activity.titles.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself rather than a data object, because rows are looked up by
		// position in the activity's lists.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {

		ChapterViewHolder holder = null;

		// Only a freshly inflated row looks up its three text views; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bookdirectoryitem, null);
			holder = new ChapterViewHolder();
			holder.chapterNameView = (TextView) convertView
					.findViewById(R.id.txtChapterName);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.txtIsDownload);
			holder.updateTimeView = (TextView) convertView
					.findViewById(R.id.txtUpdateTime);
			convertView.setTag(holder);
		} else {
			holder = (ChapterViewHolder) convertView.getTag();
		}
		if (activity.bookId > 0) {
			ChapterItem item = (ChapterItem) activity.chapterList.get(position);

			holder.chapterNameView.setText(item.title);

			// The icon is cleared in the else branch because a recycled row may still carry the
			// VIP icon of an earlier chapter.
			if (item.vip == 1) {
				holder.chapterNameView.setCompoundDrawablesWithIntrinsicBounds(
						vipIcon, null, null, null);
				holder.chapterNameView.setCompoundDrawablePadding(6);
			} else {
				holder.chapterNameView.setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);
			}

			if (item.downloaded == 1) {
				holder.statusView.setText("已下载");
			} else {
				holder.statusView.setText("未下载");
			}

			// A zero updateTime leaves the line empty; any other value is read as epoch
			// milliseconds and formatted with dateFormat.
			if (item.updateTime == 0) {
				holder.updateTimeView.setText("");
			} else {
				Date date = new Date(item.updateTime);
				holder.updateTimeView.setText("更新时间:" + dateFormat.format(date));
			}
		} else {
			holder.chapterNameView.setText((CharSequence) activity.titles.get(position));
			holder.statusView.setVisibility(View.GONE);
			holder.updateTimeView.setVisibility(View.GONE);
		}
		// The row at the activity's currentPosition is disabled, and every other row is re-enabled
		// so that a recycled view does not stay disabled.
		if (position == activity.currentPosition) {
			convertView.setEnabled(false);
		} else {
			convertView.setEnabled(true);
		}
		return convertView;
	}
}
