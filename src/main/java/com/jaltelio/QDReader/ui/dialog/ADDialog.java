package com.jaltelio.QDReader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.jaltelio.QDReader.model.ChapterData;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.v3.ShowADActivity;
import com.jaltelio.QDReader_C151460.R;

public final class ADDialog extends Dialog implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgAD:
            Intent intent = new Intent(activity, ShowADActivity.class);
            intent.putExtra("url", chapterData.getUrlInfo().getUrl());
            activity.startActivity(intent);
            break;
        // Both close views dismiss the dialog. Falling into default only breaks.
        case R.id.btnClose:
        case R.id.imgClose:
            dismiss();
        default:
            break;
        }
    }

    @Override
    public final void show() {
        super.show();
        // Every call to show starts a new countdown thread, which posts its ticks to the handler.
        new Thread(new CountdownRunnable(this)).start();
    }

    /**
     * Accessor so CountdownRunnable can post to the private handler.
     */
    static Handler getHandler(ADDialog dialog) {
        return dialog.handler;
    }

    protected ADDialog() {
        super((Context) null);
    }

    private Handler handler;
    private BaseActivity activity;
    private ChapterData chapterData;

}
