/*
 * Page-change listener of the shelf's category pager. On each selection it stores the category id,
 * updates the tab highlight and page states, tells the optional page listener, and replays the tab
 * strip's fade animations.
 */
package com.jaltelio.QDReader.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookItem;

/**
 * The shelf pager moved to another category: the choice is kept (SettingWhitchBookView), the tab
 * strip shows briefly with the new tab highlighted, and the activity's title follows.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final BooksViewPage page;

	PageChangeListener(BooksViewPage page) {
		this.page = page;
	}

	@Override
	public final void onPageSelected(int position) {
		// bookList is indexed by pager position, so its order must match the pager's pages.
		BookItem item = (BookItem) page.bookList.get(position);
		SettingAccess.putSetting(page.activity.getDataAccess(), "SettingWhitchBookView", String.valueOf(item.id));
		page.highlightTab();
		page.updatePageStates(position);
		if (page.listener != null)
			page.listener.onPageChanged(position);
		// The strip is shown and faded in, then the fade-out is started with a 1500 ms offset, so
		// the strip hides about 1.5 s after the page change.
		page.categoryScroll.setVisibility(View.VISIBLE);
		page.categoryScroll.startAnimation(page.fadeInAnim);
		page.fadeOutAnim.setStartOffset(1500L);
		page.categoryScroll.startAnimation(page.fadeOutAnim);
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
