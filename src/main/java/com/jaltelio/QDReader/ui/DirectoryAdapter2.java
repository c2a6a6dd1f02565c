/*
 * Shows a fixed Bookmark array in the directory list, reusing the chapter row layout and
 * ChapterViewHolder. Each row shows the chapter name, reading progress as a percentage and the
 * creation time. The public items array is read by the click and context-menu listeners to map a
 * row position back to its Bookmark.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader_C151460.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DirectoryAdapter2 extends ArrayAdapter {

	public DirectoryAdapter2(DirectoryActivity activity, Context context,
			Bookmark[] objects) {
		// The built-in simple layout passed to the superclass is not used for display, because
		// getView inflates its own row layout.
		super(context, android.R.layout.simple_list_item_1, objects);
		this.activity = activity;
		this.context = context;
		this.items = objects;
		inflater = LayoutInflater.from(context);
	}

	final DirectoryActivity activity;
	final LayoutInflater inflater;
	public Bookmark[] items;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Context context;

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {

		ChapterViewHolder holder = null;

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
		Bookmark item = (Bookmark) items[position];

		holder.chapterNameView.setText(item.chapterName);

		// progress is a fraction scaled by 100 and shown with two decimals; for example, 0.1234
		// becomes "12.34%" and 0.5 becomes "50.00%".
		DecimalFormat df = new DecimalFormat("0.00");
		String progressStr = df.format(item.progress * 100f) + "%";
		
		// createTime is read as epoch milliseconds.
		Date date = new Date(item.createTime);
		holder.statusView.setText("进度:" + progressStr);
		holder.updateTimeView.setText("创建时间:" + dateFormat.format(date));
		return convertView;
	}
}
