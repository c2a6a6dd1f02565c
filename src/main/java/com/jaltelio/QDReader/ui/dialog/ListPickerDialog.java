/*
 * Shows a list of strings and a negative button in a dialog, and hands item clicks to a listener
 * the caller supplies. Callers must pass the items and listener through setItems before the dialog
 * is first shown, because onCreate builds the adapter from them.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.jaltelio.QDReader_C151460.R;

public final class ListPickerDialog extends Dialog {
	Context context;
	ArrayAdapter adapter;
	ListView listView;
	Button negativeButton;

	String items[];
	AdapterView.OnItemClickListener itemClickListener;

	/**
	 * This is created during field initialization with this dialog as its argument, so it already
	 * exists when onCreate wires the button.
	 */
	View.OnClickListener negativeClickListener = new DismissClickListener(this);
	
	public ListPickerDialog(Context context) {
		super(context, R.style.QDDialog);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qd_list_dialog);

		this.listView = ((ListView) findViewById(R.id.qd_list_dialog_listview));
		this.negativeButton = ((Button) findViewById(R.id.negativeButton));
		
		this.negativeButton.setOnClickListener(this.negativeClickListener);
		
		// The items are read at creation time, so a later setItems call neither rebuilds this
		// adapter nor replaces the item click listener.
		this.adapter = new ArrayAdapter(this.context, R.layout.qd_list_dialog_item, this.items);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this.itemClickListener);
	}

	public final void setItems(String items[],
			AdapterView.OnItemClickListener listener) {
		this.items = items;
		this.itemClickListener = listener;
	}
}
