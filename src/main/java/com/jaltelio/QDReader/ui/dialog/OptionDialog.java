/*
 * Alert dialog wrapping a ColorPickerView seeded with a starting color, with three buttons. The
 * picker and the buttons are created in onCreate, and the helper listener classes read the
 * dialog's state through its static package accessors.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

public final class OptionDialog extends AlertDialog
{
	private Context context;
    private ItemSelectListener listener;
    private int initialColor;
	private ColorPickerView picker;

	/**
	 * Returns null until onCreate has built the picker.
	 */
	static ColorPickerView getPicker(OptionDialog dialog)
	{
		return dialog.picker;
	}

	static ItemSelectListener getListener(OptionDialog dialog)
	{
		return dialog.listener;
	}

	static int getInitialColor(OptionDialog dialog)
	{
		return dialog.initialColor;
	}
		
	public OptionDialog(Context context, ItemSelectListener listener, int initialColor)
	{
		super(context);
		this.context = context;
		this.listener = listener;
		this.initialColor = initialColor;
	}

	@Override
    protected final void onCreate(Bundle savedInstanceState)
    {				
		// The picker is given this forwarder, built from the dialog, rather than the caller's
		// listener directly.
		ItemSelectForwarder listener = new ItemSelectForwarder(this);
		
		LinearLayout container = new LinearLayout(context);
        container.setPadding(5, 5, 5, 5);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;        
        picker = new ColorPickerView(context, listener, initialColor);
        picker.setLayoutParams(params);
        container.addView(picker);
        setView(container);
        
        setButton("确定", new ConfirmClickListener(this));
        setButton2("重置", new UpgradeConfirmListener(this));
        setButton3("取消", new NoOpClickListener(this));
        
        // Runs last so the view and buttons set above are in place when AlertDialog builds its
        // content.
        super.onCreate(savedInstanceState);       
    }
}
