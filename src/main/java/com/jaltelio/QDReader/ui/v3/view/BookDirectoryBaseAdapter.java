/*
 * Lists the owner's chapter names as plain text rows, taking the count from owner.chapterNames on
 * every call so the list follows changes to that list. Item and id are both just the position.
 * Each row hides the group header, checkbox, download and time fields. The row whose position
 * equals owner.chapterIndex has its layout disabled.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader_C151460.R;

import java.text.SimpleDateFormat;

final class BookDirectoryBaseAdapter extends BaseAdapter
{
    final BookDirectoryView2 owner;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:MM:ss");
	Drawable icon;
	
    public BookDirectoryBaseAdapter(BookDirectoryView2 bookDirectoryView2) {
		super();
		this.owner = bookDirectoryView2;
		icon=owner.activity.getResources().getDrawable(R.drawable.icon_v);
	}

	public final int getCount()
    {
        return owner.chapterNames.size();
    }

    public final Object getItem(int position)
    {
        return position;
    }

    public final long getItemId(int position)
    {
        // Ids equal positions, so an id does not stay attached to a chapter if the names list
        // changes.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
    	BookDirectoryViewHolder holder;
    	
    	if (convertView == null) {
    		convertView = owner.inflater
					.inflate(R.layout.v3_bookdirectory_qd_item, null);
    		holder = new BookDirectoryViewHolder();
    		holder.chapterNameText = 
    				 (TextView) convertView
						.findViewById(R.id.txtChapterName);
    		holder.downloadText  = 
    				(TextView) convertView.findViewById(R.id.txtIsDownload);
    		holder.updateTimeText  = 
    				(TextView) convertView.findViewById(R.id.txtUpdateTime);
    		holder.groupText = (TextView) convertView.findViewById(R.id.bookdirectory_qd_group);
    		holder.itemLayout = 
    				(LinearLayout)convertView.findViewById(R.id.bookdirectory_qd_item);
    		holder.checkBox = (CheckBox)convertView.findViewById(R.id.cbx);
    		
    		convertView.setTag(holder);
    	} else {
    		holder = (BookDirectoryViewHolder) convertView.getTag();
    	}
       
    	holder.groupText.setVisibility(View.GONE);
    	holder.checkBox.setVisibility(View.GONE);
    	// String.valueOf keeps a null name from throwing; it shows as the text null.
    	holder.chapterNameText.setText(String.valueOf(owner.chapterNames.get(position)));
    	holder.downloadText.setVisibility(View.GONE);
    	holder.updateTimeText.setVisibility(View.GONE);
    	// Both branches are needed because rows are recycled: a view disabled for the chapterIndex
    	// row would otherwise stay disabled when reused for another position.
    	if(position == owner.chapterIndex)
    		holder.itemLayout.setEnabled(false);
    	else
    		holder.itemLayout.setEnabled(true);
        return convertView;
    }
}
