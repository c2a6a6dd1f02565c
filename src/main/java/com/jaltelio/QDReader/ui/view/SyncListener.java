/*
 * Pull-to-refresh listener for a thumbnail bookcase. Starting a pull and finishing a refresh each
 * show a toast naming the group. A refresh also reloads the owner's data and logs a SyncBookCase
 * event with the group id and user id. Load-more reloads the owner's books.
 */
package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.ui.widget.RefreshListView.OnRefreshListener;

final class SyncListener implements OnRefreshListener {
	final ThumbBookcaseView owner;

	SyncListener(ThumbBookcaseView view) {
		owner = view;
	}

	@Override
	public final void onRefresh() {
		owner.owner.refreshActivityData();
		owner.activity.toast.show(owner.activity, "【" + owner.group.name + "】作品更新信息获取完毕", 0);
		owner.activity.trackEvent("", "", "", "SyncBookCase", String.valueOf(owner.group.id), String.valueOf(owner.activity.app.getUid()));
	}

	@Override
	public final void onLoadMore() {
		owner.owner.reloadBooks();
	}

	@Override
	public final void onPullStart() {
		owner.activity.toast.show(owner.activity, "开始更新" + owner.group.name, 0);
	}
}
