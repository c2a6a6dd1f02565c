/*
 * Handles taps on the directory list in two modes picked by owner.isEditMode: building the
 * chapterItems selection or moving the reader to the chapter.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.ChapterItem;

/**
 * A chapter row: in edit mode it is ticked or unticked for "download again"; otherwise the reader
 * jumps to it and the panel closes. The list has one header row before the chapters.
 */
final class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
	final BookDirectoryView owner;

	DirectoryItemClickListener(BookDirectoryView owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		int index = position - owner.directoryList.getHeaderViewsCount();
		// Header taps give a negative index and taps past the adapter's count give an index too
		// large; both are ignored.
		if (index < 0 || index >= owner.adapter.getCount())
			return;
		ChapterItem chapter = (ChapterItem) owner.adapter.getItem(index);
		if (owner.isEditMode) {
			// Membership is checked by chapterId through findChapterIndex, so a tap toggles the
			// chapter: present is removed, absent is added.
			int selected = BookDirectoryView.findChapterIndex(owner, chapter.chapterId);
			if (selected >= 0)
				owner.chapterItems.remove(selected);
			else
				owner.chapterItems.add(chapter);
			owner.adapter.notifyDataSetChanged();
		} else {
			// The reader's target is the chapter's index in activity.chapterList; indexOf gives -1
			// when the adapter's item is not found in that list.
			owner.activity.jumpToPage(owner.activity.chapterList.indexOf(chapter));
		}
	}
}
