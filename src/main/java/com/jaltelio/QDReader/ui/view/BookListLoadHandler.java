/*
 * Applies a book-list response on the UI thread: message 1 carries a JSONObject, swaps the loading
 * block for the list, ends any pull refresh, appends the entries of its Data array to host.books
 * and redraws.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

final class BookListLoadHandler extends Handler{

	BookListLoadHandler(BookStore_BookList host)
	{
		super();
		this.host = host;
	}

	public void handleMessage(Message msg) {
		switch(msg.what)
		{
			case 1:
				// hide the loading block, show the list
				this.host.contentView.getChildAt(0).setVisibility(View.GONE);
				this.host.contentView.getChildAt(1).setVisibility(View.VISIBLE);
				// Clearing the flag first means onLoadComplete runs once per refresh.
				if(this.host.refreshing)
				{
					this.host.refreshing = false;
					this.host.listView.onLoadComplete();
				}
				if(this.host.footerName != null)
					this.host.footerName.setText("点击加载更多");
				
				this.host.response = (JSONObject)msg.obj;
				try {
					if(this.host.books == null)
						this.host.books = new JSONArray();
					// arg1 of 1 marks a first-page load, which starts a fresh array unless a
					// load-more is running, when new entries are appended instead.
					if(msg.arg1 == 1 && !this.host.loadingMore)
					{
						this.host.books = new JSONArray();
					}
					if(this.host.response != null && this.host.response.getInt("Result") == 0)
					{
						if(this.host.response.has("Data"))
						{
							for (int i = 0; i < this.host.response.getJSONArray("Data").length(); ++i) {
								this.host.books.put(this.host.response.getJSONArray("Data").getJSONObject(i));
							}
						}
						this.host.refreshList();
					}else
					{
						// The duration 1 equals Toast.LENGTH_LONG, and the list redraws here only
						// if nothing was loaded before.
						Toast.makeText(this.host.activity, "加载失败，请检查网络", 1).show();
						if(!this.host.loaded)
							this.host.refreshList();
					}					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this.host.activity, "加载失败，请检查网络", 1).show();					
				}
				break;
		}
	}
	
	private final BookStore_BookList host;
}
