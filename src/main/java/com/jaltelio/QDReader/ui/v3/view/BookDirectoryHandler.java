/*
 * Turns messages sent to it into UI updates on the owning BookDirectoryView, and drops every
 * message once the activity is finishing. Code 3 shows a long toast. Code 5 dismisses the progress
 * dialog and reloads chapter data. It may then redraw the directory at the reader's chapter, and
 * it resets and removes the footer.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.support.DialogUtil;
import com.jaltelio.QDReader_C151460.R;

final class BookDirectoryHandler extends Handler {
	
	final BookDirectoryView owner;

	BookDirectoryHandler(BookDirectoryView bookDirectoryView) {
		owner = bookDirectoryView;
	}

	@Override
	public final void handleMessage(Message message) {
		if (owner.activity.isFinishing()) {
			return;
		}
		
		switch (message.what) {
		case 3:
			owner.activity.toast.show(owner.activity, "下载用户和当前用户不匹配，无法更新", Toast.LENGTH_LONG);
			break;
		case 5: // 处理完成请求执行相应动作
			DialogUtil.dismissDialog(owner.progressDialog);
			owner.activity.loadChapterData();
			// A negative arg1 skips the redraw, but the footer is still reset below.
			if (message.arg1 >= 0) {
				try {
					owner.activity.readerPage.onFullScreenChanged();
				} catch (Exception e) {
				}
				String logStr = "刷新书架完本之后 Position2：" + owner.activity.bookItem.chapterIndex;
								try {
					// If the renderer can't be reached, the directory is shown at the previously
					// stored currentPosition.
					owner.currentPosition = owner.activity.readerPage.getPageRenderer().getChapterIndex();
				} catch (Exception e) {
				}
				
				logStr = "刷新书架完本之后 Position2：" + owner.activity.bookItem.chapterIndex;
				owner.showDirectory(owner.currentPosition);
			}
			try {
				((View)owner.footerView.findViewById(R.id.current_loading)).setVisibility(View.GONE);
				((TextView)owner.footerView.findViewById(R.id.current_action)).setText("查看更多");
				owner.directoryList.removeFooterView(owner.footerView);
				owner.directoryList.setSelectionFromTop(owner.adapter.getCount() - 1, 0);
			} catch (Exception e) {
			}	
			break;
		}
	}
}
