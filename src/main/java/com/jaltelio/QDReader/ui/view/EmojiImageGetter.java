/*
 * Html.ImageGetter for BookForumView's text: the img source is parsed as a 1-based index into
 * EmojiResources.ICONS, and the drawable is sized to its own intrinsic dimensions.
 */
package com.jaltelio.QDReader.ui.view;

import android.graphics.drawable.Drawable;
import android.text.Html;

/** Draws the img of an emoji tag: source "N" is EmojiResources.ICONS[N - 1]. */
final class EmojiImageGetter implements Html.ImageGetter {
    final BookForumView forum;

    EmojiImageGetter(BookForumView forum) {
        this.forum = forum;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A source that is not a number throws NumberFormatException here.
        int n = Integer.parseInt(source);
        if (n < 1 || n > EmojiResources.ICONS.length)
            return null;
        Drawable drawable = forum.getResources().getDrawable(EmojiResources.ICONS[n - 1]);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
