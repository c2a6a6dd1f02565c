/*
 * Backs a grouped channel list: each group is a JSONObject in owner.freeData titled by its
 * GroupName, and its categories are the JSONArray at the same index in owner.channelData. Child
 * rows pack two categories side by side, so a group's row count is half its category count rounded
 * up. Both arrays live on the shared BookListHolderOwner, which also supplies the inflater and
 * receives category clicks through GroupHeaderClickListener. The two arrays must stay
 * index-aligned, since groups are counted from freeData while their children are read from
 * channelData.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader_C151460.R;

import org.json.JSONException;
import org.json.JSONObject;

final class ChannelCategoryAdapter extends GroupedAdapterBase {

    final BookListHolderOwner owner;

    private ChannelCategoryAdapter(BookListHolderOwner holderowner)
    {
        owner = holderowner;
    }

    /**
     * The only non-private constructor; the byte value is never read.
     */
    ChannelCategoryAdapter(BookListHolderOwner holderowner, byte b)
    {
        this(holderowner);
    }

    /**
     * Static accessor the click listeners use to reach the owner.
     */
    static BookListHolderOwner getOwner(ChannelCategoryAdapter channelcategoryadapter)
    {
        return channelcategoryadapter.owner;
    }

    @Override
    public final Object getChild(int i, int j)
    {
        return getChildObject(i, j);
    }

    @Override
    public final int getChildrenCount(int i)
    {
        int j = 0;
        if(owner.channelData != null && owner.freeData != null
                && owner.channelData.length() != 0 && owner.freeData.length() != 0)
        {
            try
            {
                int k = owner.channelData.getJSONArray(i).length();
                // two categories are shown per row
                j = k % 2 == 0 ? k / 2 : k / 2 + 1;
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
        return j;
    }

    @Override
    public final Object getGroup(int i)
    {
        return getGroupObject(i);
    }

    @Override
    public final View getChildView(int i, int j, View view)
    {
        BookListViewHolder booklistviewholder;
        JSONObject jsonobject;
        JSONObject jsonobject1;
        // A recycled view carries its holder in its tag, so inflation and findViewById run only
        // for new views.
        if(view == null)
        {
            view = owner.inflater.inflate(R.layout.bookstore_channel_item, null);
            booklistviewholder = new BookListViewHolder(this);
            booklistviewholder.subtitleText = (TextView)view.findViewById(R.id.bookstore_category_item_name);
            booklistviewholder.nameText = (TextView)view.findViewById(R.id.bookstore_category_item_count);
            booklistviewholder.authorText = (TextView)view.findViewById(R.id.bookstore_category_item_name2);
            booklistviewholder.chapterText = (TextView)view.findViewById(R.id.bookstore_category_item_count2);
            booklistviewholder.timeLayout = (RelativeLayout)view.findViewById(R.id.leftPanner);
            booklistviewholder.extraLayout = (RelativeLayout)view.findViewById(R.id.rightPanner);
            view.setTag(booklistviewholder);
        } else
        {
            booklistviewholder = (BookListViewHolder)view.getTag();
        }
        jsonobject = getChildObject(i * 2, j);
        booklistviewholder.subtitleText.setText(jsonobject.optString("CategoryName"));
        booklistviewholder.nameText.setText((new StringBuilder()).append(jsonobject.optString("CategoryDataCount")).toString());
        // The category object is stored as the cell's tag, and the click listener reads it from
        // the clicked view rather than from the row.
        booklistviewholder.timeLayout.setTag(jsonobject);
        booklistviewholder.timeLayout.setOnClickListener(new GroupHeaderClickListener(this));
        if(i * 2 + 1 < getItemCount(j))
        {
            jsonobject1 = getChildObject(i * 2 + 1, j);
            booklistviewholder.authorText.setText(jsonobject1.optString("CategoryName"));
            booklistviewholder.chapterText.setText((new StringBuilder()).append(jsonobject1.optString("CategoryDataCount")).toString());
            booklistviewholder.extraLayout.setTag(jsonobject1);
            booklistviewholder.extraLayout.setOnClickListener(new TagClickListener(this));
        } else
        {
            // Clearing the text, tag and listener stops a recycled view from showing or firing the
            // category of the row it last held.
            booklistviewholder.authorText.setText("");
            booklistviewholder.chapterText.setText("");
            booklistviewholder.extraLayout.setTag(null);
            booklistviewholder.extraLayout.setOnClickListener(null);
        }
        return view;
    }

    @Override
    public final int getGroupCount()
    {
        int count;
        if(owner.freeData == null)
            count = 0;
        else
            count = owner.freeData.length();
        return count;
    }

    @Override
    public final View getGroupView(Object obj, View view)
    {
        HeaderViewHolder headerviewholder;
        JSONObject jsonobject = (JSONObject)obj;
        if(view == null)
        {
            view = owner.inflater.inflate(R.layout.channel_title_new, null);
            headerviewholder = new HeaderViewHolder(this);
            headerviewholder.titleView = (TextView)view.findViewById(R.id.group_title);
            view.setTag(headerviewholder);
        } else
        {
            headerviewholder = (HeaderViewHolder)view.getTag();
        }
        headerviewholder.titleView.setText(jsonobject.optString("GroupName"));
        return view;
    }

    private int getItemCount(int i)
    {
        int j = 0;
        if(owner.channelData != null && owner.freeData != null
                && owner.channelData.length() != 0 && owner.freeData.length() != 0)
        {
            try
            {
                j = owner.channelData.getJSONArray(i).length();
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
        return j;
    }

    private JSONObject getGroupObject(int i)
    {
        JSONObject jsonobject;
        try
        {
            jsonobject = (JSONObject)owner.freeData.get(i);
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            jsonobject = null;
        }
        return jsonobject;
    }

    private JSONObject getChildObject(int i, int j)
    {
        JSONObject jsonobject;
        try
        {
            jsonobject = owner.channelData.getJSONArray(j).getJSONObject(i);
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            jsonobject = null;
        }
        return jsonobject;
    }
}
