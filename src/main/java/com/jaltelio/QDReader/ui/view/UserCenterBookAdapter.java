/*
 * Turns a JSON array of book records into list rows, each showing a cover, a name, an author, the
 * latest chapter with its relative time and an optional ranked extra line. The array belongs to a
 * BookStore_UserCenter_BookList. getCount sizes the list from that array. getView takes the
 * JSONObject at the row's position, inflates the row and tags it with a GalleryViewHolder on first
 * use, then binds each field from named keys. All shared state lives on the bookList: its
 * inflater, its activity (for dp conversion), its noImageMode flag and the data manager that loads
 * covers by BookId.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONObject;

/**
 * Builds one row per element of the owner's emptyPlaceholderBooks JSON array. The HD setting is
 * read only once, here, so a later change applies only to a new adapter.
 */
final class UserCenterBookAdapter extends BaseAdapter {
    /**
     * Source of the rows, and of the shared inflater, activity, noImageMode flag and data manager.
     */
    final BookStore_UserCenter_BookList bookList;
    /**
     * Set once in the constructor. It is true only when SettingHD reads "1" (case ignored); a
     * missing setting falls back to "0", which gives small covers.
     */
    boolean highDefinition;

    public UserCenterBookAdapter(BookStore_UserCenter_BookList userCenterBookList) {
        this.bookList = userCenterBookList;
        this.highDefinition = SettingAccess.getSetting(
                userCenterBookList.activity.getContext(),
                "SettingHD", "0").equalsIgnoreCase("1");
    }

    @Override
    public final int getCount() {
        // A null array counts as zero rows.
        if (bookList.emptyPlaceholderBooks != null) {
            // The count follows the array's current length, so after the array is replaced or
            // grown the list has to be told its data changed.
            return this.bookList.emptyPlaceholderBooks.length();
        }
        return 0;
    }

    /**
     * getItem and getItemId carry no data; rows are bound straight from the JSON array by
     * position.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView,
                              ViewGroup parent) {
        JSONObject book;
        // If the array can't resolve this index there is no book, and the row comes back as null.
        try {
            // An index past the array's end makes getJSONObject throw, and the catch turns that
            // into a null book.
            book = bookList.emptyPlaceholderBooks.getJSONObject(
                    position);
        } catch (Exception e) {
            e.printStackTrace();
            book = null;
        }

        if (book != null) {
            // The row view is inflated once and then reused through the holder tag. Holder field
            // names don't match the ids they hold: info holds the name view, name the author view
            // and author the chapter view. Check the ids before editing the binding below.
            if (convertView == null) {
                // The row is inflated without a parent, so the layout_ attributes on the layout's
                // root are not applied to it.
                convertView = bookList.inflater.inflate(R.layout.bookstore_booklist_item, null);
                // A holder is made only together with a new view, so the findViewById lookups run
                // once per inflated row, not on every bind.
                GalleryViewHolder viewHolder = new GalleryViewHolder();
                viewHolder.cover = ((ImageView) convertView
                        .findViewById(R.id.bookstore_booklist_item_cover));
                viewHolder.info = ((TextView) convertView
                        .findViewById(R.id.bookstore_booklist_item_name));
                viewHolder.name = ((TextView) convertView
                        .findViewById(R.id.bookstore_booklist_item_author));
                viewHolder.author = ((TextView) convertView
                        .findViewById(R.id.bookstore_booklist_item_chapter));
                viewHolder.updateTime = ((TextView) convertView
                        .findViewById(R.id.bookstore_booklist_item_time));
                viewHolder.extraText = ((TextView) convertView
                        .findViewById(R.id.bookstore_booklist_item_extra));
                viewHolder.status = ((TextView) convertView
                        .findViewById(R.id.bookstore_booklist_item_index));

                RelativeLayout.LayoutParams params;
                // The cover size is fixed only when the view is created: 120x150 dp in HD mode,
                // 40x50 dp otherwise. A recycled view keeps the size it was created with.
                if (this.highDefinition) {
                    params = new RelativeLayout.LayoutParams(
                            this.bookList.activity.dpToPx(120.0F), this.bookList.activity.dpToPx(150.0F));
                } else {
                    params = new RelativeLayout.LayoutParams(
                            this.bookList.activity.dpToPx(40.0F), this.bookList.activity.dpToPx(50.0F));
                }
                viewHolder.cover.setLayoutParams(params);
                convertView.setTag(viewHolder);
            }

            GalleryViewHolder viewHolder = (GalleryViewHolder) convertView
                    .getTag();
            // A missing key throws and stops binding partway. Fields set before it keep their new
            // values, and later fields on a recycled view keep an earlier row's text.
            try {
                viewHolder.name.setText("作者：" + book.getString("AuthorName"));

                // Shows whichever latest chapter, free or VIP, has the higher id. On a tie the VIP
                // chapter is shown.
                if (book.getInt("LastUpdateChapterID") > book
                        .getInt("LastVipUpdateChapterId")) {
                    // For LastUpdateChapterID 510 and LastVipUpdateChapterId 498, the free
                    // chapter's name and LastChapterUpdateTime are shown. For 498 and 510 the VIP
                    // pair is shown instead.
                    viewHolder.author.setText("最新："
                            + book.getString("LastUpdateChapterName"));
                    // org.json's getLong also accepts a numeric string. The value goes to
                    // DateUtil.relativeTime unchanged.
                    long time = book
                            .getLong("LastChapterUpdateTime");
                    viewHolder.updateTime
                            .setText(com.jaltelio.QDReader.support.DateUtil.relativeTime(time));
                } else {
                    viewHolder.author.setText("最新："
                            + book
                            .getString("LastVipUpdateChapterName"));
                    long time = book
                            .getLong("LastVipChapterUpdateTime");
                    viewHolder.updateTime
                            .setText(com.jaltelio.QDReader.support.DateUtil.relativeTime(time));
                }

                // In no-image mode the bundled default cover replaces the network load.
                if (this.bookList.noImageMode) {
                    viewHolder.cover.setImageResource(R.drawable.defaultcover);
                } else {
                    // Cover loading is handed to the list's data manager, with the BookId and this
                    // row's ImageView.
                    BookStore_UserCenter_BookList.getDataManager(bookList)
                            .loadCover(book.getInt("BookId"), viewHolder.cover);
                }

                viewHolder.info.setText(book.getString("BookName"));

                // Rows with ExtraName show the extra text and a 1-based rank, so position 0 shows
                // "1". Both views are hidden otherwise, because a recycled view may still show
                // them; 0 is VISIBLE and 8 is GONE.
                if (book.has("ExtraName")) {
                    viewHolder.extraText.setVisibility(View.VISIBLE);
                    viewHolder.status.setVisibility(View.VISIBLE);
                    // ExtraName and ExtraValue are joined with nothing between them, so any
                    // separator has to come from the data: "A:" and "12" give "A:12".
                    viewHolder.extraText.setText(new StringBuilder(
                            String.valueOf(book
                                    .getString("ExtraName"))).append(
                            book.getString("ExtraValue"))
                            .toString());
                    viewHolder.status.setText(String
                            .valueOf(position + 1));
                } else {
                    viewHolder.extraText.setVisibility(View.GONE);
                    viewHolder.status.setVisibility(View.GONE);
                }
                // Background and padding are set last, so a row whose binding threw on a missing
                // key skips them as well.
                convertView.setBackgroundResource(R.drawable.listitembg);

                // The padding is 10 dp on the left, 5 dp on top and bottom and none on the right,
                // and it is applied again on every bind.
                convertView.setPadding(this.bookList.activity.dpToPx(10.0F), bookList.activity.dpToPx(5.0F), 0,
                        bookList.activity.dpToPx(5.0F));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            convertView = null;
        }
        return convertView;
    }
}
