/*
 * Feeds the directory list from the owning view's state, taking either its reversed copy or the
 * activity's chapter list as chosen by isDescending on every call. Each row finds its volume by a
 * linear search over volumeList and shows the heading only where the volume differs from the row
 * above. The state mark, VIP label, edit checkbox and highlight color are recomputed on every
 * bind, so recycled rows carry nothing over.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ChapterGroup;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

/**
 * The online book's chapters in the reader's directory (descending when the view says so), with
 * the volume name over the first chapter of each volume and a state mark: VIP not bought, bought,
 * downloaded, leased or expired. In edit mode each row has a box for "download again".
 */
final class BookDirectoryAdapter extends BaseAdapter {
	final BookDirectoryView owner;
	boolean readOnly = false;
	boolean showFreeHeader = false;

	BookDirectoryAdapter(BookDirectoryView owner) {
		this.owner = owner;
	}

	private ArrayList list() {
		ArrayList chapters = owner.isDescending ? owner.reversedChapters : owner.activity.chapterList;
		// A missing list yields a fresh empty list, so the count is 0 instead of an error.
		return chapters != null ? chapters : new ArrayList();
	}

	@Override
	public final int getCount() {
		return list().size();
	}

	@Override
	public final Object getItem(int position) {
		return list().get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	private String volumeName(ChapterItem chapter) {
		if (owner.volumeList != null) {
			for (int i = 0; i < owner.volumeList.size(); i++) {
				ChapterGroup group = (ChapterGroup) owner.volumeList.get(i);
				if (chapter.volumeCode.equals(group.volumeCode))
					return group.volumeName;
			}
		}
		// Chapters whose volume code matches no group share one fallback name, so they still group
		// together.
		return "\u6b63\u6587";
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		BookDirectoryViewHolder holder;
		if (convertView == null) {
			convertView = owner.inflater.inflate(R.layout.v3_bookdirectory_qd_item, null);
			holder = new BookDirectoryViewHolder();
			holder.chapterNameText = (TextView) convertView.findViewById(R.id.txtChapterName);
			holder.downloadText = (TextView) convertView.findViewById(R.id.txtIsDownload);
			holder.updateTimeText = (TextView) convertView.findViewById(R.id.txtUpdateTime);
			holder.groupText = (TextView) convertView.findViewById(R.id.bookdirectory_qd_group);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.bookdirectory_qd_item);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbx);
			convertView.setTag(holder);
		} else {
			holder = (BookDirectoryViewHolder) convertView.getTag();
		}
		ArrayList chapters = list();
		ChapterItem chapter = (ChapterItem) chapters.get(position);
		holder.chapterNameText.setText(chapter.chapterName);
		String group = volumeName(chapter);
		// E.g. rows in volumes A, A, B show headings on rows 0 and 2.
		boolean newGroup = position == 0 || !group.equals(volumeName((ChapterItem) chapters.get(position - 1)));
		holder.groupText.setVisibility(newGroup ? View.VISIBLE : View.GONE);
		holder.groupText.setText(group);
		// State 2 takes priority over state 1 and VIP; such a chapter shows the leasing text until
		// expireTime passes the current clock in milliseconds, then the expired text.
		if (chapter.downloadState == 2) {
			holder.downloadText.setText(chapter.expireTime > System.currentTimeMillis() ? owner.leasingText : owner.expiredText);
		} else if (chapter.downloadState == 1) {
			holder.downloadText.setText(owner.downloadIcon);
		} else if (chapter.isVip == 1) {
			holder.downloadText.setText(owner.buyDownloadIcon);
		} else {
			holder.downloadText.setText("");
		}
		holder.updateTimeText.setText(chapter.isVip == 1 ? "VIP" : "");
		holder.checkBox.setVisibility(owner.isEditMode ? View.VISIBLE : View.GONE);
		// The box is ticked only in edit mode, and only when the chapter id is found among the
		// view's chapterItems.
		holder.checkBox.setChecked(owner.isEditMode && owner.chapterItems != null
				&& BookDirectoryView.findChapterIndex(owner, chapter.chapterId) >= 0);
		// In descending mode currentPosition is passed through reverseIndexOf before it is
		// compared with the row position, so the highlight lands on the right row in both orders.
		int current = owner.isDescending ? BookDirectoryView.reverseIndexOf(owner, owner.currentPosition) : owner.currentPosition;
		holder.chapterNameText.setTextColor(position == current ? 0xFFCC3300 : 0xFF333333);
		return convertView;
	}
}
