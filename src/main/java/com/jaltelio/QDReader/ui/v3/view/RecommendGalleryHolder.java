/*
 * Caches one gallery row's cover, name, author and description views, together with the recommend
 * view that built it. The byte constructor only delegates to the private one.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.ImageView;
import android.widget.TextView;

final class RecommendGalleryHolder {
    public TextView authorText;
    public ImageView coverImage;
    public TextView descriptionText;
    final BookStoreRecommendView owner;
    public TextView nameText;

    private RecommendGalleryHolder(BookStoreRecommendView recommendView) {
        this.owner = recommendView;
    }

    RecommendGalleryHolder(BookStoreRecommendView recommendView, byte marker) {
        this(recommendView);
    }
}
