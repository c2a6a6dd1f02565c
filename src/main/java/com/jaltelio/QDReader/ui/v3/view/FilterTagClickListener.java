package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;

import com.jaltelio.QDReader.ui.widget.PredicateLayout;

/**
 * Click handler for filter tags. The clicked view's tag must be a TagInfo, or the cast fails.
 */
final class FilterTagClickListener implements View.OnClickListener
{

	FilterTagClickListener(CompleteFilterPopView paramCompleteFilterPopView)
	{
		outer = paramCompleteFilterPopView;
	}

	@Override
	public final void onClick(View view1)
	{
		outer.resetting = true;
		TagInfo tag = (TagInfo)view1.getTag();
		tag.icon.setVisibility(0);
		// Kind "0" only updates selectedLabel. Kinds "1" to "3" each also store label and value
		// into one filter pair, and any other kind changes no filter field.
		if(!tag.kind.equals("0"))
		{
			if(tag.kind.equals("1"))
			{
				outer.filter.categoryLabel = tag.label;
				outer.filter.categoryValue = tag.value;
			} else
			if(tag.kind.equals("2"))
			{
				outer.filter.countLabel = tag.label;
				outer.filter.countValue = tag.value;
			} else
			if(tag.kind.equals("3"))
			{
				outer.filter.unitLabel = tag.label;
				outer.filter.unitValue = tag.value;
			}
		}
		outer.selectedLabel = tag.label;
		PredicateLayout predicatelayout = tag.layout;
		outer.refreshItemStates(predicatelayout);
	}

	final CompleteFilterPopView outer;
}
