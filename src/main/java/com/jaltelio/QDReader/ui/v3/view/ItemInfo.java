/*
 * Holds a kind, label and value together with the CompleteFilterPopView passed in when it is
 * created.
 */
package com.jaltelio.QDReader.ui.v3.view;

public final class ItemInfo
{

	public ItemInfo(CompleteFilterPopView completefilterpopview)
	{
		outer = completefilterpopview;
	}

	public String kind;
	public String label;
	public String value;
	final CompleteFilterPopView outer;
}
