/*
 * Html image getter that ignores the image source and returns the same bundled icon for every
 * image tag, so each image in the HTML shows as that icon.
 */
package com.jaltelio.QDReader.ui.view;

import android.graphics.drawable.Drawable;

import com.jaltelio.QDReader_C151460.R;

final class ImageDrawableGetter implements android.text.Html.ImageGetter {
    final com.jaltelio.QDReader.ui.view.BookDetailView owner;

    ImageDrawableGetter(
        BookDetailView rthis
    ) {
        owner = rthis;
    }

    @Override
    public final Drawable getDrawable(String source) {
        Drawable drawable = owner.getResources().getDrawable(R.drawable.icon_new_bottom);
        // Without bounds, the drawable has zero size and nothing is drawn; this gives it the
        // icon's intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

}
