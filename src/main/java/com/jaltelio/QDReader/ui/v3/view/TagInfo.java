/*
 * Holds an icon, a PredicateLayout and kind, label and value strings, plus the
 * CompleteFilterPopView passed in when it is created.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.ImageView;

import com.jaltelio.QDReader.ui.widget.PredicateLayout;

public final class TagInfo
{

	public TagInfo(CompleteFilterPopView completefilterpopview)
	{
		outer = completefilterpopview;
	}

	public ImageView icon;
	public String kind;
	public PredicateLayout layout;
	public String label;
	public String value;
	final CompleteFilterPopView outer;
}
