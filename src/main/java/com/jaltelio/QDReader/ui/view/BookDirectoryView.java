/*
 * Shows a book's chapter directory. The view starts with a loading panel, and startLoading hands a
 * DirectoryLoader to the activity's background runner. The loader fills chapters, items, volumes
 * and bookInfo, then posts a message to DirectoryHandler. On success the handler reveals the list
 * and calls updateAdapter, which creates the adapter and click listener once and refreshes them
 * after that. These package-private fields are the state shared by the loader, handler, adapter
 * and click listener.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterGroup;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader_C151460.R;

import java.util.ArrayList;

public final class BookDirectoryView extends LinearLayout {
  public GroupListView directoryList;
  BookItem2 bookInfo;
  DirectoryAdapter adapter;
  int bookId;
  LayoutInflater inflater;
  ArrayList items;
  ArrayList chapters;
  ArrayList volumes;
  LinearLayout loadingView;
  BaseActivity activity;
  /**
   * Created with the view, so it is tied to the looper of the thread that builds it; the
   * background loader reports back through it.
   */
  Handler handler = new DirectoryHandler(this);
  
  public BookDirectoryView(Context context, int i) {
    super(context);
    activity = ((BaseActivity)context);
    this.bookId = i;
    inflater = LayoutInflater.from(activity);
    LinearLayout localLinearLayout = (LinearLayout)inflater.inflate(R.layout.showbook_directory, null);
    addView(localLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    loadingView = ((LinearLayout)localLinearLayout.findViewById(R.id.bookstore_loading));
    directoryList = ((GroupListView)localLinearLayout.findViewById(R.id.bookdirectorylist));
    directoryList.setGroupHeaderView(
      LayoutInflater.from(activity).inflate(R.layout.v3_bookdirectory_qd_group,directoryList, false)
    );
    TextView localTextView = (TextView)loadingView.findViewById(R.id.current_action);
    // Keeps the layout's own text and adds the activity's loading hint on a new line.
    localTextView.setText(new StringBuilder(String.valueOf(localTextView.getText())).append("\n").append(activity.getLoadingHint()).toString());
    loadingView.setVisibility(View.VISIBLE);
    directoryList.setVisibility(View.GONE);
  }
  
  public final void startLoading() {
    // The loader sets chapters only when its request succeeds, so after a load later calls start
    // nothing; a failed load leaves it null and allows a retry.
    if (chapters == null)
      activity.runInBackground(new DirectoryLoader(this));
  }
  
  public final void updateAdapter() {
    // A missing or empty group list gets one placeholder group with an empty code, so the grouped
    // list always has at least one group.
    if (items == null || items.size() == 0) {
      ChapterGroup localChapterGroup = new ChapterGroup();
      localChapterGroup.volumeCode="";
      localChapterGroup.volumeName="正文";
      items = new ArrayList();
      items.add(localChapterGroup);
    } 
    // The adapter and click listener are set up once; later calls only notify the existing
    // adapter.
    if (adapter == null) {
      adapter = new DirectoryAdapter(this); 
      directoryList.setAdapter(adapter);
      directoryList.setOnItemClickListener(new ChapterClickListener(this));
    }
    if (adapter != null)
      adapter.notifyDataSetChanged(); 
  }
}
