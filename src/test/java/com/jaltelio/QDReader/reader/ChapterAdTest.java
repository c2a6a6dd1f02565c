package com.jaltelio.QDReader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jaltelio.QDReader.model.ChapterData;
import com.jaltelio.QDReader.ui.dialog.ADDialog;
import com.jaltelio.QDReader.ui.v3.ShowADActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C151460.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterAdTest {
    /** R10: the chapter ad opens its address on a tap; its close button counts down from 5 first. */
    @Test
    public void adOpensAndClosesAfterCountdown() throws Exception {
        TextReadActivity activity = ReaderTestSupport.open(ReaderTestSupport.txtBook("ad", 1));
        ChapterData ad = new ChapterData();
        ad.width = 200;
        ad.height = 100;
        ad.urlInfo = new ChapterData.UrlInfo();
        ad.urlInfo.url = "http://m.reader.example/ad/1";
        ADDialog dialog = new ADDialog(activity, ad, null);
        dialog.show();
        TextView close = (TextView) dialog.findViewById(R.id.btnClose);
        assertFalse(close.isEnabled());
        dialog.findViewById(R.id.imgAD).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowADActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ad.urlInfo.url, opened.getStringExtra("url"));
        long end = System.currentTimeMillis() + 10000;
        while (!close.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(close.isEnabled());
        close.performClick();
        assertFalse(dialog.isShowing());
    }
}
