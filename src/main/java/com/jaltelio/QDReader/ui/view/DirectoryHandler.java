/*
 * Applies the loader's result on the handler's thread. Message code 1 always hides the loading
 * panel. An arg1 of 0 then shows the list and refreshes the adapter; any other value shows a
 * network error toast.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class DirectoryHandler extends Handler {
  final BookDirectoryView directoryView;
  
  DirectoryHandler(BookDirectoryView bookDirectoryView) {
    directoryView = bookDirectoryView;
  }
  
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        directoryView.loadingView.setVisibility(View.GONE);
        if (msg.arg1 == 0) {
          directoryView.directoryList.setVisibility(View.VISIBLE);
          directoryView.updateAdapter();
        } else {
          directoryView.activity.toast.show(directoryView.activity, "加载目录失败，请检查网络", 0);
        } 
      default:
        return;
    } 
  }
}
