/*
 * Binds host.bookItems to rows of the finished-books list. A group is a run of adjacent items with
 * the same groupId, and a row starts a group when its groupId differs from the row before. Rows
 * are recycled without a holder, so every bind looks up its views and resets any state another row
 * may have left.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookModel;
import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader_C151460.R;

/**
 * Rows of the finished-books page from host.bookItems; the first row of each group shows the
 * group title, whose "more" opens the whole group (navClickListener, tag = row).
 */
final class CompleteBookAdapter extends BaseAdapter {
    final CompleteBookView host;

    CompleteBookAdapter(CompleteBookView host) {
        this.host = host;
    }

    @Override
    public final int getCount() {
        return host.bookItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return host.bookItems.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        BookModel book = (BookModel) host.bookItems.get(position);
        if (view == null)
            view = host.inflater.inflate(R.layout.bookstore_complete_view_item, null);
        // GroupIds 3, 3, 5 give titles at rows 0 and 2. If the same groupId appears again after a
        // different one, it gets a second title.
        boolean groupStart = position == 0 || ((BookModel) host.bookItems.get(position - 1)).groupId != book.groupId;
        View title = view.findViewById(R.id.recommend_title);
        title.setVisibility(groupStart ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.group_title)).setText(book.groupName);
        View more = view.findViewById(R.id.more);
        // Both the title and its more link carry the row index as their tag, so navClickListener
        // receives the position of the tapped row.
        more.setTag(Integer.valueOf(position));
        more.setOnClickListener(host.navClickListener);
        title.setTag(Integer.valueOf(position));
        title.setOnClickListener(host.navClickListener);
        // These parts of the item layout are not used here, so they are hidden on every bind,
        // recycled rows included.
        view.findViewById(R.id.add_book).setVisibility(View.GONE);
        view.findViewById(R.id.main_hot).setVisibility(View.GONE);
        view.findViewById(R.id.recommend_ad).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.bookstore_booklist_item_name)).setText("[" + book.categoryName + "]" + DateUtil.truncate(book.bookName, 8));
        ((TextView) view.findViewById(R.id.bookstore_booklist_item_author)).setText(book.authorName + " 著");
        ((TextView) view.findViewById(R.id.bookstore_booklist_item_chapter)).setText(DateUtil.stripHtml(book.description));
        ImageView cover = (ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
        // With noImageMode on, every cover is the built-in default and nothing is fetched.
        if (host.noImageMode)
            cover.setImageResource(R.drawable.defaultcover);
        else
            host.activityHelper.loadCover(book.bookId, cover);
        return view;
    }
}
