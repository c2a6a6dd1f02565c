/*
 * Maps one flat list of positions onto groups, each a header row followed by its children.
 * Subclasses supply the counts and the views. The final BaseAdapter methods resolve every position
 * through locate, which walks the groups from the start on each call.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flat list of groups: each group is one header row followed by its child rows.
 */
abstract class GroupedAdapterBase extends BaseAdapter {

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int group);

    public abstract Object getGroup(int group);

    public abstract Object getChild(int group, int child);

    public abstract View getGroupView(Object group, View convertView);

    public abstract View getChildView(int row, int group, View convertView);

    @Override
    public final int getCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++)
            count += 1 + getChildrenCount(g);
        return count;
    }

    /** {group, row}; row -1 is the group's header. */
    private int[] locate(int position) {
        // Each group uses one position for its header, then one per child. With child counts 2 and
        // 3, position 0 is header 0, position 2 is child 1 of group 0, position 3 is header 1 and
        // position 5 is child 1 of group 1.
        for (int g = 0; g < getGroupCount(); g++) {
            if (position == 0)
                return new int[] { g, -1 };
            position--;
            int children = getChildrenCount(g);
            if (position < children)
                return new int[] { g, position };
            position -= children;
        }
        return new int[] { -1, -1 };
    }

    @Override
    public final Object getItem(int position) {
        int[] at = locate(position);
        // Headers return the group object, while children return only their child index as an
        // Integer.
        return at[1] < 0 ? getGroup(at[0]) : Integer.valueOf(at[1]);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return locate(position)[1] < 0 ? 0 : 1;
    }

    @Override
    public final boolean isEnabled(int position) {
        // No row is enabled, so none can be clicked or selected through the list.
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        if (at[1] < 0)
            return getGroupView(getGroup(at[0]), convertView);
        return getChildView(at[1], at[0], convertView);
    }
}
