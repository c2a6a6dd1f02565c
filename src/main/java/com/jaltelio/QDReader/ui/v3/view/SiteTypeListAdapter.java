/*
 * Binds the host BookStoreRecommendView's featuredBooks list of BookModel items to rows grouped by
 * groupId. A group header with a "more" link shows only on the first row of each group. Each
 * getView call stores the row's book in host.selectedBook and fills this adapter's three String
 * fields as scratch, so after a bind both hold the last bound row's values, not a user's choice.
 * Rows are recycled through a BookDetailViews holder in the view tag. The add, more, header and
 * book views each carry the row's position as a tag next to the host's click listeners.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookModel;
import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader_C151460.R;

final class SiteTypeListAdapter extends BaseAdapter
{
    public SiteTypeListAdapter(BookStoreRecommendView host)
    {
        this.host = host;
        // An absent setting defaults to "0", which counts as off; only "1" turns it on.
        useHdCover = SettingAccess.getSetting(host.activity.getContext(), "SettingHD", "0").equalsIgnoreCase("1");
    }

    @Override
    public final int getCount()
    {
        // A null list counts as empty.
        return host.featuredBooks != null ? host.featuredBooks.size() : 0;
    }

    @Override
    public final Object getItem(int position)
    {
        // Both the item and its id are just the position.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return (long)position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup)
    {
        View view;
        System.currentTimeMillis();
        BookDetailViews detailViews = null;
        view = null;
        // Overwritten on every bind, so it refers to the most recently bound row.
        host.selectedBook = (BookModel)host.featuredBooks.get(position);
        // The group header is shown only on the first item of each group
        boolean showGroupName = false;
        // Header rule by group id: for groups [3, 3, 5], positions 0 and 2 show the header and
        // position 1 does not.
        if(position > 0)
        {
            if(((BookModel)host.featuredBooks.get(position - 1)).groupId == host.selectedBook.groupId)
                showGroupName = false;
            else
                showGroupName = true;
        } else
        {
            showGroupName = true;
        }
        if(host.selectedBook == null)
            return view;
        if(convertView != null)
        {
            BookDetailViews detailViews1 = (BookDetailViews)convertView.getTag();
            view = convertView;
            detailViews = detailViews1;
        }
        // A recycled view without a holder tag is ignored and a fresh row is inflated. The
        // add-book button is made visible once here and is not hidden later.
        if(convertView == null || convertView.getTag() == null)
        {
            convertView = host.inflater.inflate(R.layout.bookstore_sitetype_listview_item, null);
            detailViews = new BookDetailViews();
            detailViews.coverImage = (ImageView)convertView.findViewById(R.id.bookstore_booklist_item_cover);
            detailViews.nameText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_name);
            detailViews.authorText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_author);
            detailViews.chapterText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_chapter);
            detailViews.extraText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_extra);
            detailViews.indexText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_index);
            detailViews.wordCountText = (TextView)convertView.findViewById(R.id.bookstore_booklist_item_wordcount);
            detailViews.groupText = (TextView)convertView.findViewById(R.id.bookdirectory_qd_group);
            detailViews.bookLayout = (RelativeLayout)convertView.findViewById(R.id.bookstore_booklist_booklayout);
            detailViews.recommendTitle = (RelativeLayout)convertView.findViewById(R.id.recommend_title);
            detailViews.groupTitle = (TextView)convertView.findViewById(R.id.group_title);
            detailViews.addBookImage = (ImageView)convertView.findViewById(R.id.add_book);
            detailViews.moreText = (TextView)convertView.findViewById(R.id.more);
            detailViews.addBookImage.setVisibility(View.VISIBLE);
            convertView.setTag(detailViews);
            view = convertView;
        }
        try
        {
            titleText = host.selectedBook.groupName;
            if(showGroupName)
            {
                detailViews.recommendTitle.setVisibility(View.VISIBLE);
                detailViews.groupTitle.setText(titleText);
            } else
            {
                detailViews.recommendTitle.setVisibility(View.GONE);
            }
            // Names longer than 8 characters are cut: a 10-character name becomes its first 8
            // characters plus "...", 11 in all, and shorter names pass unchanged.
            nameText = host.selectedBook.bookName;
            if(nameText.length() > 8)
                nameText = (new StringBuilder(String.valueOf(host.selectedBook.bookName.substring(0, 8)))).append("...").toString();
            // lastChapter is converted to text, trimmed and stripped of markup by
            // DateUtil.stripHtml; a null lastChapter throws into the catch.
            chapterText = host.selectedBook.lastChapter.toString().trim();
            chapterText = DateUtil.stripHtml(chapterText);
            detailViews.chapterText.setVisibility(View.VISIBLE);
            detailViews.chapterText.setText(chapterText);
            if(host.selectedBook.categoryName != null)
                detailViews.authorText.setText((new StringBuilder(String.valueOf(host.selectedBook.authorName))).append(" 著").toString());
            else
                detailViews.authorText.setText((new StringBuilder(String.valueOf(host.selectedBook.authorName))).append(" 著").toString());
            // host.noImageMode chooses the placeholder; otherwise the cover is loaded by coverUrl.
            if(host.noImageMode)
                detailViews.coverImage.setImageResource(R.drawable.defaultcover);
            else
                host.dataLoader.loadCover(host.selectedBook.coverUrl, detailViews.coverImage);
            // Extra, index and word count rows are hidden for every book in this list.
            detailViews.extraText.setVisibility(View.GONE);
            detailViews.indexText.setVisibility(View.GONE);
            detailViews.wordCountText.setVisibility(View.GONE);
            // displayType 0 is a text-only row with cover and author hidden, while 1 shows both.
            // Any other value leaves their visibility as the recycled row had it and does not set
            // the name. A non-empty category prefixes the name, as in "[Fantasy]" followed by the
            // shortened name.
            if(host.selectedBook.displayType == 0)
            {
                detailViews.coverImage.setVisibility(View.GONE);
                detailViews.authorText.setVisibility(View.GONE);
                if(host.selectedBook.categoryName.equals("") || host.selectedBook.categoryName.length() == 0)
                    detailViews.nameText.setText(nameText);
                else
                    detailViews.nameText.setText((new StringBuilder("[")).append(host.selectedBook.categoryName).append("]").append(nameText).toString());
            } else
            if(host.selectedBook.displayType == 1)
            {
                detailViews.coverImage.setVisibility(View.VISIBLE);
                detailViews.authorText.setVisibility(View.VISIBLE);
                if(host.selectedBook.categoryName.equals("") || host.selectedBook.categoryName.length() == 0)
                    detailViews.nameText.setText(nameText);
                else
                    detailViews.nameText.setText((new StringBuilder("[")).append(host.selectedBook.categoryName).append("]").append(nameText).toString());
            }
            detailViews.addBookImage.setTag(Integer.valueOf(position));
            detailViews.addBookImage.setOnClickListener(BookStoreRecommendView.getMenuClickListener(host));
            // A group id of 0 or less makes "more" INVISIBLE, so it keeps its space. A positive id
            // gives both the "more" text and the header the position tag and the host's book click
            // listener.
            if(host.selectedBook.groupId <= 0)
            {
                detailViews.moreText.setVisibility(View.INVISIBLE);
            } else
            {
                detailViews.moreText.setVisibility(View.VISIBLE);
                detailViews.moreText.setTag(Integer.valueOf(position));
                detailViews.moreText.setOnClickListener(BookStoreRecommendView.getBookClickListener(host));
                detailViews.recommendTitle.setTag(Integer.valueOf(position));
                detailViews.recommendTitle.setOnClickListener(BookStoreRecommendView.getBookClickListener(host));
            }
            // Tapping the book body reaches host.chapterClickListener with this position tag.
            detailViews.bookLayout.setTag(Integer.valueOf(position));
            detailViews.bookLayout.setOnClickListener(host.chapterClickListener);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return view;
        }
        return view;
    }

    /**
     * Scratch values for the current bind only; they are shared across calls because they are
     * fields.
     */
    String chapterText;
    String titleText;
    String nameText;
    final BookStoreRecommendView host;
    boolean useHdCover;

}
