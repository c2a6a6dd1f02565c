/*
 * Click handler for the progress panel's previous-chapter button: it calls previousChapter on the
 * reading activity held by the ReadProgressView.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

final class PrevChapterClickListener implements android.view.View.OnClickListener
{

    public final void onClick(View view)
    {
        progressView.activity.previousChapter();
    }

    PrevChapterClickListener(ReadProgressView readprogressview)
    {
        super();
        progressView = readprogressview;
    }

    final ReadProgressView progressView;
}
