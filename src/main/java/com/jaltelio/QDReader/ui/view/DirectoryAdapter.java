/*
 * Binds BookDirectoryView's chapter list to rows and gives the pinned-header base group positions
 * and names. Each row shows the chapter name, an icon when isVip is 1, a download label and the
 * update time. getGroupPosition and getChapterPosition map between chapters and volumes in both
 * directions and fall back to index 0 when nothing matches. Header binding and header fading both
 * read the volume name through that mapping.
 */
package com.jaltelio.QDReader.ui.view;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ChapterGroup;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader_C151460.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter for the book's chapter directory. Rows come from the view's chapters and group headers
 * from its items (volumes); the two are matched by volume code, ignoring case.
 */
final class DirectoryAdapter extends PinnedHeaderAdapter {

	final BookDirectoryView directoryActivity;
	LayoutInflater inflater;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Drawable verifiedIcon;

	public DirectoryAdapter(BookDirectoryView activity) {
		directoryActivity = activity;
		inflater = LayoutInflater.from(directoryActivity.getContext());
		verifiedIcon  = directoryActivity.getResources().getDrawable(R.drawable.icon_v);
	}

	@Override
	public final int getCount() {
		return directoryActivity.chapters.size();
	}

	@Override
	public final Object getItem(int position) {
		return getChapterItem(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	private ChapterItem getChapterItem(int position) {
		return (ChapterItem) directoryActivity.chapters.get(position);
	}

	@Override
	protected final void bindGroupHeader(View convertView, int position,
			boolean exists) {
		// When exists is false the in-row header is hidden, so a recycled row does not keep an
		// earlier volume label.
		if (exists) {
			convertView.findViewById(R.id.bookdirectory_qd_group).setVisibility(
					View.VISIBLE);
			((TextView) convertView.findViewById(R.id.bookdirectory_qd_group))
					.setText(getGroupNames()[getGroupPosition(position)]);
		} else {
			convertView.findViewById(R.id.bookdirectory_qd_group).setVisibility(
					View.GONE);
		}

	}

	@Override
	public final View getItemView(int position, View convertView) {
		ChapterViewHolder2 holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.bookdirectory_qd_item, null);
				holder = new ChapterViewHolder2();

				holder.nameView = ((TextView) convertView
						.findViewById(R.id.txtChapterName));
				holder.downloadView = ((TextView) convertView
						.findViewById(R.id.txtIsDownload));
				holder.updateTimeView = ((TextView) convertView
						.findViewById(R.id.txtUpdateTime));
				holder.groupView = (TextView) convertView
						.findViewById(R.id.bookdirectory_qd_group);
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.bookdirectory_qd_item);
				convertView.setTag(holder);
			} else {
				holder = (ChapterViewHolder2) convertView.getTag();
			}
			ChapterItem chapter = getChapterItem(position);
			holder.nameView.setText(chapter.chapterName);
			if (chapter.isVip == 1) {
			    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(verifiedIcon, null, null, null);
			    holder.nameView.setCompoundDrawablePadding(6);
			}else{
			    // Cleared explicitly because a recycled row may still carry the icon from a VIP
			    // chapter.
			    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			//取出该章节的下载状态值
			String downloadState = "";
			if (chapter.downloadState == 1)
				downloadState = "已下载";
			else
				downloadState = "未下载";
			holder.downloadView.setText(downloadState);
			//取出该章节的更新时间
			if (chapter.updateTime == 0) 
				holder.updateTimeView.setText("");
			else {
				// A zero updateTime leaves the text blank; any other value is read as epoch
				// milliseconds and formatted in the default time zone.
				Date d = new Date(chapter.updateTime); 
				holder.updateTimeView.setText("更新时间:" + sdf.format(d));
			}
			// The book's directory has no open chapter (-1), so every row is enabled; recycled
			// views keep their old state, hence the explicit call.
			if (position == -1) {
				holder.itemLayout.setEnabled(false);
			} else {
				holder.itemLayout.setEnabled(true);
			}
	
		return convertView;

	}

	/**
	 * Fades the floating header by applying alpha to the background and to the top byte of a black
	 * text color, e.g. alpha 128 gives 0x80000000, half-transparent black, and 255 gives opaque
	 * black.
	 */
	@Override
	public final void applyHeaderAlpha(View convertView, int position,
			int alpha) {
		
		((TextView) convertView)
				.setText(getGroupNames()[getGroupPosition(position)]);
		((TextView) convertView).getBackground().setAlpha(alpha);
		((TextView) convertView).setTextColor(alpha << 24);
	}

	/**
	 * Clamps the group index into range, e.g. 5 with three volumes becomes 2. It then returns the
	 * first chapter whose volume code matches, ignoring case, or 0 if none does. It needs at least
	 * one volume, because an empty list clamps to -1.
	 */
	@Override
	public final int getChapterPosition(int groupPosition) {
		if (groupPosition < 0) {
			groupPosition = 0;
		}
		if (groupPosition >= directoryActivity.items.size()) {
			groupPosition = directoryActivity.items.size() - 1;
		}
		ChapterGroup group = (ChapterGroup) directoryActivity.items
				.get(groupPosition);
		for (int i = 0; i < directoryActivity.chapters.size(); i++) {
			if (group.volumeCode
					.equalsIgnoreCase(((ChapterItem) directoryActivity.chapters.get(i)).volumeCode)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns the first volume whose code matches the chapter's, ignoring case; a chapter with no
	 * matching volume maps to group 0 and shows the first volume's name.
	 */
	@Override
	public final int getGroupPosition(int chapterPosition) {
		ChapterItem item = (ChapterItem) directoryActivity.chapters
				.get(chapterPosition);
		for (int i = 0; i < directoryActivity.items.size(); i++) {
			if (((ChapterGroup) directoryActivity.items.get(i)).volumeCode
					.equalsIgnoreCase(item.volumeCode)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Builds a fresh array on each call, index-aligned with items, so
	 * getGroupNames()[getGroupPosition(p)] names the volume matched for chapter p.
	 */
	private String[] getGroupNames() {
		String[] str = new String[directoryActivity.items
				.size()];
		for (int i = 0; i < directoryActivity.items.size(); i++) {
			str[i] = ((ChapterGroup) directoryActivity.items.get(i)).volumeName;
		}
		return str;
	}

}
