/*
 * Uploads a chosen image file off the UI thread and reports back to the user-center view. The
 * upload result goes to the owner's handler as what 5, with the bitmap placed in the message's
 * Bundle under "Bitmap" so the handler gets both together.
 */
package com.jaltelio.QDReader.ui.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class UploadBitmapTask implements Runnable {
    private final Bitmap bitmap;
    private final String filePath;
    final UserCenterView owner;

    UploadBitmapTask(UserCenterView userCenterView, String filePath, Bitmap bitmap) {
        this.owner = userCenterView;
        this.filePath = filePath;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        ArrayList params = new ArrayList();
        // The file path is sent as the "file" form value and is also passed as the file to upload.
        params.add(new BasicNameValuePair("file", filePath));
        JSONObject result = owner.uploadHelper.upload(params, this.filePath);

        Bundle bundle = new Bundle();
        bundle.putParcelable("Bitmap", this.bitmap);
        Message message = new Message();
        message.what = 5;
        message.obj = result;
        message.setData(bundle);
        owner.handler.sendMessage(message);

    }

}
