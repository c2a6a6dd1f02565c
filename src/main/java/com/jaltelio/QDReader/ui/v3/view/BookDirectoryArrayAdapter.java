/*
 * Renders bookmark rows in a chapter-directory list, one row per element of the chapters array
 * given at construction. Each row shows the bookmark's chapter name, its reading progress as a
 * percentage and its creation time, with the group header hidden. Inflated rows are reused through
 * a BookDirectoryViewHolder kept in the view's tag.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader_C151460.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

final class BookDirectoryArrayAdapter extends ArrayAdapter<Bookmark> {

	final BookDirectoryView2 owner;
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Context context;
	/**
	 * getView reads this array directly by position, so it must be the same array passed to the
	 * ArrayAdapter superclass, whose count decides which positions are requested.
	 */
	public Bookmark[] chapters;
	final LayoutInflater inflater;

	public BookDirectoryArrayAdapter(BookDirectoryView2 bookDirectoryView2,
			Context context, Bookmark[] chapters) {
		super(context, android.R.layout.simple_list_item_1, chapters);
		this.owner = bookDirectoryView2;
		this.context = context;
		this.chapters = chapters;
		inflater = LayoutInflater.from(context);
	}

	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		BookDirectoryViewHolder holder;
		
		// Only a fresh row pays for inflation and view lookups; a recycled row already carries its
		// holder in the tag.
		if (convertView == null) {
			convertView = inflater
							.inflate(R.layout.v3_bookdirectory_qd_item, null);
			holder = new BookDirectoryViewHolder();
			holder.chapterNameText = 
					(TextView) convertView
							.findViewById(R.id.txtChapterName);
			holder.downloadText = 
					(TextView) convertView.findViewById(R.id.txtIsDownload);
			holder.updateTimeText = 
					(TextView) convertView.findViewById(R.id.txtUpdateTime);
			holder.groupText = (TextView) convertView.findViewById(R.id.bookdirectory_qd_group);
			holder.itemLayout = 
					(LinearLayout)convertView.findViewById(R.id.bookdirectory_qd_item);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.cbx);
			convertView.setTag(holder);
		}
		else
		{
			holder = (BookDirectoryViewHolder) convertView.getTag();
		}
		
		Bookmark chapter = chapters[position];
		holder.chapterNameText.setText(chapter.chapterName);
		
		String strPercent;
		StringBuilder stringBuilder = new StringBuilder();
		DecimalFormat df = new DecimalFormat("0.00");
		// Progress is scaled by 100 and kept to two decimals, so a progress of 0.5 shows as
		// 50.00%.
		strPercent = stringBuilder.append(df.format(chapter.progress*100)).append("%").toString();
		
		holder.groupText.setVisibility(View.GONE);
		// createTime is read as milliseconds since the epoch.
		Date date = new Date(chapter.createTime);
		holder.downloadText.setText("进度:" + strPercent);
		holder.updateTimeText.setText(dateFormat.format(date));
		return convertView;
	}
}
