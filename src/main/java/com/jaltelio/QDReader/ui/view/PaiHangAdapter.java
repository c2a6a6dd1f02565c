/*
 * Feeds the ranking list from the view's group2Objects and groupItems, which must be
 * index-aligned: group i takes its title from group2Objects and its books from groupItems. Each
 * child row shows two books side by side, so child counts are halved and rounded up, and row p
 * shows books 2p and 2p+1. Data is read live from the view on each call, so notifyDataSetChanged
 * is enough after a reload.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader_C151460.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PaiHangAdapter extends GroupedAdapterBase {
    final BookStorePaiHangView owner;

    @Override
    public final Object getGroup(int groupPostion) {
        return getGroupJson(groupPostion);
    }

    private PaiHangAdapter(BookStorePaiHangView bookStorePaiHangView) {
        super();
        owner = bookStorePaiHangView;
    }

    PaiHangAdapter(BookStorePaiHangView bookStorePaiHangView, byte b) {
        this(bookStorePaiHangView);
    }

	@Override
	public final int getGroupCount() {
		// Zero before the first load, so the list shows only its header.
		return owner.group2Objects == null ? 0 : owner.group2Objects.length();
	}

	// Two entries are shown per row
	@Override
	public final int getChildrenCount(int groupPosition) {
        // Rows needed for the group's books: 5 books give 5/2+1 = 3 rows, and 4 books give 2.
        // Returns 0 when either array is missing or empty, or when the group index has no array.
        int size = 0;
        if (owner.groupItems != null && owner.group2Objects != null && owner.groupItems.length() != 0 && owner.group2Objects.length() != 0) {
            try {
                size = owner.groupItems.getJSONArray(groupPosition).length();
                return size % 2 == 0 ? size / 2 : size / 2 + 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
	}

	@Override
	public final View getChildView(int position, int parentPosition, View convertView) {
    	PaiHangChildItemHolder holder;
        // A fresh row is inflated and its views are cached in a holder; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.bookstore_paihang_listview_childitem, null);
            holder = new PaiHangChildItemHolder(this);
            holder.name1Text = (TextView) convertView.findViewById(R.id.bookstore_category_item_name);
            holder.name2Text = (TextView) convertView.findViewById(R.id.bookstore_category_item_name2);
            holder.leftPanel = (RelativeLayout) convertView.findViewById(R.id.leftPanner);
            holder.rightPanel = (RelativeLayout) convertView.findViewById(R.id.rightPanner);
            convertView.setTag(holder);
        } else {
            holder = (PaiHangChildItemHolder) convertView.getTag();
        }

        // The left cell always holds book 2p. For p=2 in a five-book group, the left cell is index
        // 4 and index 5 is past the end, so the right cell is blanked.
        JSONObject leftObj = getChildJson(position * 2, parentPosition);
        holder.name1Text.setText(leftObj.optString("Name"));
        holder.leftPanel.setTag(leftObj);
        holder.leftPanel.setOnClickListener(new PaiHangLeftItemClickListener(this));
        if (position * 2 + 1 < getChildrenLength(parentPosition)) {
            JSONObject rightObj = getChildJson(position * 2 + 1, parentPosition);
            holder.name2Text.setText(rightObj.optString("Name"));
            holder.rightPanel.setTag(rightObj);
            holder.rightPanel.setOnClickListener(new PaiHangRightItemClickListener(this));
            holder.rightPanel.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.v3_book_review_kind_bg));
        } else {
            holder.name2Text.setText("");
            holder.rightPanel.setTag(null);
            holder.rightPanel.setOnClickListener(null);
            holder.rightPanel.setBackgroundDrawable(null);
        }
        return convertView;
	}

	@Override
	public final View getGroupView(Object group, View convertView) {
    	PaiHangGroupTitleHolder holder;
        JSONObject groupObj = (JSONObject) group;
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.channel_title_new, null);
            holder = new PaiHangGroupTitleHolder(this);
            holder.titleText = (TextView) convertView.findViewById(R.id.group_title);
            convertView.setTag(holder);
        } else {
            holder = (PaiHangGroupTitleHolder) convertView.getTag();
        }
        // Group headers show the Name of the group's Group2 object.
        holder.titleText.setText(groupObj.optString("Name"));
        return convertView;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return getChildJson(groupPosition, childPosition);
	}

    /**
     * Returns null when the index is out of range.
     */
    private JSONObject getGroupJson(int categoryId) {
        JSONObject jsonObject = null;

        try {
            jsonObject = (JSONObject) owner.group2Objects.get(categoryId);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonObject;
        }
    }

    /**
     * Takes the book index first and the group index second; returns null when either lookup
     * fails.
     */
    private JSONObject getChildJson(int position, int parentPostion) {
        JSONObject jsonObject = null;

        try {
            JSONArray pos = owner.groupItems.getJSONArray(parentPostion);
            jsonObject = pos.getJSONObject(position);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonObject;
        }
    }

    /**
     * Unlike getChildrenCount, this gives the raw number of books in the group, which is used to
     * check whether a row's right cell exists; it returns 0 when data is missing.
     */
    private int getChildrenLength(int parentPostion) {
        int size = 0;
        if (owner.groupItems != null && owner.group2Objects != null && owner.groupItems.length() != 0 && owner.group2Objects.length() != 0) {
            try {
                size = owner.groupItems.getJSONArray(parentPostion).length();
                return size;
            } catch (JSONException e) {
                e.printStackTrace();
                return size;
            }
        } else {
            return size;
        }
    }
}
