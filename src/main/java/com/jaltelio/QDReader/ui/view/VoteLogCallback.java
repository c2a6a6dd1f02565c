/*
 * Both constructors copy the loader, url and handler at construction time, so a later change to
 * the view's fields does not reach a task that is already built.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.book.VoteLogLoader;

/** Fetches a page's vote record (its loader and url) in the background and posts it as message 0. */
final class VoteLogCallback implements Runnable {
	final VoteLogLoader loader;
	final String url;
	final Handler handler;

	VoteLogCallback(DashangView view) {
		loader = view.loader;
		url = view.url;
		handler = view.handler;
	}

	VoteLogCallback(VoteRewardView view) {
		loader = view.voteLogLoader;
		url = view.logUrl;
		handler = view.handler;
	}

	@Override
	public final void run() {
		// obtainMessage takes a message from the handler's pool, with what 0 and the fetched reply
		// as obj.
		Message message = handler.obtainMessage(0, loader.fetchJson(url, "UTF-8"));
		handler.sendMessage(message);
	}
}
