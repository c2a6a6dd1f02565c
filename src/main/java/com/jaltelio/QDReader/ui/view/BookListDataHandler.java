/*
 * Parses the channel response posted to the UI thread and stores it on the owner, then calls
 * onChannelsLoaded. The owner's channelArray, freeData and channelData are rebuilt from a single
 * Data object, and the callback runs only after all three are assigned. A null response, a nonzero
 * Result or a thrown exception shows a network-failure toast instead. A failure partway through
 * can leave channelArray or freeData already replaced.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles only what 0: it parses the channel response into the owner's channelArray, freeData and
 * channelData, then refreshes the views. Other codes are ignored.
 */
final class BookListDataHandler extends Handler {
    final BookListHolderOwner owner;

    BookListDataHandler(BookListHolderOwner holderOwner) {
        this.owner = holderOwner;
    }

    @Override
    public final void handleMessage(Message message) {

        switch (message.what) {
            case 0:
                JSONObject response = (JSONObject) message.obj;
                try {
                    if ((response != null)
                            && (response.getInt("Result") == 0)) {
                        JSONObject data = response.getJSONObject("Data");
                        new JSONArray();

                        // Each CoverBookList object is copied in order into a fresh array, which
                        // drops the owner's earlier entries.
                        this.owner.channelArray = new JSONArray();
                        JSONArray coverBookList = data
                                .getJSONArray("CoverBookList");

                        for (int i = 0; i < coverBookList.length(); i++) {
                            JSONObject coverBook = coverBookList
                                    .getJSONObject(i);
                            this.owner.channelArray.put(coverBook);
                        }
                        // categoryLists and freeData are filled index by index. For group i, its
                        // CategoryList becomes channelData[i] and the whole group becomes
                        // freeData[i].
                        JSONArray categoryLists = new JSONArray();
                        this.owner.freeData = new JSONArray();

                        JSONArray groupList = data
                                .getJSONArray("GroupList");
                        for (int i = 0; i < groupList.length(); i++) {
                            JSONObject group = groupList
                                    .getJSONObject(i);
                            categoryLists.put(group
                                    .getJSONArray("CategoryList"));
                            this.owner.freeData.put(group);
                        }
                        // channelData is assigned only after the loop, so the owner never holds a
                        // partly built list.
                        this.owner.channelData = categoryLists;
                        BookListHolderOwner.onChannelsLoaded(this.owner);
                    } else {
                        // A duration of 1 is Toast.LENGTH_LONG.
                        Toast.makeText(this.owner.activity, "加载失败，请检查网络", 1)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.owner.activity, "加载失败，请检查网络", 1).show();
                }
        }
    }
}
