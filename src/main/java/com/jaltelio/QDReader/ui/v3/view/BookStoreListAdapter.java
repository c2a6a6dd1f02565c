/*
 * Adapts the owner's shared booksArray of JSON book objects to ranking rows, reading the array
 * afresh on every call so a replaced array shows after a notify. Rows are recycled, and each
 * getView pass rewrites every field, visibility, cover and tag, so nothing from a row's previous
 * book stays on screen. Cover loading goes to owner.dataLoader unless the owner is in no-image
 * mode.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONObject;

/**
 * Rows of a ranking list from owner.booksArray: name, author, description, the ranking value
 * (ExtraName + ExtraValue), word count and cover; the add button's tag is the row.
 */
final class BookStoreListAdapter extends BaseAdapter {
    final BookStoreBookListView owner;

    BookStoreListAdapter(BookStoreBookListView owner) {
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        // A null array counts as empty, so the list can be attached before the first reply
        // arrives.
        return owner.booksArray == null ? 0 : owner.booksArray.length();
    }

    @Override
    public final Object getItem(int position) {
        return owner.booksArray.optJSONObject(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        JSONObject book = owner.booksArray.optJSONObject(position);
        // A new row is inflated only when no recycled view is offered.
        if (view == null)
            view = owner.inflater.inflate(R.layout.bookstore_booklist_item, null);
        ((TextView) view.findViewById(R.id.bookstore_booklist_item_name)).setText(DateUtil.truncate(book.optString("BookName"), 8));
        ((TextView) view.findViewById(R.id.bookstore_booklist_item_author)).setText("作者: " + book.optString("AuthorName"));
        ((TextView) view.findViewById(R.id.bookstore_booklist_item_chapter)).setText(book.optString("Description"));
        TextView extra = (TextView) view.findViewById(R.id.bookstore_booklist_item_extra);
        // The extra line is hidden when the book has no ExtraName key, yet its text is still set
        // from ExtraName followed by ExtraValue.
        extra.setVisibility(book.has("ExtraName") ? View.VISIBLE : View.GONE);
        extra.setText(book.optString("ExtraName") + book.optString("ExtraValue"));
        TextView index = (TextView) view.findViewById(R.id.bookstore_booklist_item_index);
        // The rank is one-based: position 0 shows 1, position 9 shows 10.
        index.setText(String.valueOf(position + 1));
        TextView words = (TextView) view.findViewById(R.id.bookstore_booklist_item_wordcount);
        words.setText(DateUtil.formatCount(book.optInt("WordsCount")));
        ImageView cover = (ImageView) view.findViewById(R.id.bookstore_booklist_item_cover);
        // In no-image mode every row gets the default cover and nothing is fetched.
        if (owner.noImageMode)
            cover.setImageResource(R.drawable.defaultcover);
        else
            owner.dataLoader.loadCover(book.optInt("BookId"), cover);
        View add = view.findViewById(R.id.add_book);
        // The position goes on the add button as its tag so the single shared
        // owner.tagClickListener can tell which book was tapped.
        add.setTag(Integer.valueOf(position));
        add.setOnClickListener(owner.tagClickListener);
        return view;
    }
}
