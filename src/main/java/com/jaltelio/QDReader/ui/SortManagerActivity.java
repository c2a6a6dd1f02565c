/*
 * Manages shelf categories: onCreate loads them into a static list, hands it to a SortAdapter on a
 * DragListView, and wires buttons to listener classes that reach back through the package-level
 * accessors. Deleting uses deletePosition and showDeleteDialog, whose confirm and cancel listeners
 * also hold this activity.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

/**
 * Shelf category manager (the drawer's manage button, result 112): add a category (no duplicate
 * names), delete one after a confirm, drag rows to reorder (the order is saved on drop).
 */
public class SortManagerActivity extends BaseActivity {
	/**
	 * Static, so the list is shared with the listeners and outlives any one activity instance;
	 * onCreate replaces it on each start.
	 */
	private static ArrayList<BookItem> categoryList = new ArrayList<BookItem>();
	private SortAdapter adapter;
	LayoutInflater inflater;
	DragListView dragListView;
	EditText categoryEdit;
	String categoryName = "";
	int deletePosition;
	Context context;
	View.OnClickListener deleteClickListener = new SortDeleteClickListener(this);

	static ArrayList<BookItem> getCategoryList() {
		return categoryList;
	}

	static void setCategoryList(ArrayList<BookItem> list) {
		// A null result becomes an empty list, so the adapter and getCategoryList never see null.
		categoryList = list != null ? list : new ArrayList<BookItem>();
	}

	static SortAdapter getAdapter(SortManagerActivity activity) {
		return activity.adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflater = LayoutInflater.from(this);
		setContentView(R.layout.sort_manager);
		categoryEdit = (EditText) findViewById(R.id.sort_manager_edit);
		dragListView = (DragListView) findViewById(R.id.sort_manager_list);
		findViewById(R.id.sort_manager_back).setOnClickListener(new SortBackClickListener(this));
		findViewById(R.id.sort_manager_add).setOnClickListener(new SortSaveClickListener(this));
		setCategoryList(getDataAccess().getCategories());
		adapter = new SortAdapter(this);
		dragListView.setAdapter(adapter);
	}

	/**
	 * deletePosition must already hold a valid index into categoryList, since the message reads
	 * that entry; nothing is shown once the activity is finishing.
	 */
	final void showDeleteDialog(String title) {
		if (isFinishing())
			return;
		new AlertDialog.Builder(this).setTitle(title)
				.setMessage("删除分类“" + categoryList.get(deletePosition).name + "”？")
				.setPositiveButton("确认", new SortDeleteConfirmListener(this))
				.setNegativeButton("取消", new SortCancelListener(this)).show();
	}
}
