/*
 * Three notifications, two carrying a page index and one a user chapter id; each implementer
 * decides the handling.
 */
package com.jaltelio.QDReader.ui.textread;

/**
 * What the reader screen does when TextReadPresenter reports a change.
 */
public interface TextReadCallback
{
	void onPageChanged(int pageIndex);

	void onChapterLoaded(int pageIndex);

	void onPositionChanged(int userChapterId);
}
