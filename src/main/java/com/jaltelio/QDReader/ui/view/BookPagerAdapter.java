/*
 * Pager adapter that shows one page per entry in the owner's book list. Each page is built on
 * demand: a thumbnail bookcase when the owner's selectedPosition is 0, and a list view otherwise.
 * Both kinds start their own background load as soon as they are created. The page the pager marks
 * as primary is passed back to the owner as its current page view. Each page view is also its
 * pager key, so destroying a page just removes that view.
 */
package com.jaltelio.QDReader.ui.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaltelio.QDReader.model.BookItem;

final class BookPagerAdapter extends PagerAdapter {

	private BookPagerAdapter(BooksViewPage owner) {
		this.owner = owner;
	}

	@Override
	public final int getCount() {
		// A null list counts as zero pages, so the pager stays empty until the owner's list is
		// set.
		return this.owner.bookList == null ? 0 : this.owner.bookList.size();
	}

	/** The category list may have changed: the pager takes the new page count. */
	public final void refreshAll() {
		notifyDataSetChanged();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		BookItem bookItem = (BookItem) owner.bookList.get(position);
		Object usingView;
		if (owner.selectedPosition == 0) {
			ThumbBookcaseView thumbView = new ThumbBookcaseView(owner.activity, owner, bookItem);
			thumbView.startLoading();
			((ViewPager) container).addView(thumbView, 0);
			usingView = thumbView;
		} else {
			BooksListView booksListView = new BooksListView(owner.activity, owner, bookItem);
			((ViewPager) container).addView(booksListView, 0);
			booksListView.startLoading();
			usingView = booksListView;
		}
		return usingView;
	}

	@Override
	public final void setPrimaryItem(View container, int position, Object object) {
		BooksViewPage.setCurrentPageView(owner, (View) object);
	}
	
	  @Override
	  public final void destroyItem(View view, int position, Object object)
	  {
	    ((ViewPager)view).removeView((View)object);
	  }

	BookPagerAdapter(BooksViewPage owner, byte unused) {
		this(owner);
	}

	final BooksViewPage owner;
}
