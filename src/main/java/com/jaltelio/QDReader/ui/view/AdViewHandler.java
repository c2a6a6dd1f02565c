/*
 * Reacts to messages posted to AdView's handler: only what == 1 is handled, and it dismisses the
 * progress dialog if it is showing, then shows a message through AdView.showMessage. The text
 * comes from the "Message" field of the JSON text in message.obj, or from a fixed fallback string.
 */
package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class AdViewHandler extends Handler
{

    final AdView adView;

    AdViewHandler(AdView adview)
    {
        adView = adview;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            if(adView.progressDialog != null && adView.progressDialog.isShowing())
                adView.progressDialog.dismiss();
            if(message.obj != null)
            {
                String s = message.obj.toString();
                try
                {
                    JSONObject jsonobject = new JSONObject(s);
                    AdView.showMessage(adView, jsonobject.optString("Message"));
                    // Breaking here skips the fallback, so the fixed string is shown only when obj
                    // is null or its text does not parse as JSON.
                    break;
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
            AdView.showMessage(adView, "\u52A0\u8F7D\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC");
            break;

        default:
            break;
        }
    }
}
