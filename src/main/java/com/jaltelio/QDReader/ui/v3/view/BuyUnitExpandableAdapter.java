/*
 * Presents purchase units as an expandable list for the panel. Groups are the JSON objects in
 * panel.buyInfo.units; the children of a group are the chapters stored in
 * panel.buyInfo.unitChapters under that group's UnitId. Group rows show the unit name, a chapter,
 * word and price summary, a checkbox wired to the panel's shared listener, an expand arrow and a
 * rented or bought label. Child rows show only a chapter name and cannot be selected.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader_C151460.R;

import org.json.JSONArray;
import org.json.JSONObject;

final class BuyUnitExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Source of all data, the inflater and the checkbox listener; the adapter keeps no state of
     * its own.
     */
    final AutoBuyPanel panel;

    private BuyUnitExpandableAdapter(AutoBuyPanel autoBuyPanel) {
        this.panel = autoBuyPanel;
    }

    /**
     * The byte argument is ignored; this overload only forwards to the private constructor.
     */
    BuyUnitExpandableAdapter(AutoBuyPanel autoBuyPanel, byte b) {
        this(autoBuyPanel);
    }

    @Override
    public final long getChildId(int i, int i2) {
        // Every child id and group id is 0, and hasStableIds returns false.
        return 0;
    }

    /**
     * 获取指定分组下的子项视图
     * @param groupPosition 分组位置
     * @param childPosition 子项位置
     * @param isLastChild 是否是组内最后一个子项
     * @param convertView 复用的视图
     * @param parent 父视图组
     * @return 子项视图
     */
    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
        View itemView = convertView;
        
        // 获取子项数据
        Object childItem = getChild(groupPosition, childPosition);
        
        if (childItem != null) {
            JSONObject childData = (JSONObject) childItem;
            
            // A row is inflated, with a null parent, only when there is no view to reuse; its
            // holder is kept as the tag so reused rows skip the findViewById lookups.
            if (convertView == null) {
                // 创建新的视图
                LayoutInflater inflater = panel.inflater;
                convertView = inflater.inflate(R.layout.buy_unit_child_item, null);
                
                // 创建并设置ViewHolder
                ChildViewHolder viewHolder = new ChildViewHolder((byte) 0);
                viewHolder.chapterNameText =
                    (TextView) convertView.findViewById(R.id.txtChapterName);
                convertView.setTag(viewHolder);
            }
            
            // 设置数据
            ChildViewHolder viewHolder = (ChildViewHolder) convertView.getTag();
            String chapterName = childData.optString("ChapterName");
            viewHolder.chapterNameText.setText(chapterName);
            
            itemView = convertView;
        }
        
        return itemView;
    }

    /**
     * 获取指定分组的视图
     * @param groupPosition 分组位置
     * @param isExpanded 是否展开
     * @param convertView 复用的视图
     * @param parent 父视图组
     * @return 分组视图
     */
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
        JSONObject unitData = null;
        
        // getJSONObject throws when the index is out of range or the entry is not an object; the
        // exception is printed and convertView is returned unchanged.
        try {
            // 获取分组数据
            unitData = panel.buyInfo.units.getJSONObject(groupPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (unitData != null) {
            if (convertView == null) {
                // 创建新的视图
                LayoutInflater inflater = panel.inflater;
                convertView = inflater.inflate(R.layout.buy_unit_item, null);
                
                // 创建并设置ItemViewHolder
                ItemViewHolder viewHolder = new ItemViewHolder((byte) 0);
                viewHolder.priceText = (TextView) convertView.findViewById(R.id.txtUnitName);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbxBatchSelect);
                viewHolder.subtitleText = (TextView) convertView.findViewById(R.id.txtUnitInfo);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.txtStatus);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.imgUnitArrow);
                
                convertView.setTag(viewHolder);
            }
            
            // 设置数据
            ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
            viewHolder.priceText.setText(unitData.optString("UnitName"));
            
            // 构建副标题信息
            long wordCount = unitData.optLong("WordsCount", 0L);
            // Word count is divided by 10000 with integer division, so it rounds down. Example:
            // ChapterCount 12, WordsCount 256000 and PriceBuy 300 give "(共12章/25万字/300点)", meaning
            // 12 chapters, 25 ten-thousand words and 300 points; absent keys show as 0.
            String countInfo = "(共" + unitData.optInt("ChapterCount", 0) + "章/"
                + (wordCount / 10000L) + "万字/" + unitData.optInt("PriceBuy", 0) + "点)";
            viewHolder.subtitleText.setText(countInfo);
            
            // 处理选中状态
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            boolean isChecked;
            
            // The unit matching buyInfo.currentUnitId is always checked; any other unit is checked
            // only when its IsChecked is 1.
            if (unitData.optLong("UnitId", 0L) == panel.buyInfo.currentUnitId) {
                isChecked = true;
            } else {
                isChecked = unitData.optInt("IsChecked", 0) == 1;
            }
            
            viewHolder.checkBox.setChecked(isChecked);
            viewHolder.checkBox.setTag(groupPosition);
            // The listener was removed before setChecked and is reattached only here, so restoring
            // a reused row's state does not reach the panel; the group position in the checkbox
            // tag tells the listener which unit a user toggle belongs to.
            viewHolder.checkBox.setOnCheckedChangeListener(panel.onCheckedChangeListener);
            
            // 设置展开/折叠图标
            if (isExpanded) {
                // Expanded groups show unit_arrow_down and collapsed groups show unit_arrow_up.
                viewHolder.icon.setImageResource(R.drawable.unit_arrow_down);
            } else {
                viewHolder.icon.setImageResource(R.drawable.unit_arrow_up);
            }
            
            // 处理不同购买类型的显示
            int buyType = unitData.optInt("BuyType", 0);
            
            // BuyType 0 shows the checkbox and hides the status text. 1 ("已租", rented) and 2
            // ("已买", bought) show that label instead; INVISIBLE keeps the checkbox's space so the
            // row layout does not shift.
            if (buyType == 0) {
                // 普通状态
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.titleText.setVisibility(View.GONE);
            } else if (buyType == 1) {
                // 已租状态
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.titleText.setText("已租");
            } else if (buyType == 2) {
                // 已买状态
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.titleText.setText("已买");
            }
        }
        
        return convertView;
    }

    @Override
    public final long getGroupId(int i) {
        return 0;
    }

    /**
     * 获取分组数量
     * @return 分组数量
     */
    @Override
    public final int getGroupCount() {
        int count = 0;
        
        // A null or empty units array gives 0 groups.
        if (panel.buyInfo.units != null && panel.buyInfo.units.length() > 0) {
            count = panel.buyInfo.units.length();
        }
        
        return count;
    }

    /**
     * 获取指定分组的子项数量
     * @param groupPosition 分组位置
     * @return 子项数量
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        int count = 0;
        
        if (panel.buyInfo.units != null && panel.buyInfo.units.length() > 0) {
            // A missing UnitId becomes 0. The key is a boxed Long, so only entries stored under
            // Long keys match. A missing key or an empty chapter array gives 0 children.
            long unitId = panel.buyInfo.units.optJSONObject(groupPosition).optLong("UnitId", 0L);
            
            if (panel.buyInfo.unitChapters.containsKey(unitId)) {
                JSONArray chapters = 
                    (JSONArray) panel.buyInfo.unitChapters.get(unitId);
                
                if (chapters != null && chapters.length() > 0) {
                    count = chapters.length();
                }
            }
        }
        
        return count;
    }

    @Override
    public final Object getGroup(int i) {
        Object groupData = null;
        
        if (panel.buyInfo.units != null && panel.buyInfo.units.length() > 0) {
            JSONObject unitData = panel.buyInfo.units.optJSONObject(i);
            groupData = unitData;
        }
        
        return groupData;
    }

    @Override
    public final Object getChild(int i, int i2) {
        Object childData = null;

        if (panel.buyInfo.units != null && panel.buyInfo.units.length() > 0) {
            long unitId = panel.buyInfo.units.optJSONObject(i).optLong("UnitId", 0L);

            if (panel.buyInfo.unitChapters.containsKey(unitId)) {
                JSONArray chapters = (JSONArray) panel.buyInfo.unitChapters.get(unitId);
                // A child index at or past the end of the chapter array returns null rather than
                // throwing.
                if (chapters != null && chapters.length() > i2) {
                    childData = chapters.optJSONObject(i2);
                }
            }
        }

        return childData;
    }

    @Override
    public final boolean isChildSelectable(int i, int i2) {
        // Chapter rows only display names; selection is off for every child.
        return false;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }
}
