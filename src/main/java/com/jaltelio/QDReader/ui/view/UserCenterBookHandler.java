package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import android.view.View;

import org.json.JSONArray;

final class UserCenterBookHandler extends Handler {
    final BookStore_UserCenter_BookList owner;

    UserCenterBookHandler(BookStore_UserCenter_BookList userCenterBookList) {
        this.owner = userCenterBookList;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;
            // Child 0 of rootView is always hidden. arg1 -1 skips the data update, and a
            // Message without arg1 has 0, so it proceeds. A non-JSONArray obj throws, which is
            // caught and shown as the failure toast.
            case 1:
                this.owner.rootView.getChildAt(0).setVisibility(View.GONE);
                if (this.owner.emptyMessageView != null) {
                    this.owner.emptyMessageView.setText("点击加载更多");
                }
                if (message.arg1 != -1) {
                    try {
                        this.owner.emptyPlaceholderBooks = (JSONArray) message.obj;
                        this.owner.rootView.getChildAt(1).setVisibility(View.VISIBLE);
                        BookStore_UserCenter_BookList.refreshList(this.owner);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this.owner.activity, "加载失败，请检查网络",
                                Toast.LENGTH_LONG).show();
                    }
                }
        }
    }
}
