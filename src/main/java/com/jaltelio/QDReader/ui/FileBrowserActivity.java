/*
 * Lets the user walk the storage folders and import one book file. showDirectory rebuilds two
 * parallel lists, the File objects and their display names, so a tapped position maps straight to
 * its file. onItemClick either opens a folder or imports the file through BookShelfHelper, shows
 * the outcome and closes with RESULT_OK.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader_C151460.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Local import (the empty shelf's import button, result 111): browses folders from the storage
 * root; a txt, umd, epub or chm file goes on the shelf in the category of extra "categoryId".
 */
public class FileBrowserActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	static final String[] BOOK_TYPES = { ".txt", ".umd", ".epub", ".chm" };
	File directory;
	/**
	 * In the same order as the adapter's names; every showDirectory call rebuilds it.
	 */
	final ArrayList<File> files = new ArrayList<File>();
	TextView pathText;
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_browser);
		pathText = (TextView) findViewById(R.id.file_browser_path);
		listView = (ListView) findViewById(R.id.file_browser_list);
		listView.setOnItemClickListener(this);
		showDirectory(Environment.getExternalStorageDirectory());
	}

	/** Lists the folder: ".." first (below the root), then folders, then book files, each sorted by name. */
	final void showDirectory(File dir) {
		directory = dir;
		files.clear();
		ArrayList<String> names = new ArrayList<String>();
		// No ".." entry at the storage root, where browsing stops, or at the filesystem root,
		// which has no parent.
		if (dir.getParentFile() != null && !dir.equals(Environment.getExternalStorageDirectory())) {
			files.add(dir.getParentFile());
			names.add("..");
		}
		// listFiles returns null for a folder it cannot read, and then only ".." is listed.
		File[] children = dir.listFiles();
		if (children != null) {
			// Files are compared by path name, so each group is ordered by name.
			Arrays.sort(children);
			// Pass 0 collects folders and pass 1 book files, so all folders come first.
			for (int pass = 0; pass < 2; pass++) {
				for (File f : children) {
					if (f.isHidden())
						continue;
					if (pass == 0 && f.isDirectory()) {
						files.add(f);
						names.add(f.getName() + "/");
					} else if (pass == 1 && f.isFile() && isBook(f.getName())) {
						files.add(f);
						names.add(f.getName());
					}
				}
			}
		}
		pathText.setText(dir.getAbsolutePath());
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	static boolean isBook(String name) {
		// Lower-cased first, so "Book.TXT" matches ".txt".
		String lower = name.toLowerCase();
		for (String type : BOOK_TYPES) {
			if (lower.endsWith(type))
				return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = files.get(position);
		if (file.isDirectory()) {
			showDirectory(file);
			return;
		}
		BookItem2 book = BookShelfHelper.addLocalBookFromPath(file.getAbsolutePath(),
				getIntent().getIntExtra("categoryId", 0), getDataAccess());
		toast.show(this, book != null ? "已导入《" + book.bookName + "》" : "导入失败", 0);
		// RESULT_OK is set even when the import failed; the toast tells the user which happened.
		setResult(RESULT_OK);
		finish();
	}
}
