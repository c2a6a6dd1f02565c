/*
 * Click handler for the progress panel's next-chapter button: it calls nextChapter on the reading
 * activity held by the ReadProgressView.
 */
package com.jaltelio.QDReader.ui;

import android.view.View;

final class NextChapterClickListener
    implements android.view.View.OnClickListener
{

    public final void onClick(View view)
    {
        progressView.activity.nextChapter();
    }

    NextChapterClickListener(ReadProgressView readprogressview)
    {
        super();
        progressView = readprogressview;
    }

    final ReadProgressView progressView;
}
