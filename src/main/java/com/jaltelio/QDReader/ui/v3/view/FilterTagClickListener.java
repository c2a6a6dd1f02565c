/*
 * Applies a tapped filter tag to the pop view's shared BookFilter, records the tapped item and
 * redraws the states of the tag's group.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader.ui.widget.PredicateLayout;

/**
 * Click handler for filter tags. The clicked view's tag must be a TagInfo, or the cast fails.
 */
final class FilterTagClickListener implements View.OnClickListener
{

	FilterTagClickListener(CompleteFilterPopView popView)
	{
		outer = popView;
	}

	@Override
	public final void onClick(View view)
	{
		// The pop view is flagged as resetting before any filter field changes.
		outer.resetting = true;
		TagInfo tag = (TagInfo)view.getTag();
		// Only the tapped tag's icon is shown here; refreshItemStates then updates the items of
		// its group.
		tag.icon.setVisibility(View.VISIBLE);
		// The kind is the group code CompleteFilterPopView gives: "2" category, "1" unit type,
		// "3" count. Each stores the item's value (tag.label) and name (tag.value) as that pair.
		if(!tag.kind.equals("0"))
		{
			if(tag.kind.equals("2"))
			{
				outer.filter.categoryId = tag.label;
				outer.filter.categoryName = tag.value;
			} else
			if(tag.kind.equals("3"))
			{
				outer.filter.countId = tag.label;
				outer.filter.countName = tag.value;
			} else
			if(tag.kind.equals("1"))
			{
				outer.filter.unitTypeId = tag.label;
				outer.filter.unitTypeName = tag.value;
			}
		}
		// Kind "0" and codes outside 1 to 3 change no filter pair, yet still set selectedKind and
		// redraw the group.
		outer.selectedKind = tag.label;
		PredicateLayout predicatelayout = tag.layout;
		outer.refreshItemStates(predicatelayout);
	}

	final CompleteFilterPopView outer;
}
