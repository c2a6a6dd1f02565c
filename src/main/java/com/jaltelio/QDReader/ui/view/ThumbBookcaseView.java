/*
 * Thumbnail bookcase page for one shelf group, holding a pull-to-refresh book list and an
 * empty-state panel. startLoading shows a progress bar and runs LoadDataRunnable on a new thread,
 * which fills bookList through loadBooks. ThumbHandler then merges any fetchedList, points
 * displayList at bookList, creates the adapter on first use and updates the empty panel. refresh
 * and setBooks later swap displayList and repeat the notify and empty-panel steps. The empty text,
 * button and refresh switch depend on the owner's sourceType and the group id.
 */
package com.jaltelio.QDReader.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

public final class ThumbBookcaseView extends RelativeLayout {
	BaseActivity activity;

	/**
	 * 书柜分组
	 */
	BookItem group;

	/**
	 * Created along with the view, so it handles messages on the looper of the thread that built
	 * the view; the loader thread reports completion through it.
	 */
	Handler handler = new ThumbHandler(this);

	/**
	 * Reset to 0 at the start of every loadBooks call.
	 */
	int loadPosition = 0;

	BooksViewPage owner;

	/**
	 * 书籍列表
	 */
	PullToRefreshListView listView;
	public ThumbBookAdapter adapter;

	/**
	 * 无书籍时提示
	 */
	LinearLayout emptyLayout;
	TextView emptyText;
	Button emptyButton;
	/**
	 * bookList holds the loaded books, while displayList is the list last chosen for display:
	 * either bookList or one passed to setBooks.
	 */
	ArrayList<BookItem2> bookList;
	ArrayList<BookItem2> displayList;

	/**
	 * 加载后合并进书籍列表的书籍
	 */
	ArrayList<BookItem2> fetchedList;
	ProgressBar loadingBar;

	private Bitmap splitBitmap;

	/**
	 * 缩略图书柜
	 */
	public ThumbBookcaseView(BaseActivity activity, BooksViewPage owner, BookItem group) {
		super(activity);
		this.activity = activity;
		this.group = group;
		this.owner = owner;

		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// init UI
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity)
				.inflate(R.layout.booksview_thumb, null);
		this.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		this.listView = (PullToRefreshListView) layout.findViewById(R.id.lst_qdbookcase_thumb);
		this.listView.setRefreshEnabled(true);
		this.emptyLayout = (LinearLayout) layout.findViewById(R.id.booksview_thumb_empty);
		this.emptyText = (TextView) layout.findViewById(R.id.booksview_thumb_empty_text);
		this.emptyButton = (Button) layout.findViewById(R.id.booksview_thumb_empty_button);
		this.loadingBar = (ProgressBar) layout.findViewById(R.id.booksview_thumb_loading);

		// Source type 0 keeps pull-to-refresh and points the user to the book library, with its
		// own wording for group 0. Any other source only suggests importing local books, so
		// refresh is turned off.
		if (owner.sourceType == 0) {
			if (group.id == 0) {
				this.emptyText.setText("您还没有开始看书,去星河书库看看吧");
			} else {
				this.emptyText.setText("本书架暂无书籍,去星河书库看看吧");
			}
			this.listView.setRefreshEnabled(true);
		} else {
			this.emptyText.setText("本书架暂无书籍,请导入本地书籍");
			this.listView.setRefreshEnabled(false);
		}
		this.listView.setPullEnabled(true);
		this.listView.setOnRefreshListener(new SyncListener(this));

		EmptyButtonClickListener2 clickListener = new EmptyButtonClickListener2(this);
		this.emptyButton.setOnClickListener(clickListener);
	}

	/**
	 * Called from the loader thread and replaces bookList outright. Group -100 takes every book
	 * from data access. Any other group builds a query from the app, the group id, the owner's
	 * sourceType and categoryName, then loads books by it with -1 as the second argument.
	 */
	static void loadBooks(ThumbBookcaseView thumbBookcaseView) {
		thumbBookcaseView.loadPosition = 0;

		String bookIds = null;
		if (thumbBookcaseView.group.id == -100) {
			thumbBookcaseView.bookList = thumbBookcaseView.activity.getDataAccess().getAllBooks();
		} else {
			bookIds = BookShelfHelper.buildBookQuery(thumbBookcaseView.activity.app, thumbBookcaseView.group.id,
					thumbBookcaseView.owner.sourceType, thumbBookcaseView.owner.categoryName);
			thumbBookcaseView.bookList = thumbBookcaseView.activity.getDataAccess().getBooks(bookIds, -1L);
		}
	}

	/**
	 * The spinner is shown on the calling thread before the loader starts; ThumbHandler hides it
	 * once message 0 is handled.
	 */
	public final void startLoading() {
		this.loadingBar.setVisibility(View.VISIBLE);
		new Thread(new LoadDataRunnable(this)).start();
	}

	/**
	 * Does nothing until the adapter exists, which happens only once the first load is handled.
	 * With no rows, the list hides and the empty panel shows. For source 0, group -2 gets a button
	 * and other groups hide it; other sources always show the import button and keep refresh off.
	 */
	public final void updateEmptyView() {
		if (this.adapter != null) {
			if (this.adapter.getCount() == 0) {
				this.emptyLayout.setVisibility(View.VISIBLE);
				this.listView.setVisibility(View.GONE);

				if (this.owner.sourceType == 0) {
					if (this.group.id == 0) {
						this.emptyText.setText("您还没有开始看书,去星河书库看看吧");
					} else {
						this.emptyText.setText("本书架暂无书籍,去星河书库看看吧");
					}
					this.listView.setRefreshEnabled(true);
					if (this.group.id == -2) {
						this.emptyButton.setVisibility(View.VISIBLE);
						this.emptyButton.setText("查看完本特惠");
					} else
						this.emptyButton.setVisibility(View.GONE);
				} else {
					this.emptyButton.setVisibility(View.VISIBLE);
					this.emptyButton.setText("导入书籍");
					this.emptyText.setText("本书架暂无书籍,请导入本地书籍");
					this.listView.setRefreshEnabled(false);
				}
			} else {
				this.emptyLayout.setVisibility(View.GONE);
				this.listView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Decoded lazily and decoded again if it was recycled, so callers get a bitmap that is not
	 * recycled.
	 */
	public final Bitmap getSplitBitmap() {
		if ((this.splitBitmap == null) || (this.splitBitmap.isRecycled()))
			this.splitBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.split);
		return this.splitBitmap;
	}

	/**
	 * Restores the loaded bookList after setBooks has shown a different list.
	 */
	public final void refresh() {
		this.displayList = this.bookList;
		notifyAdapter();
		updateEmptyView();
	}

	/**
	 * Lets ThumbHandler reach the private notifyAdapter.
	 */
	static void refreshAdapter(ThumbBookcaseView thumbBookcaseView) {
		thumbBookcaseView.notifyAdapter();
	}

	private void notifyAdapter() {
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	/**
	 * Only displayList is replaced; bookList keeps the loaded books so refresh can bring them
	 * back.
	 */
	public final void setBooks(ArrayList<BookItem2> books) {
		this.displayList = books;
		notifyAdapter();
		updateEmptyView();
	}

	public final void setRefreshEnabled(boolean enabled) {
		this.listView.setRefreshEnabled(enabled);
	}
}
