/*
 * List adapter of the store's recommend page, one row per entry of the host's topBooks. getView
 * shows a group header on the first row of each group and places ads at the second and third group
 * starts while autoScroll is on. It also fills a label strip from the host's groupArray, using a
 * cursor shared across rows. Every click target gets its row position as tag and one of the host's
 * shared listeners. hdEnabled is read once, at construction.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookModel;
import com.jaltelio.QDReader.ui.widget.PredicateLayout;
import com.jaltelio.QDReader.ui.widget.PredicateLayoutParams;
import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader_C151460.R;

/**
 * Besides binding rows, getView writes host state (selectedBook, controller, lastIndex), so the
 * order in which rows are bound changes which tags each row gets.
 */
final class RecommendListAdapter extends BaseAdapter {
	final BookStoreRecommendView host;

	static BookStoreRecommendView getHost(RecommendListAdapter adapter) {
		return adapter.host;
	}

	public RecommendListAdapter(BookStoreRecommendView host) {
		this.host = host;
		// HD is on only when "SettingHD" is stored as "1", compared case-insensitively. The
		// default is "0".
		hdEnabled = SettingAccess.getSetting(host.activity.getDataAccess(), "SettingHD", "0").equalsIgnoreCase("1");
	}

	public int getCount() {
		// A null list gives zero rows.
		return host.topBooks != null ? host.topBooks.size() : 0;
	}

	/**
	 * The item is the position itself. Click listeners read the row position from view tags
	 * instead.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		System.currentTimeMillis();
		// selectedBook is host state, not a local. After binding, it points at the last bound row,
		// and any host code reading it sees that row.
		host.selectedBook = (BookModel) host.topBooks.get(position);
		// last is true when this row starts a group: it is the first row, or its groupId differs
		// from the previous row's. Only such rows show the group header.
		boolean last = true;
		if (position > 0) {
			BookModel lastModel = (BookModel) host.topBooks.get(position - 1);
			if (lastModel.groupId == host.selectedBook.groupId)
				last = false;
		}
		if (host.selectedBook == null)
			return null;
		BookItemHolder holder;
		// A view is inflated when there is none to recycle or the recycled one has no holder tag.
		// Otherwise its BookItemHolder is reused, so every field below is set again, because it
		// may still show another row's state.
		if (convertView == null || convertView.getTag() == null) {
			convertView = host.inflater.inflate(R.layout.bookstore_complete_view_item, null);
			holder = new BookItemHolder();
			
			holder.actionIcon = (ImageView) convertView.findViewById(R.id.bookstore_booklist_item_cover);
			holder.infoView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_name);
			holder.authorView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_author);
			holder.titleView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_chapter);
			holder.actionLabel = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_extra);
			holder.statusView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_index);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.bookstore_booklist_item_wordcount);
			holder.bookNameView = (TextView) convertView.findViewById(R.id.bookdirectory_qd_group);
			holder.actionContainer = (RelativeLayout) convertView.findViewById(R.id.bookstore_booklist_booklayout);
			BookItemHolder.setTagLayout(holder, (PredicateLayout) convertView.findViewById(R.id.main_hot));
			holder.recommendTitleLayout = (RelativeLayout) convertView.findViewById(R.id.recommend_title);
			holder.groupView = (TextView) convertView.findViewById(R.id.group_title);
			holder.addBookButton = (ImageView) convertView.findViewById(R.id.add_book);
			holder.categoryView = (TextView) convertView.findViewById(R.id.more);
			holder.adView = (AdView) convertView.findViewById(R.id.recommend_ad);
			// Made visible once per inflated view; nothing below hides it.
			holder.addBookButton.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (BookItemHolder) convertView.getTag();
		}
		try {
			// groupTitle, shortName and chapterText are adapter fields, overwritten by each bound
			// row.
			groupTitle = host.selectedBook.groupName;
			if (last) {
				holder.recommendTitleLayout.setVisibility(View.VISIBLE);
				holder.groupView.setText(groupTitle);
			} else {
				holder.recommendTitleLayout.setVisibility(View.GONE);
			}
			
			// Ads appear only while autoScroll is set: slot "bookstore2" at the second group's
			// first row, and "bookstore3" at the third. The tag layout is shown only on the
			// second-group row.
			if (position == host.secondGroupStart && host.autoScroll) {
				holder.adView.setVisibility(View.VISIBLE);
				holder.adView.setAdSlot("bookstore2");
				holder.adView.loadAd();
				BookItemHolder.getTagLayout(holder).setVisibility(View.VISIBLE);
			} else {
				BookItemHolder.getTagLayout(holder).setVisibility(View.GONE);
				holder.adView.setVisibility(View.GONE);
			}
			
			// This check runs after the second-group one. At the third group start it shows the ad
			// again with slot bookstore3. At any other row except the second group start it hides
			// the ad, which leaves the second-group ad in place.
			if (position == host.thirdGroupStart  && host.autoScroll) {
				holder.adView.setVisibility(View.VISIBLE);
				holder.adView.setAdSlot("bookstore3");
				holder.adView.loadAd();
			} else if(position != host.secondGroupStart) {
				holder.adView.setVisibility(View.GONE);
			}
			// A null bookName or lastChapter throws here or below. The catch then returns the row
			// with only the fields set so far.
			shortName = host.selectedBook.bookName;
			// Names over 8 characters are cut. A 10-character name becomes its first 8 characters
			// plus "...".
			if (shortName.length() > 8)
				shortName = new StringBuilder(String.valueOf(host.selectedBook.bookName.substring(0, 8))).append("...").toString();
			chapterText = host.selectedBook.lastChapter.toString().trim();
			chapterText = DateUtil.stripHtml(chapterText);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(chapterText);
			// The author line shows wordCount followed by a fixed suffix in either branch.
			if (host.selectedBook.categoryName == null) {
				holder.authorView.setText(new StringBuilder(String.valueOf(host.selectedBook.wordCount)).append(" 著").toString());
			} else {
				holder.authorView.setText(new StringBuilder(String.valueOf(host.selectedBook.wordCount)).append(" 著").toString());
			}
			// noImageMode shows the bundled default cover and skips loading. Otherwise the host's
			// data helper loads coverUrl into the cover view.
			if (host.noImageMode) {
				holder.actionIcon.setImageResource(R.drawable.defaultcover);
			} else {
				BookStoreRecommendView.getDataHelper(host).loadCover(host.selectedBook.coverUrl, holder.actionIcon);
			}
			
			// The extra, index and word-count fields are always hidden on this page, whatever the
			// recycled view showed.
			holder.actionLabel.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.GONE);

			holder.descriptionView.setVisibility(View.GONE);

			// Type 0 hides the cover and author. Type 1 shows them. Other values keep whatever
			// visibility the recycled view had.
			if (host.selectedBook.displayType == 0) {
				holder.actionIcon.setVisibility(View.GONE);
				holder.authorView.setVisibility(View.GONE);
				// A null categoryName appears as the text "null" inside the brackets, because
				// string concatenation converts it.
				holder.infoView.setText("[" + host.selectedBook.categoryName + "]" + shortName);
			} else if (host.selectedBook.displayType == 1) {
				holder.actionIcon.setVisibility(View.VISIBLE);
				holder.authorView.setVisibility(View.VISIBLE);
				holder.infoView.setText("[" + host.selectedBook.categoryName + "]" + shortName);
			}
			// A new SearchKeywordClickListener is made and stored on the host for every bound row,
			// so the host keeps the one from the last bound row.
			host.tagListener = new SearchKeywordClickListener(this);

			// Each clickable view carries the row position as its tag, so the shared listeners can
			// tell which row was clicked.
			holder.addBookButton.setTag(Integer.valueOf(position));
			// Three host listeners are used: footerListener for the add button, bookClickListener
			// for the more link and the group header, and tagClickListener for the book area.
			holder.addBookButton.setOnClickListener(host.footerListener);
			holder.categoryView.setTag(Integer.valueOf(position));
			holder.categoryView.setOnClickListener(host.bookClickListener);
			holder.recommendTitleLayout.setTag(Integer.valueOf(position));
			holder.recommendTitleLayout.setOnClickListener(host.bookClickListener);
			holder.actionContainer.setTag(Integer.valueOf(position));
			holder.actionContainer.setOnClickListener(host.tagClickListener);
			
			// Emptied first, because a recycled view still holds the previous row's labels.
			BookItemHolder.getTagLayout(holder).removeAllViews();
			// Labels are taken from groupArray starting at the shared host.lastIndex cursor. With
			// length 10 and lastIndex 6, 4 labels are added, lastIndex reaches 10, and it wraps to
			// 0.
			for (int i = host.lastIndex; i < host.groupArray.length(); i++) {
				JSONObject jobject = host.groupArray.optJSONObject(i);
				String label = jobject.optString("Label");
				if(BookItemHolder.getTagLayout(holder).getChildCount() < host.groupArray.length()){
					View textView = host.createTagView(label);
					BookItemHolder.getTagLayout(holder).addView(textView, new PredicateLayoutParams(20, 10));
				}
				
			}
			// Because the strip was emptied above, its child count equals the number of labels
			// added for this row.
			host.lastIndex += BookItemHolder.getTagLayout(holder).getChildCount();
			if(host.lastIndex >= host.groupArray.length()){
				host.lastIndex = 0;
			}
			
		} catch (Exception e) {
			// Any binding error is only logged, and the partly bound row is still returned.
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * Scratch fields for one row's texts; between calls they keep the last bound row's values.
	 */
	String chapterText;
	String groupTitle;
	boolean hdEnabled;
	String shortName;
}
