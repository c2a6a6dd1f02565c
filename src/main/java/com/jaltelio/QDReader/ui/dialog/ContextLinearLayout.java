/*
 * A plain LinearLayout that can only be built from code; it has no AttributeSet constructor for
 * XML inflation.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.widget.LinearLayout;

public final class ContextLinearLayout extends LinearLayout {
	public ContextLinearLayout(Context context) {
		super(context);
	}
}
