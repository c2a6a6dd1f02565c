/*
 * Builds a collapsible filter panel for AllFinishedBookActivity: a category group plus either a
 * book-count or a word-count group, each a tappable title over a flow of selectable items.
 * loadFilterGroups turns paired string-array resources into ItemInfo lists, buildFilterItems
 * renders them and tags each item text with a TagInfo, and refreshItemStates highlights the tag
 * that matches selectedKind. Title taps reach toggleGroup through FilterTitleClickListener, while
 * ok, reset and cancel share one FilterViewClickListener. The BookFilter passed in is shared state
 * that reset clears and that ok or cancel close.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.v3.AllFinishedBookActivity;
import com.jaltelio.QDReader.ui.widget.PredicateLayout;
import com.jaltelio.QDReader.ui.widget.PredicateLayoutParams;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;
import java.util.List;

public final class CompleteFilterPopView extends LinearLayout
{
  /**
   * One listener serves all three buttons and tells them apart by view id.
   */
  private View.OnClickListener clickListener = new FilterViewClickListener(this);
  LinearLayout contentView;
  String[] countNames;
  String[] countValues;
  String[] categoryValues;
  String[] unitTypeValues;
  AllFinishedBookActivity activity;
  LinearLayout.LayoutParams layoutParams;
  LinearLayout filterContainer;
  BookFilter filter;
  /**
   * Item lists, one per displayed group in header order; loadFilterGroups appends to it and may
   * clear it.
   */
  List filterGroups;
  public boolean resetting;
  LayoutInflater inflater;
  /**
   * Matched case-insensitively against each tag's label in refreshItemStates; the matching item is
   * drawn as selected.
   */
  public String selectedKind;
  String[] categoryNames;
  String[] unitTypeNames;

  /**
   * Index 1 is overwritten by loadFilterGroups to name the group it shows; the array is created
   * per instance, so the change stays with this panel.
   */
  String[] headerTitles = { "分类", "册数", "字数" };
  TextView resetButton;
  TextView cancelButton;
  TextView okButton;

  /**
   * The context must be an AllFinishedBookActivity, because it is cast and its showBookCount and
   * showWordCount flags pick the second group.
   */
  public CompleteFilterPopView(Context context, BookFilter bookFilter)
  {
    super(context);
    this.filterGroups = new ArrayList();
    this.resetting = false;

    this.activity = ((AllFinishedBookActivity)context);
    this.filter = bookFilter;
    this.inflater = LayoutInflater.from(this.activity);
    // Inflated without a parent, so the explicit params below decide its size: wrap width, full
    // height.
    this.contentView = ((LinearLayout)this.inflater.inflate(R.layout.complete_filter_pop, null));

    this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

    addView(this.contentView, this.layoutParams);
    this.filterContainer = ((LinearLayout)this.contentView.findViewById(R.id.fifterContainer));
    this.okButton = ((TextView)this.contentView.findViewById(R.id.filterview_ok_btn));
    this.resetButton = ((TextView)this.contentView.findViewById(R.id.filterview_reset_btn));
    this.cancelButton = ((TextView)this.contentView.findViewById(R.id.filterview_cancel_btn));

    this.okButton.setOnClickListener(this.clickListener);
    this.resetButton.setOnClickListener(this.clickListener);
    this.cancelButton.setOnClickListener(this.clickListener);
    buildFilterItems();
  }

  /**
   * Rebuilds the container from scratch. Each group becomes a vertical layout with the title at
   * child 0 and a PredicateLayout of items at child 1, which is the index reset relies on.
   */
  public final void buildFilterItems()
  {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.filterGroups = loadFilterGroups();
    this.filterContainer.removeAllViews();
    // the last header title is not given a group of its own
    for (int i = 0; i < this.headerTitles.length - 1; i++)
    {
      LinearLayout groupLayout = new LinearLayout(this.activity);
      this.filterContainer.addView(groupLayout, params);
      groupLayout.setOrientation(LinearLayout.VERTICAL);
      groupLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_view_item_split));
      TextView titleView = (TextView)this.activity.getLayoutInflater().inflate(R.layout.filter_view_pop_text_item, null);
      // Opaque black title text.
      titleView.setTextColor(-16777216);
      titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.recomend_title_left), null, null, getResources().getDrawable(R.drawable.v3_bookstore_usercenter_splitline));
      groupLayout.addView(titleView, params);
      titleView.setText(this.headerTitles[i]);
      titleView.setBackgroundDrawable(getResources().getDrawable(R.drawable.recomend_title_bg));
      titleView.setOnClickListener(new FilterTitleClickListener(this));
      PredicateLayout itemLayout = new PredicateLayout(this.activity);
      itemLayout.removeAllViews();
      // Needs a list at index i for i of 0 and 1; loadFilterGroups returns that two-group list
      // when showBookCount or showWordCount is set.
      List items = (List)this.filterGroups.get(i);
      for (int j = 0; j < items.size(); j++)
      {
        ItemInfo itemInfo = (ItemInfo)items.get(j);
        String kind = itemInfo.kind;
        String label = itemInfo.label;
        String value = itemInfo.value;
        LinearLayout itemView = (LinearLayout)this.inflater.inflate(R.layout.filter_view_pop_item, null);
        TextView itemText = (TextView)itemView.findViewById(R.id.text_item);
        ImageView downLine = (ImageView)itemView.findViewById(R.id.down_line);
        itemText.setText(label);
        itemText.setTextSize(15.0F);
        downLine.setVisibility(View.INVISIBLE);
        // The tag is filled crosswise. Its value gets the label, its label gets the ItemInfo kind
        // (the value-array entry), and its kind gets the group code, so refreshItemStates compares
        // selectedKind with the value-array entry.
        TagInfo tagInfo = new TagInfo(this);
        tagInfo.value = label;
        tagInfo.label = kind;
        tagInfo.kind = value;
        tagInfo.layout = itemLayout;
        tagInfo.icon = downLine;
        itemText.setTag(tagInfo);
        itemText.setOnClickListener(new FilterTagClickListener(this));
        itemLayout.addView(itemView, new PredicateLayoutParams(10, 6));
      }
      groupLayout.addView(itemLayout, params);
      // The title's tag must be its item layout before toggleGroup runs below, because toggleGroup
      // reads it back.
      titleView.setTag(itemLayout);
      // Starts collapsed with a down arrow, so the toggle that follows opens it and switches to
      // the up arrow.
      itemLayout.setVisibility(View.GONE);
      titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.recomend_title_left), null, getResources().getDrawable(R.drawable.v3_book_review_down_arrow), null);
      // The loop only reaches indices 0 and 1, so this holds for every group and each one ends up
      // expanded.
      if ((i == 0) || (i == 1) || (i == 2) || (i == 3))
        toggleGroup(titleView);
    }
  }

  /**
   * Restyles one group's items. The item whose tag label equals selectedKind is disabled, drawn
   * red and shown with its underline; every other item is enabled, drawn gray and has its
   * underline hidden. A null or empty layout is left alone, and while selectedKind is null nothing
   * matches.
   */
  public final void refreshItemStates(PredicateLayout predicateLayout)
  {
    if ((predicateLayout == null) || (predicateLayout.getChildCount() <= 0))
      return;
    for (int i = 0; ; i++)
    {
      if (i >= predicateLayout.getChildCount())
        return;
      TextView itemText = (TextView)((LinearLayout)predicateLayout.getChildAt(i)).findViewById(R.id.text_item);
      TagInfo tagInfo = (TagInfo)itemText.getTag();
      if (tagInfo.label.equalsIgnoreCase(this.selectedKind))
      {
        itemText.setEnabled(false);
        itemText.setTextColor(-65536);
        tagInfo.icon.setVisibility(View.VISIBLE);
      }
      else
      {
        itemText.setEnabled(true);
        itemText.setTextColor(-7829368);
        tagInfo.icon.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Clears the BookFilter to ids of "-1" and empty names and clears selectedKind. It then restyles
   * every group so that no item keeps the selected look.
   */
  public final void reset()
  {
    this.resetting = true;
    this.filter.categoryId = "-1";
    this.filter.unitTypeId = "-1";
    this.filter.countId = "-1";

    this.filter.categoryName = "";
    this.filter.unitTypeName = "";
    this.filter.countName = "";

    this.selectedKind = "";

    int childCount = this.filterContainer.getChildCount();
    for (int j = 0; ; j++)
    {
      if (j >= childCount)
      {
        return;
      }
      // Child 1 is the PredicateLayout added after the title in buildFilterItems; a different
      // child order would break this cast.
      refreshItemStates((PredicateLayout)((LinearLayout)this.filterContainer.getChildAt(j)).getChildAt(1));
    }
  }

  public final void toggleGroup(TextView textView)
  {
    PredicateLayout itemLayout = (PredicateLayout)textView.getTag();
    // Visibility 8 is View.GONE: a hidden group opens with an up arrow, and an open group closes
    // with a down arrow.
    if (itemLayout.getVisibility() == 8)
    {
      itemLayout.setVisibility(View.VISIBLE);
      textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.recomend_title_left), null, getResources().getDrawable(R.drawable.v3_book_review_up_arrow), null);
    }
    else
    {
      itemLayout.setVisibility(View.GONE);
      textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.recomend_title_left), null, getResources().getDrawable(R.drawable.v3_book_review_down_arrow), null);
    }
  }

  /**
   * Reads three pairs of string arrays, names and values matched by index, into ItemInfo lists.
   * Each value array must be at least as long as its names array. The ItemInfo value marks the
   * group: "2" for category, "1" for unit type, "3" for count.
   */
  private List loadFilterGroups()
  {
    this.categoryNames = getResources().getStringArray(R.array.filter_complete_pop_category_name);
    this.categoryValues = getResources().getStringArray(R.array.filter_complete_pop_category_value);
    List categoryItems = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= this.categoryNames.length)
      {
        // Appended, not assigned: with neither flag set, the returned list is whatever it already
        // held plus this category list.
        this.filterGroups.add(categoryItems);
        this.unitTypeNames = getResources().getStringArray(R.array.filter_complete_pop_unit_type);
        this.unitTypeValues = getResources().getStringArray(R.array.filter_complete_pop_unit_value);
        List unitItems = new ArrayList();
        for (int j = 0; ; j++)
        {
          if (j >= this.unitTypeNames.length)
          {
            // Book count replaces the contents with the category and unit lists and retitles slot
            // 1.
            if (this.activity.showBookCount)
            {
              this.headerTitles[1] = "册数";
              this.filterGroups.clear();
              this.filterGroups.add(categoryItems);
              this.filterGroups.add(unitItems);
            }

            this.countNames = getResources().getStringArray(R.array.filter_complete_pop_count_name);
            this.countValues = getResources().getStringArray(R.array.filter_complete_pop_count_value);

            List countItems = new ArrayList();

            for (int k = 0; ; k++)
            {
              if (k >= this.countNames.length)
              {
                // Checked last, so word count wins when both flags are set and replaces the
                // contents with the category and count lists.
                if (this.activity.showWordCount)
                {
                  this.headerTitles[1] = "字数";
                  this.filterGroups.clear();
                  this.filterGroups.add(categoryItems);
                  this.filterGroups.add(countItems);
                }

                return this.filterGroups;
              }
              ItemInfo countItem = new ItemInfo(this);
              countItem.label = this.countNames[k];
              countItem.kind = this.countValues[k];
              countItem.value = "3";
              countItems.add(countItem);
            }
          }
          ItemInfo unitItem = new ItemInfo(this);
          unitItem.label = this.unitTypeNames[j];
          unitItem.kind = this.unitTypeValues[j];
          unitItem.value = "1";
          unitItems.add(unitItem);
        }
      }
      ItemInfo categoryItem = new ItemInfo(this);
      categoryItem.label = this.categoryNames[i];
      categoryItem.kind = this.categoryValues[i];
      categoryItem.value = "2";
      categoryItems.add(categoryItem);
    }
  }
}
