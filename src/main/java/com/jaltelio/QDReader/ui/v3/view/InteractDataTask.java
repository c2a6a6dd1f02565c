/*
 * Runnable that loads the book's interaction data into the owner and signals the owner's handler
 * with an empty message: 3 for no reply, 1 when Result is 0, 2 otherwise.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.book.BookListRequest;

final class InteractDataTask implements Runnable {
    InteractDataTask(InteractionView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BookListRequest request = new BookListRequest(owner.activity);
        owner.jsonData = request.getInteractData(owner.bookId);
        String logText = "互动数据--->>" + owner.jsonData;
        if (owner.jsonData == null) {
            owner.handler.sendEmptyMessage(3);
        } else if (owner.jsonData.optInt("Result") == 0) {
            owner.handler.sendEmptyMessage(1);
        } else {
            owner.handler.sendEmptyMessage(2);
        }
    }

    final InteractionView owner;
}
