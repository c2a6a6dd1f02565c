/*
 * Builds a collapsible filter panel. The constructor inflates the popup layout, attaches one
 * shared click listener to its three buttons, and then builds the category rows. The activity's
 * filterMode picks the row set: mode 0 loads six bookstore categories and any other mode loads
 * four. Each category gets a title TextView whose tag is the PredicateLayout holding that
 * category's item views, so tapping the title can show or hide them. Each item carries a
 * FilterItemTag. refreshItemStates compares each tag's value with the shared selectedValue to
 * highlight the match. Both reset paths write defaults into the SearchCondition, clear
 * selectedValue and repaint every row.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.v3.FilterActivity;
import com.jaltelio.QDReader.ui.widget.PredicateLayout;
import com.jaltelio.QDReader.ui.widget.PredicateLayoutParams;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.List;

public final class FilterView extends LinearLayout
{
  /**
   * Each Names/Values pair below is filled from string-array resources and read by the same index.
   * A value array shorter than its name array therefore throws during loading.
   */
  String[] actionNames;
  String[] actionValues;
  FilterActivity activity;
  /**
   * These six titles set the loop bound in buildCategoryViews. categoryItems must hold at least
   * six lists, and they are matched to these titles by position.
   */
  String[] categoryNames = { "排序", "分类", "字数", "进度", "更新", "其他" };

  /**
   * loadBookstoreFilters appends to this list rather than replacing it. buildCategoryViews reads
   * only indices 0 to 5.
   */
  List<List<FilterItem>> categoryItems = new ArrayList();
  LayoutInflater inflater;
  LinearLayout.LayoutParams layoutParams;
  /**
   * One listener instance serves OK, reset and cancel. It tells them apart by view id.
   */
  private View.OnClickListener listener = new FilterClickListener(this);
  LinearLayout mainLayout;
  LinearLayout mainRoot;
  TextView okBtn;
  String[] orderNames;
  String[] orderValues;
  /**
   * Set to true by resetFilters and clearFilters.
   */
  public boolean resetting = false;
  SearchCondition searchCondition;
  /**
   * Compared case-insensitively with every item's value in refreshItemStates. While it is still
   * null, equalsIgnoreCase returns false, so no item is highlighted.
   */
  public String selectedValue;
  String[] shaixuanNames;
  String[] shaixuanValues;
  String[] sizeNames;
  String[] sizeValues;
  /**
   * These four titles bound the non-bookstore loop, so yunchengItems must hold at least four
   * lists.
   */
  String[] statusNames = { "状态", "价格", "更新/上架", "排序" };
  TextView tvCancel;
  TextView tvReset;
  String[] updateNames;
  String[] updateValues;
  String[] vipSignStatusNames;
  String[] vipSignStatusValues;
  String[] yunchengOrderNames;
  String[] yunchengOrderValues;
  String[] yunchengRangeNames;
  String[] yunchengRangeValues;
  String[] yunchengStatusNames;
  String[] yunchengStatusValues;
  String[] yunchengTypeNames;
  String[] yunchengTypeValues;
  List<List<FilterItem>> yunchengItems = new ArrayList();

  /**
   * The context must be a FilterActivity, or the cast throws ClassCastException. The order
   * matters: inflater and mainLayout must be assigned before buildCategoryViews, because row
   * building and createItemView both use them.
   */
  public FilterView(Context context, SearchCondition condition)
  {
    super(context);
    this.activity = ((FilterActivity)context);
    this.searchCondition = condition;
    this.inflater = LayoutInflater.from(this.activity);
    // The inflated root has no parent, so its own layout_* attributes are not applied. The params
    // given to addView below decide its size: wrap width, match height.
    this.mainRoot = ((LinearLayout)this.inflater.inflate(R.layout.filterview_pop, null));
    this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    addView(this.mainRoot, this.layoutParams);
    this.mainLayout = ((LinearLayout)this.mainRoot.findViewById(R.id.filterview_category_container));
    this.okBtn = ((TextView)this.mainRoot.findViewById(R.id.filterview_ok_btn));
    this.tvReset = ((TextView)this.mainRoot.findViewById(R.id.filterview_reset_btn));
    this.tvCancel = ((TextView)this.mainRoot.findViewById(R.id.filterview_cancel_btn));
    this.okBtn.setOnClickListener(this.listener);
    this.tvReset.setOnClickListener(this.listener);
    this.tvCancel.setOnClickListener(this.listener);
    buildCategoryViews();
  }

  /**
   * Rebuilds every category row from scratch. Each row is a vertical LinearLayout: the title goes
   * in at child index 0 and the item layout at child index 1, which is the layout
   * refreshAllLayouts depends on.
   */
  private void buildCategoryViews()
  {
    if (this.activity.filterMode == 0)
    {
      LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      this.categoryItems = loadBookstoreFilters();
      // Clearing first means a rebuild replaces the rows instead of stacking a second set under
      // the first.
      this.mainLayout.removeAllViews();
      int i = 0;
      while (i < this.categoryNames.length)
      {
        LinearLayout row = new LinearLayout(this.activity);
        this.mainLayout.addView(row, rowParams);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_view_item_split));
        TextView title = (TextView)this.activity.getLayoutInflater().inflate(R.layout.filter_view_pop_text_item, null);
        // This is opaque black, 0xFF000000.
        title.setTextColor(-16777216);
        Drawable titleIcon = getResources().getDrawable(R.drawable.recomend_title_left);
        Drawable splitLine = getResources().getDrawable(R.drawable.v3_bookstore_usercenter_splitline);
        title.setCompoundDrawablesWithIntrinsicBounds(titleIcon, null, null, splitLine);
        row.addView(title, rowParams);
        title.setText(this.categoryNames[i]);
        title.setOnClickListener(new CategoryTitleClickListener(this));
        PredicateLayout itemLayout = new PredicateLayout(this.activity);
        itemLayout.removeAllViews();
        // Row i takes list i. For example, the title 字数 at index 2 shows the size list, the third
        // list appended by loadBookstoreFilters.
        List items = (List)this.categoryItems.get(i);
        for (int i1 = 0; i1 < items.size(); i1++)
        {
          FilterItem item = (FilterItem)items.get(i1);
          // The row's itemLayout is passed in so each item's tag can point back at its container.
          itemLayout.addView(createItemView(item.value, item.label, item.categoryId, itemLayout), new PredicateLayoutParams(10, 6));
        }
        row.addView(itemLayout, rowParams);
        // The tag is what toggleCategory reads back, so it must be set before the toggle call
        // below.
        title.setTag(itemLayout);
        // Rows start GONE so that toggleCategory flips them to VISIBLE. Indices 0 to 2 open
        // expanded with an up arrow, and indices 3 to 5 stay collapsed with the down arrow set
        // below.
        itemLayout.setVisibility(View.GONE);
        Drawable leftIcon = getResources().getDrawable(R.drawable.recomend_title_left);
        Drawable downArrow = getResources().getDrawable(R.drawable.v3_book_review_down_arrow);
        // This is the collapsed look: a down arrow on the right. toggleCategory swaps it for an up
        // arrow when it expands the row.
        title.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, downArrow, null);
        if ((i == 0) || (i == 1) || (i == 2))
          toggleCategory(title);
        i++;
      }
      return;
    }
    // For non-bookstore modes the same row structure is built from statusNames and yunchengItems.
    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.yunchengItems = loadYunchengFilters();
    this.mainLayout.removeAllViews();
    int j = 0;
    while (j < this.statusNames.length)
    {
      LinearLayout row = new LinearLayout(this.activity);
      this.mainLayout.addView(row, rowParams);
      row.setOrientation(LinearLayout.VERTICAL);
      row.setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_view_item_split));
      TextView title = (TextView)this.activity.getLayoutInflater().inflate(R.layout.filter_view_pop_text_item, null);
      title.setTextColor(-16777216);
      row.addView(title, rowParams);
      title.setText(this.statusNames[j]);
      title.setOnClickListener(new YunchengTitleClickListener(this));
      PredicateLayout itemLayout = new PredicateLayout(this.activity);
      itemLayout.removeAllViews();
      List items = (List)this.yunchengItems.get(j);
      for (int k = 0; k < items.size(); k++)
      {
        FilterItem item = (FilterItem)items.get(k);
        itemLayout.addView(createItemView(item.value, item.label, item.categoryId, itemLayout), new PredicateLayoutParams(10, 6));
      }
      row.addView(itemLayout, rowParams);
      title.setTag(itemLayout);
      itemLayout.setVisibility(View.GONE);
      Drawable leftIcon = getResources().getDrawable(R.drawable.recomend_title_left);
      Drawable downArrow = getResources().getDrawable(R.drawable.v3_book_review_down_arrow);
      title.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, downArrow, null);
      // All four indices pass this test, so every row in this mode opens expanded.
      if ((j == 0) || (j == 1) || (j == 2) || (j == 3))
        toggleCategory(title);
      j++;
    }
  }

  /**
   * Builds six item lists in a fixed order: sort, shaixuan, size, action, update and vip sign
   * status. The category ids do not follow that order. The first list's items carry "3", the next
   * three carry "0", "1" and "2", then "4" and "5". Each id travels into the item's FilterItemTag
   * through createItemView.
   */
  private List<List<FilterItem>> loadBookstoreFilters()
  {
    this.orderNames = getResources().getStringArray(R.array.bookstore_search_order);
    this.orderValues = getResources().getStringArray(R.array.bookstore_search_order_value);
    ArrayList orderItems = new ArrayList();
    for (int i = 0; i < this.orderNames.length; i++)
    {
      FilterItem item = new FilterItem(this, (byte)0);
      item.label = this.orderNames[i];
      item.value = this.orderValues[i];
      item.categoryId = "3";
      orderItems.add(item);
    }
    this.categoryItems.add(orderItems);
    this.shaixuanNames = getResources().getStringArray(R.array.bookstore_search_shaixuan);
    this.shaixuanValues = getResources().getStringArray(R.array.bookstore_search_shaixuan_value);
    ArrayList shaixuanItems = new ArrayList();
    for (int j = 0; j < this.shaixuanNames.length; j++)
    {
      FilterItem item = new FilterItem(this, (byte)0);
      item.label = this.shaixuanNames[j];
      item.value = this.shaixuanValues[j];
      item.categoryId = "0";
      shaixuanItems.add(item);
    }
    this.categoryItems.add(shaixuanItems);
    this.sizeNames = getResources().getStringArray(R.array.bookstore_search_size);
    this.sizeValues = getResources().getStringArray(R.array.bookstore_search_size_value);
    ArrayList sizeItems = new ArrayList();
    for (int k = 0; k < this.sizeNames.length; k++)
    {
      FilterItem item = new FilterItem(this, (byte)0);
      item.label = this.sizeNames[k];
      item.value = this.sizeValues[k];
      item.categoryId = "1";
      sizeItems.add(item);
    }
    this.categoryItems.add(sizeItems);
    this.actionNames = getResources().getStringArray(R.array.bookstore_search_action);
    this.actionValues = getResources().getStringArray(R.array.bookstore_search_action_value);
    ArrayList actionItems = new ArrayList();
    for (int m = 0; m < this.actionNames.length; m++)
    {
      FilterItem item = new FilterItem(this, (byte)0);
      item.label = this.actionNames[m];
      item.value = this.actionValues[m];
      item.categoryId = "2";
      actionItems.add(item);
    }
    this.categoryItems.add(actionItems);
    this.updateNames = getResources().getStringArray(R.array.bookstore_search_update);
    this.updateValues = getResources().getStringArray(R.array.bookstore_search_update_value);
    ArrayList updateItems = new ArrayList();
    for (int n = 0; n < this.updateNames.length; n++)
    {
      FilterItem item = new FilterItem(this, (byte)0);
      item.label = this.updateNames[n];
      item.value = this.updateValues[n];
      item.categoryId = "4";
      updateItems.add(item);
    }
    this.categoryItems.add(updateItems);
    this.vipSignStatusNames = getResources().getStringArray(R.array.bookstore_search_vipBoutiqueSignstatus);
    this.vipSignStatusValues = getResources().getStringArray(R.array.bookstore_search_vipBoutiqueSignstatus_value);
    ArrayList vipSignStatusItems = new ArrayList();
    for (int i1 = 0; i1 < this.vipSignStatusNames.length; i1++)
    {
      FilterItem item = new FilterItem(this, (byte)0);
      item.label = this.vipSignStatusNames[i1];
      item.value = this.vipSignStatusValues[i1];
      item.categoryId = "5";
      vipSignStatusItems.add(item);
    }
    this.categoryItems.add(vipSignStatusItems);
    return this.categoryItems;
  }

  /**
   * Builds four item lists: status, type, range and order. Their category ids run "0" to "3" in
   * list order, and each list lines up with a title in statusNames.
   */
  private List<List<FilterItem>> loadYunchengFilters()
  {
    this.yunchengStatusNames = getResources().getStringArray(R.array.filter_view_pop_yuncheng_status_name);
    this.yunchengStatusValues = getResources().getStringArray(R.array.filter_view_pop_yuncheng_status_value);
    ArrayList statusItems = new ArrayList();
    for (int i = 0; i < this.yunchengStatusNames.length; i++)
    {
      FilterItem item = new FilterItem(this, (byte)0);
      item.label = this.yunchengStatusNames[i];
      item.value = this.yunchengStatusValues[i];
      item.categoryId = "0";
      statusItems.add(item);
    }
    this.yunchengItems.add(statusItems);
    this.yunchengTypeNames = getResources().getStringArray(R.array.filter_view_pop_yuncheng_ftype_name);
    this.yunchengTypeValues = getResources().getStringArray(R.array.filter_view_pop_yuncheng_ftype_value);
    ArrayList typeItems = new ArrayList();
    for (int j = 0; j < this.yunchengTypeNames.length; j++)
    {
      FilterItem item = new FilterItem(this, (byte)0);
      item.label = this.yunchengTypeNames[j];
      item.value = this.yunchengTypeValues[j];
      item.categoryId = "1";
      typeItems.add(item);
    }
    this.yunchengItems.add(typeItems);
    this.yunchengRangeNames = getResources().getStringArray(R.array.filter_view_pop_yuncheng_range_name);
    this.yunchengRangeValues = getResources().getStringArray(R.array.filter_view_pop_yuncheng_range_value);
    ArrayList rangeItems = new ArrayList();
    for (int k = 0; k < this.yunchengRangeNames.length; k++)
    {
      FilterItem item = new FilterItem(this, (byte)0);
      item.label = this.yunchengRangeNames[k];
      item.value = this.yunchengRangeValues[k];
      item.categoryId = "2";
      rangeItems.add(item);
    }
    this.yunchengItems.add(rangeItems);
    this.yunchengOrderNames = getResources().getStringArray(R.array.filter_view_pop_yuncheng_ordertype_name);
    this.yunchengOrderValues = getResources().getStringArray(R.array.filter_view_pop_yuncheng_ordertype_value);
    ArrayList orderItems = new ArrayList();
    for (int m = 0; m < this.yunchengOrderNames.length; m++)
    {
      FilterItem item = new FilterItem(this, (byte)0);
      item.label = this.yunchengOrderNames[m];
      item.value = this.yunchengOrderValues[m];
      item.categoryId = "3";
      orderItems.add(item);
    }
    this.yunchengItems.add(orderItems);
    return this.yunchengItems;
  }

  /**
   * Expands or collapses the item layout stored in the title's tag. The tag must be a
   * PredicateLayout, or the cast fails.
   */
  public final void toggleCategory(TextView title)
  {
    PredicateLayout itemLayout = (PredicateLayout)title.getTag();
    // 8 is View.GONE. Any other visibility, VISIBLE or INVISIBLE, falls through to the collapse
    // branch.
    if (itemLayout.getVisibility() == 8)
    {
      itemLayout.setVisibility(View.VISIBLE);
      Drawable leftIcon = getResources().getDrawable(R.drawable.recomend_title_left);
      Drawable upArrow = getResources().getDrawable(R.drawable.v3_book_review_up_arrow);
      title.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, upArrow, null);
      return;
    }
    itemLayout.setVisibility(View.GONE);
    Drawable leftIcon = getResources().getDrawable(R.drawable.recomend_title_left);
    Drawable downArrow = getResources().getDrawable(R.drawable.v3_book_review_down_arrow);
    title.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, downArrow, null);
  }

  // Restores the bookstore-mode filter defaults and refreshes the item states.
  static void resetFilters(FilterView filterView)
  {
    // FilterClickListener calls this when the activity is in mode 0.
    filterView.resetting = true;
    filterView.searchCondition.sortValue = "-1";
    filterView.searchCondition.sortLabel = "";
    filterView.searchCondition.categoryValue = "-1";
    filterView.searchCondition.categoryLabel = "";
    filterView.searchCondition.shaixuanValue = "-1";
    filterView.searchCondition.shaixuanLabel = "";
    // Defaults are not uniform. Size resets to "6", order to a compound value, and the remaining
    // value fields to "-1", while every label is emptied.
    filterView.searchCondition.sizeValue = "6";
    filterView.searchCondition.sizeLabel = "";
    filterView.searchCondition.actionValue = "-1";
    filterView.searchCondition.actionLabel = "";
    filterView.searchCondition.orderValue = "-1a-1a-1";
    filterView.searchCondition.orderLabel = "";
    filterView.searchCondition.indicatorView.setVisibility(View.GONE);
    filterView.selectedValue = "";
    // selectedValue is cleared before the repaint, so every row is redrawn against the new value.
    filterView.refreshAllLayouts();
  }

  // Restores the non-bookstore filter defaults and refreshes the item states.
  public final void clearFilters()
  {
    // Only the vip sign status, status, type and range fields are reset here, and statusValue goes
    // to "0" rather than "-1". Bookstore fields keep their current values.
    this.resetting = true;
    this.searchCondition.vipSignStatusValue = "-1";
    this.searchCondition.vipSignStatusLabel = "";
    this.searchCondition.statusValue = "0";
    this.searchCondition.statusLabel = "";
    this.searchCondition.yunchengTypeValue = "-1";
    this.searchCondition.yunchengTypeLabel = "";
    this.searchCondition.yunchengRangeValue = "-1";
    this.searchCondition.yunchengRangeLabel = "";
    this.searchCondition.indicatorView.setVisibility(View.GONE);
    this.selectedValue = "";
    refreshAllLayouts();
  }

  // Each category row holds its title at index 0 and its item layout at index 1.
  private void refreshAllLayouts()
  {
    int childCount = this.mainLayout.getChildCount();
    for (int i = 0; i < childCount; i++)
      refreshItemStates((PredicateLayout)((LinearLayout)this.mainLayout.getChildAt(i)).getChildAt(1));
  }

  /**
   * Inflates one selectable item. Its TextView's tag records value, label, category id, owning
   * layout and selection mark, which later lets refreshItemStates and the click listener work from
   * the view alone.
   */
  private View createItemView(String value, String label, String categoryId, PredicateLayout itemLayout)
  {
    LinearLayout itemView = (LinearLayout)this.inflater.inflate(R.layout.filter_view_pop_item, null);
    TextView textView = (TextView)itemView.findViewById(R.id.text_item);
    ImageView mark = (ImageView)itemView.findViewById(R.id.down_line);
    textView.setText(label);
    // The float overload of setTextSize uses sp units.
    textView.setTextSize(14.0F);
    // INVISIBLE, rather than GONE, keeps the mark's space reserved, so showing it on selection
    // does not shift the item's layout.
    mark.setVisibility(View.INVISIBLE);
    FilterItemTag tag = new FilterItemTag(this, (byte)0);
    tag.label = label;
    tag.value = value;
    tag.categoryId = categoryId;
    tag.itemLayout = itemLayout;
    tag.selectedMark = mark;
    textView.setTag(tag);
    textView.setOnClickListener(new FilterItemClickListener(this));
    return itemView;
  }

  /**
   * Repaints one category's items against selectedValue. A null or empty layout returns without
   * doing anything. For example, if selectedValue is "2" and the items hold "1" and "2", the
   * second is disabled, turns red and shows its mark, while the first is enabled, gray and
   * unmarked.
   */
  public final void refreshItemStates(PredicateLayout itemLayout)
  {
    if ((itemLayout == null) || (itemLayout.getChildCount() <= 0))
      return;
    for (int i = 0; i < itemLayout.getChildCount(); i++)
    {
      // This cast assumes every child was built by createItemView: a LinearLayout containing
      // text_item, tagged with a FilterItemTag.
      TextView textView = (TextView)((LinearLayout)itemLayout.getChildAt(i)).findViewById(R.id.text_item);
      FilterItemTag tag = (FilterItemTag)textView.getTag();
      if (tag.value.equalsIgnoreCase(this.selectedValue))
      {
        // A disabled view does not fire its click listener, so the selected item cannot be tapped
        // again. 0xFFFF0000 (red) marks it.
        textView.setEnabled(false);
        textView.setTextColor(-65536);
        tag.selectedMark.setVisibility(View.VISIBLE);
        continue;
      }
      textView.setEnabled(true);
      // 0xFF888888 is gray. Re-enabling here undoes a previous selection on this item.
      textView.setTextColor(-7829368);
      tag.selectedMark.setVisibility(View.INVISIBLE);
    }
  }
}
