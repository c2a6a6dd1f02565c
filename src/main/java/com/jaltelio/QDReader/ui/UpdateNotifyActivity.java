/*
 * Lists the current user's books returned by getUpdateBooks and lets the user cancel a chosen set
 * after a confirmation dialog. Item taps and all four buttons are handed to listener classes built
 * around this activity. selectedBooks holds the chosen books and is what cancelSelected counts.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

public class UpdateNotifyActivity extends BaseActivity {
    ListView listView;
    ArrayList books;
    UpdateBookAdapter adapter;
    public java.util.ArrayList selectedBooks;
    Button selectAllButton;
    Button cancelButton;
    Button backButton;
    boolean loading = false;
    TextView emptyText;
    TextView helpButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(1);
        getWindow().setFlags(2048, 2048);
        getWindow().setSoftInputMode(32);
        setContentView(R.layout.updatenotify);

        listView = (ListView) findViewById(R.id.updatenotify_list);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        selectAllButton = (Button) findViewById(R.id.updatenotify_selectall);
        cancelButton = (Button) findViewById(R.id.updatenotify_cancel);
        backButton = (Button) findViewById(R.id.btnBack);
        helpButton = (TextView) this.findViewById(R.id.btnHelp);
        selectedBooks = new java.util.ArrayList();
        listView.setOnItemClickListener(new UpdateNotifyItemClickListener(this));
        UpdateNotifyClickListener listener = new UpdateNotifyClickListener(this);
        cancelButton.setOnClickListener(listener);
        selectAllButton.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
        helpButton.setOnClickListener(listener);
        loadBooks();

    }

    /**
     * Static entry point that reloads the list for code holding an activity reference.
     */
    static void refreshBooks(UpdateNotifyActivity activity) {
        activity.loadBooks();
    }

    private void loadBooks() {
        // A null or empty result shows the empty text instead of the list. Otherwise a fresh
        // adapter replaces any earlier one on each load.
        books = getDataAccess().getUpdateBooks(app.getUid());
        if (books != null && books.size() > 0) {
            adapter = new UpdateBookAdapter(this);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public final void cancelSelected() {
        // With nothing selected, only a toast is shown. Otherwise the confirmation message states
        // the count; for example, three selected books gives a message ending in 3本书.
        if (selectedBooks.size() <= 0) {
            toast.show(this, getResources().getString(R.string.qingxuanzeyaoquxiaodeshuji), 0);
        } else if (!isFinishing()) {

            String msg = "是否取消选中的" + selectedBooks.size() + "本书";
            CancelSelectedConfirmListener listener = new CancelSelectedConfirmListener(this);

            if (!isFinishing()) {
                // The negative button has no listener, so it only closes the dialog. The positive
                // button goes to CancelSelectedConfirmListener.
                new AlertDialog.Builder(this).setTitle("提示").setIcon(android.R.drawable.ic_dialog_info).setMessage(msg)
                        .setPositiveButton(getResources().getString(R.string.queding), listener)
                        .setNegativeButton(getResources().getString(R.string.quxiao), null).show();
            }
        }
    }
}
