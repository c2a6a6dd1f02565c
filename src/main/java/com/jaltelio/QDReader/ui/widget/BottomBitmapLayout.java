/*
 * A LinearLayout that, on each draw, paints a bitmap fetched from a ThumbBookcaseView across its
 * bottom strip before its children draw.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.view.ThumbBookcaseView;

public final class BottomBitmapLayout extends LinearLayout {
    BaseActivity activity;

    ThumbBookcaseView bitmapProvider;
    /**
     * Reused on every draw so no Rect is allocated per frame.
     */
    Rect bitmapRect = new Rect();

    public BottomBitmapLayout(Context context, ThumbBookcaseView bitmapProvider) {
        super(context);
        // The cast throws ClassCastException unless the context is a BaseActivity.
        activity = (BaseActivity) context;

        this.bitmapProvider = bitmapProvider;
    }

    // Draws the provider's bitmap aligned to the bottom edge, behind the children.
    @Override
    protected final void dispatchDraw(Canvas canvas) {
        // A null bitmap here would throw on the getHeight call.
        final Bitmap splitBitmap = bitmapProvider.getSplitBitmap();
        final int deltaY = splitBitmap.getHeight();
        // Keeps the bitmap's height but stretches it to the full width: a 1080x1920 view with a
        // 200-pixel bitmap gives the rect (0, 1720, 1080, 1920).
        bitmapRect.set(0, getHeight() - deltaY, getWidth(), getHeight());
        canvas.drawBitmap(splitBitmap, null, bitmapRect, null);
        super.dispatchDraw(canvas);
    }

}
