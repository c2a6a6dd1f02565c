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

/**
 * Filter panel with two layouts chosen by activity.filterMode: 0 builds six bookstore categories,
 * any other value builds four.
 */
public final class FilterView extends LinearLayout
{
  String[] actionNames;
  String[] actionValues;
  FilterActivity activity;
  /**
   * Index i pairs this title with categoryItems.get(i), so the order must match the order
   * loadBookstoreFilters appends its six groups.
   */
  String[] categoryNames = { "排序", "分类", "字数", "进度", "更新", "其他" };

  /**
   * Appended to by loadBookstoreFilters rather than replaced; a second load would add six more
   * groups after the first six.
   */
  List<List<FilterItem>> categoryItems = new ArrayList();
  LayoutInflater inflater;
  LinearLayout.LayoutParams layoutParams;
  private View.OnClickListener listener = new FilterClickListener(this);
  LinearLayout mainLayout;
  LinearLayout mainRoot;
  TextView okBtn;
  String[] orderNames;
  String[] orderValues;
  public boolean resetting = false;
  SearchCondition searchCondition;
  /**
   * One value shared by all categories; any item in any category whose value equals it, ignoring
   * case, is shown as selected.
   */
  public String selectedValue;
  String[] shaixuanNames;
  String[] shaixuanValues;
  String[] sizeNames;
  String[] sizeValues;
  /**
   * Four titles, matching the four groups loadYunchengFilters appends to yunchengItems in the same
   * order.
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

  public FilterView(Context paramContext, SearchCondition paramSearchCondition)
  {
    super(paramContext);
    // The context must be a FilterActivity; any other context throws ClassCastException here.
    this.activity = ((FilterActivity)paramContext);
    this.searchCondition = paramSearchCondition;
    this.inflater = LayoutInflater.from(this.activity);
    this.mainRoot = ((LinearLayout)this.inflater.inflate(R.layout.filterview_pop, null));
    // Width WRAP_CONTENT (-2), height MATCH_PARENT (-1).
    this.layoutParams = new LinearLayout.LayoutParams(-2, -1);
    addView(this.mainRoot, this.layoutParams);
    this.mainLayout = ((LinearLayout)this.mainRoot.findViewById(R.id.filterview_category_container));
    this.okBtn = ((TextView)this.mainRoot.findViewById(R.id.filterview_ok_btn));
    this.tvReset = ((TextView)this.mainRoot.findViewById(R.id.filterview_reset_btn));
    this.tvCancel = ((TextView)this.mainRoot.findViewById(R.id.filterview_cancel_btn));
    this.okBtn.setOnClickListener(this.listener);
    this.tvReset.setOnClickListener(this.listener);
    this.tvCancel.setOnClickListener(this.listener);
    // Must run after mainLayout and the buttons are found, since it fills mainLayout.
    buildCategoryViews();
  }

  private void buildCategoryViews()
  {
    // Only 0 selects the bookstore categories; every other mode uses the four statusNames groups.
    if (this.activity.filterMode == 0)
    {
      LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, -2);
      this.categoryItems = loadBookstoreFilters();
      // Clears earlier rows so a rebuild does not stack a second set below the first.
      this.mainLayout.removeAllViews();
      int i = 0;
      while (i < this.categoryNames.length)
      {
        LinearLayout localLinearLayout3 = new LinearLayout(this.activity);
        // Each row holds the title at child 0 and the item layout at child 1; refreshAllLayouts
        // depends on that order.
        this.mainLayout.addView(localLinearLayout3, localLayoutParams2);
        localLinearLayout3.setOrientation(1);
        localLinearLayout3.setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_view_item_split));
        TextView localTextView2 = (TextView)this.activity.getLayoutInflater().inflate(R.layout.filter_view_pop_text_item, null);
        // Opaque black (0xFF000000).
        localTextView2.setTextColor(-16777216);
        Drawable localDrawable2 = getResources().getDrawable(R.drawable.recomend_title_left);
        Drawable localDrawable3 = getResources().getDrawable(R.drawable.v3_bookstore_usercenter_splitline);
        localTextView2.setCompoundDrawablesWithIntrinsicBounds(localDrawable2, null, null, localDrawable3);
        localLinearLayout3.addView(localTextView2, localLayoutParams2);
        localTextView2.setText(this.categoryNames[i]);
        localTextView2.setOnClickListener(new CategoryTitleClickListener(this));
        PredicateLayout localPredicateLayout2 = new PredicateLayout(this.activity);
        localPredicateLayout2.removeAllViews();
        List localList2 = (List)this.categoryItems.get(i);
        for (int i1 = 0; i1 < localList2.size(); i1++)
        {
          FilterItem localFilterItem2 = (FilterItem)localList2.get(i1);
          localPredicateLayout2.addView(createItemView(localFilterItem2.value, localFilterItem2.label, localFilterItem2.categoryId, localPredicateLayout2), new PredicateLayoutParams(10, 6));
        }
        localLinearLayout3.addView(localPredicateLayout2, localLayoutParams2);
        // toggleCategory reads the item layout from this tag, so it has to be set before the
        // toggle below.
        localTextView2.setTag(localPredicateLayout2);
        // Rows start collapsed with a down arrow; the toggle then expands the first three
        // categories, leaving the last three collapsed.
        localPredicateLayout2.setVisibility(8);
        Drawable localDrawable4 = getResources().getDrawable(R.drawable.recomend_title_left);
        Drawable localDrawable5 = getResources().getDrawable(R.drawable.v3_book_review_down_arrow);
        localTextView2.setCompoundDrawablesWithIntrinsicBounds(localDrawable4, null, localDrawable5, null);
        if ((i == 0) || (i == 1) || (i == 2))
          toggleCategory(localTextView2);
        i++;
      }
      return;
    }
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -2);
    this.yunchengItems = loadYunchengFilters();
    this.mainLayout.removeAllViews();
    int j = 0;
    while (j < this.statusNames.length)
    {
      LinearLayout localLinearLayout1 = new LinearLayout(this.activity);
      this.mainLayout.addView(localLinearLayout1, localLayoutParams1);
      localLinearLayout1.setOrientation(1);
      localLinearLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_view_item_split));
      TextView localTextView1 = (TextView)this.activity.getLayoutInflater().inflate(R.layout.filter_view_pop_text_item, null);
      localTextView1.setTextColor(-16777216);
      localLinearLayout1.addView(localTextView1, localLayoutParams1);
      localTextView1.setText(this.statusNames[j]);
      localTextView1.setOnClickListener(new YunchengTitleClickListener(this));
      PredicateLayout localPredicateLayout1 = new PredicateLayout(this.activity);
      localPredicateLayout1.removeAllViews();
      List localList1 = (List)this.yunchengItems.get(j);
      for (int k = 0; k < localList1.size(); k++)
      {
        FilterItem localFilterItem1 = (FilterItem)localList1.get(k);
        localPredicateLayout1.addView(createItemView(localFilterItem1.value, localFilterItem1.label, localFilterItem1.categoryId, localPredicateLayout1), new PredicateLayoutParams(10, 6));
      }
      localLinearLayout1.addView(localPredicateLayout1, localLayoutParams1);
      localTextView1.setTag(localPredicateLayout1);
      localPredicateLayout1.setVisibility(8);
      Drawable localDrawable1 = getResources().getDrawable(R.drawable.recomend_title_left);
      Drawable localDrawable6 = getResources().getDrawable(R.drawable.v3_book_review_down_arrow);
      localTextView1.setCompoundDrawablesWithIntrinsicBounds(localDrawable1, null, localDrawable6, null);
      // In this mode all four categories start expanded.
      if ((j == 0) || (j == 1) || (j == 2) || (j == 3))
        toggleCategory(localTextView1);
      j++;
    }
  }

  /**
   * Each names array pairs by index with its values array; a values array shorter than its names
   * array throws ArrayIndexOutOfBoundsException.
   */
  private List<List<FilterItem>> loadBookstoreFilters()
  {
    this.orderNames = getResources().getStringArray(R.array.bookstore_search_order);
    this.orderValues = getResources().getStringArray(R.array.bookstore_search_order_value);
    ArrayList localArrayList1 = new ArrayList();
    for (int i = 0; i < this.orderNames.length; i++)
    {
      FilterItem localFilterItem7 = new FilterItem(this, (byte)0);
      localFilterItem7.label = this.orderNames[i];
      localFilterItem7.value = this.orderValues[i];
      // categoryId is not the group's position: this first group uses "3", the next ones "0", "1",
      // "2", "4", "5".
      localFilterItem7.categoryId = "3";
      localArrayList1.add(localFilterItem7);
    }
    this.categoryItems.add(localArrayList1);
    this.shaixuanNames = getResources().getStringArray(R.array.bookstore_search_shaixuan);
    this.shaixuanValues = getResources().getStringArray(R.array.bookstore_search_shaixuan_value);
    ArrayList localArrayList2 = new ArrayList();
    for (int j = 0; j < this.shaixuanNames.length; j++)
    {
      FilterItem localFilterItem6 = new FilterItem(this, (byte)0);
      localFilterItem6.label = this.shaixuanNames[j];
      localFilterItem6.value = this.shaixuanValues[j];
      localFilterItem6.categoryId = "0";
      localArrayList2.add(localFilterItem6);
    }
    this.categoryItems.add(localArrayList2);
    this.sizeNames = getResources().getStringArray(R.array.bookstore_search_size);
    this.sizeValues = getResources().getStringArray(R.array.bookstore_search_size_value);
    ArrayList localArrayList3 = new ArrayList();
    for (int k = 0; k < this.sizeNames.length; k++)
    {
      FilterItem localFilterItem5 = new FilterItem(this, (byte)0);
      localFilterItem5.label = this.sizeNames[k];
      localFilterItem5.value = this.sizeValues[k];
      localFilterItem5.categoryId = "1";
      localArrayList3.add(localFilterItem5);
    }
    this.categoryItems.add(localArrayList3);
    this.actionNames = getResources().getStringArray(R.array.bookstore_search_action);
    this.actionValues = getResources().getStringArray(R.array.bookstore_search_action_value);
    ArrayList localArrayList4 = new ArrayList();
    for (int m = 0; m < this.actionNames.length; m++)
    {
      FilterItem localFilterItem4 = new FilterItem(this, (byte)0);
      localFilterItem4.label = this.actionNames[m];
      localFilterItem4.value = this.actionValues[m];
      localFilterItem4.categoryId = "2";
      localArrayList4.add(localFilterItem4);
    }
    this.categoryItems.add(localArrayList4);
    this.updateNames = getResources().getStringArray(R.array.bookstore_search_update);
    this.updateValues = getResources().getStringArray(R.array.bookstore_search_update_value);
    ArrayList localArrayList5 = new ArrayList();
    for (int n = 0; n < this.updateNames.length; n++)
    {
      FilterItem localFilterItem3 = new FilterItem(this, (byte)0);
      localFilterItem3.label = this.updateNames[n];
      localFilterItem3.value = this.updateValues[n];
      localFilterItem3.categoryId = "4";
      localArrayList5.add(localFilterItem3);
    }
    this.categoryItems.add(localArrayList5);
    this.vipSignStatusNames = getResources().getStringArray(R.array.bookstore_search_vipBoutiqueSignstatus);
    this.vipSignStatusValues = getResources().getStringArray(R.array.bookstore_search_vipBoutiqueSignstatus_value);
    ArrayList localArrayList6 = new ArrayList();
    for (int i1 = 0; i1 < this.vipSignStatusNames.length; i1++)
    {
      FilterItem localFilterItem2 = new FilterItem(this, (byte)0);
      localFilterItem2.label = this.vipSignStatusNames[i1];
      localFilterItem2.value = this.vipSignStatusValues[i1];
      localFilterItem2.categoryId = "5";
      localArrayList6.add(localFilterItem2);
    }
    this.categoryItems.add(localArrayList6);
    return this.categoryItems;
  }

  /**
   * Unlike the bookstore groups, categoryId here follows position, "0" to "3".
   */
  private List<List<FilterItem>> loadYunchengFilters()
  {
    this.yunchengStatusNames = getResources().getStringArray(R.array.filter_view_pop_yuncheng_status_name);
    this.yunchengStatusValues = getResources().getStringArray(R.array.filter_view_pop_yuncheng_status_value);
    ArrayList localArrayList1 = new ArrayList();
    for (int i = 0; i < this.yunchengStatusNames.length; i++)
    {
      FilterItem localFilterItem4 = new FilterItem(this, (byte)0);
      localFilterItem4.label = this.yunchengStatusNames[i];
      localFilterItem4.value = this.yunchengStatusValues[i];
      localFilterItem4.categoryId = "0";
      localArrayList1.add(localFilterItem4);
    }
    this.yunchengItems.add(localArrayList1);
    this.yunchengTypeNames = getResources().getStringArray(R.array.filter_view_pop_yuncheng_ftype_name);
    this.yunchengTypeValues = getResources().getStringArray(R.array.filter_view_pop_yuncheng_ftype_value);
    ArrayList localArrayList2 = new ArrayList();
    for (int j = 0; j < this.yunchengTypeNames.length; j++)
    {
      FilterItem localFilterItem3 = new FilterItem(this, (byte)0);
      localFilterItem3.label = this.yunchengTypeNames[j];
      localFilterItem3.value = this.yunchengTypeValues[j];
      localFilterItem3.categoryId = "1";
      localArrayList2.add(localFilterItem3);
    }
    this.yunchengItems.add(localArrayList2);
    this.yunchengRangeNames = getResources().getStringArray(R.array.filter_view_pop_yuncheng_range_name);
    this.yunchengRangeValues = getResources().getStringArray(R.array.filter_view_pop_yuncheng_range_value);
    ArrayList localArrayList3 = new ArrayList();
    for (int k = 0; k < this.yunchengRangeNames.length; k++)
    {
      FilterItem localFilterItem2 = new FilterItem(this, (byte)0);
      localFilterItem2.label = this.yunchengRangeNames[k];
      localFilterItem2.value = this.yunchengRangeValues[k];
      localFilterItem2.categoryId = "2";
      localArrayList3.add(localFilterItem2);
    }
    this.yunchengItems.add(localArrayList3);
    this.yunchengOrderNames = getResources().getStringArray(R.array.filter_view_pop_yuncheng_ordertype_name);
    this.yunchengOrderValues = getResources().getStringArray(R.array.filter_view_pop_yuncheng_ordertype_value);
    ArrayList localArrayList = new ArrayList();
    for (int m = 0; m < this.yunchengOrderNames.length; m++)
    {
      FilterItem localFilterItem1 = new FilterItem(this, (byte)0);
      localFilterItem1.label = this.yunchengOrderNames[m];
      localFilterItem1.value = this.yunchengOrderValues[m];
      localFilterItem1.categoryId = "3";
      localArrayList.add(localFilterItem1);
    }
    this.yunchengItems.add(localArrayList);
    return this.yunchengItems;
  }

  /**
   * Flips the item layout between GONE (8) and VISIBLE (0) and swaps the arrow to match; the tag
   * must hold a PredicateLayout.
   */
  public final void toggleCategory(TextView paramTextView)
  {
    PredicateLayout localPredicateLayout = (PredicateLayout)paramTextView.getTag();
    if (localPredicateLayout.getVisibility() == 8)
    {
      localPredicateLayout.setVisibility(0);
      Drawable localDrawable3 = getResources().getDrawable(R.drawable.recomend_title_left);
      Drawable localDrawable4 = getResources().getDrawable(R.drawable.v3_book_review_up_arrow);
      paramTextView.setCompoundDrawablesWithIntrinsicBounds(localDrawable3, null, localDrawable4, null);
      return;
    }
    localPredicateLayout.setVisibility(8);
    Drawable localDrawable1 = getResources().getDrawable(R.drawable.recomend_title_left);
    Drawable localDrawable2 = getResources().getDrawable(R.drawable.v3_book_review_down_arrow);
    paramTextView.setCompoundDrawablesWithIntrinsicBounds(localDrawable1, null, localDrawable2, null);
  }

  // Restores the bookstore-mode filter defaults and refreshes the item states.
  static void resetFilters(FilterView paramFilterView)
  {
    paramFilterView.resetting = true;
    // Most fields reset to "-1", but sizeValue resets to "6" and orderValue to "-1a-1a-1".
    paramFilterView.searchCondition.sortValue = "-1";
    paramFilterView.searchCondition.sortLabel = "";
    paramFilterView.searchCondition.categoryValue = "-1";
    paramFilterView.searchCondition.categoryLabel = "";
    paramFilterView.searchCondition.shaixuanValue = "-1";
    paramFilterView.searchCondition.shaixuanLabel = "";
    paramFilterView.searchCondition.sizeValue = "6";
    paramFilterView.searchCondition.sizeLabel = "";
    paramFilterView.searchCondition.actionValue = "-1";
    paramFilterView.searchCondition.actionLabel = "";
    paramFilterView.searchCondition.orderValue = "-1a-1a-1";
    paramFilterView.searchCondition.orderLabel = "";
    paramFilterView.searchCondition.indicatorView.setVisibility(8);
    // With an empty selection, every item with a non-empty value is drawn unselected by the
    // refresh below.
    paramFilterView.selectedValue = "";
    paramFilterView.refreshAllLayouts();
  }

  // Restores the non-bookstore filter defaults and refreshes the item states.
  public final void clearFilters()
  {
    this.resetting = true;
    this.searchCondition.vipSignStatusValue = "-1";
    this.searchCondition.vipSignStatusLabel = "";
    // statusValue resets to "0" while the other fields here reset to "-1".
    this.searchCondition.statusValue = "0";
    this.searchCondition.statusLabel = "";
    this.searchCondition.yunchengTypeValue = "-1";
    this.searchCondition.yunchengTypeLabel = "";
    this.searchCondition.yunchengRangeValue = "-1";
    this.searchCondition.yunchengRangeLabel = "";
    this.searchCondition.indicatorView.setVisibility(8);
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
   * Arguments are value, label and categoryId in that order; the tag sits on the inner TextView,
   * which refreshItemStates finds through R.id.text_item.
   */
  private View createItemView(String paramString1, String paramString2, String paramString3, PredicateLayout paramPredicateLayout)
  {
    LinearLayout localLinearLayout = (LinearLayout)this.inflater.inflate(R.layout.filter_view_pop_item, null);
    TextView localTextView = (TextView)localLinearLayout.findViewById(R.id.text_item);
    ImageView localImageView = (ImageView)localLinearLayout.findViewById(R.id.down_line);
    localTextView.setText(paramString2);
    localTextView.setTextSize(14.0F);
    // INVISIBLE (4) rather than GONE keeps the mark's space, so selecting an item does not shift
    // its neighbours.
    localImageView.setVisibility(4);
    FilterItemTag localFilterItemTag = new FilterItemTag(this, (byte)0);
    localFilterItemTag.label = paramString2;
    localFilterItemTag.value = paramString1;
    localFilterItemTag.categoryId = paramString3;
    localFilterItemTag.itemLayout = paramPredicateLayout;
    localFilterItemTag.selectedMark = localImageView;
    localTextView.setTag(localFilterItemTag);
    localTextView.setOnClickListener(new FilterItemClickListener(this));
    return localLinearLayout;
  }

  public final void refreshItemStates(PredicateLayout paramPredicateLayout)
  {
    // A null or empty layout is left untouched.
    if ((paramPredicateLayout == null) || (paramPredicateLayout.getChildCount() <= 0))
      return;
    for (int i = 0; i < paramPredicateLayout.getChildCount(); i++)
    {
      TextView localTextView = (TextView)((LinearLayout)paramPredicateLayout.getChildAt(i)).findViewById(R.id.text_item);
      FilterItemTag localFilterItemTag = (FilterItemTag)localTextView.getTag();
      // Every child must be a LinearLayout holding R.id.text_item tagged with a FilterItemTag,
      // otherwise the casts throw.
      if (localFilterItemTag.value.equalsIgnoreCase(this.selectedValue))
      {
        // Disabled so the selected item does not respond to taps; drawn in red (0xFFFF0000) with
        // its mark shown.
        localTextView.setEnabled(false);
        localTextView.setTextColor(-65536);
        localFilterItemTag.selectedMark.setVisibility(0);
        continue;
      }
      localTextView.setEnabled(true);
      // Unselected items are re-enabled, drawn in gray (0xFF888888) and have the mark hidden but
      // still laid out.
      localTextView.setTextColor(-7829368);
      localFilterItemTag.selectedMark.setVisibility(4);
    }
  }
}
