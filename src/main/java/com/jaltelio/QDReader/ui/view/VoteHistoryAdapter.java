/*
 * Lists vote records for either a DashangView or a VoteRewardView. It rereads the page's JSON
 * array on every call, so the list follows whatever array the page currently holds. Each row shows
 * the record's NickName, formatted Time and Msg, with its text views cached in a holder stored in
 * the row's tag.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.support.DateUtil;
import com.jaltelio.QDReader_C151460.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VoteHistoryAdapter extends BaseAdapter
{
    public VoteHistoryAdapter(DashangView dashangView)
    {
        this.voteHistoryView = dashangView;
    }

    public VoteHistoryAdapter(VoteRewardView voteRewardView)
    {
        this.voteHistoryView = voteRewardView;
    }

    /** The page's vote records: DashangView's dataArray or VoteRewardView's dataList. */
    final JSONArray data()
    {
        // The constructors accept only these two types, so any page that is not a DashangView is a
        // VoteRewardView.
        return voteHistoryView instanceof DashangView ? ((DashangView) voteHistoryView).dataArray : ((VoteRewardView) voteHistoryView).dataList;
    }

    @Override
    public final int getCount()
    {
        // A null array counts as empty and gives zero rows.
        if (data() != null)
            return data().length();
        return 0;
    }

    @Override
    public final Object getItem(int position)
    {
        // Items are identified by position only, and getView reads the record itself.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        JSONObject localJSONObject;
        try
        {
            localJSONObject = data().getJSONObject(position);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            localJSONObject = null;
        }

        // If the record can't be read, the method returns null instead of a row.
        if(localJSONObject==null)
            return null;

        // The row is filled from NickName, Time and Msg. optString gives empty text for a missing
        // name or message, but Time must parse as a long before DateUtil.formatDateTime formats
        // it.
        View localView = convertView;

        // New rows are inflated and get a holder with their three text views, while recycled rows
        // reuse the holder from their tag.
        if(convertView==null){
            localView = this.voteHistoryView.inflater.inflate(R.layout.interaction_vote_history_listview_item, null);

            VoteHistoryHolder localHolder = new VoteHistoryHolder(voteHistoryView, (byte) 0);

            localHolder.usernameText=((TextView)localView.findViewById(R.id.username_txt));
            localHolder.voteTimeText=((TextView)localView.findViewById(R.id.vote_time_txt));
            localHolder.descriptionText=((TextView)localView.findViewById(R.id.description_txt));

            localView.setTag(localHolder);
        }

        ((VoteHistoryHolder)localView.getTag()).usernameText.setText(localJSONObject.optString("NickName"));
        ((VoteHistoryHolder)localView.getTag()).voteTimeText.setText(DateUtil.formatDateTime(Long.valueOf(localJSONObject.optString("Time")).longValue()));
        ((VoteHistoryHolder)localView.getTag()).descriptionText.setText(localJSONObject.optString("Msg"));

        return localView;
    }

    final InteractionBaseView voteHistoryView;
}
