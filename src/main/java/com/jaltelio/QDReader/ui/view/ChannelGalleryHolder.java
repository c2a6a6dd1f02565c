/*
 * A plain holder with no logic. ChannelGalleryAdapter fills the four view fields right after
 * inflating a card and reads them back on reuse. The owner is fixed when the holder is built.
 */
package com.jaltelio.QDReader.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one list row's views so they are looked up only once per row.
 */
final class ChannelGalleryHolder {
    final BookListHolderOwner owner;
    private ChannelGalleryHolder(BookListHolderOwner bookListHolderOwnerArg) {
        owner = bookListHolderOwnerArg;
    }

    /**
     * The byte argument is ignored; it only provides a second constructor.
     */
    ChannelGalleryHolder(BookListHolderOwner bookListHolderOwnerArg, byte unused) {
        this(bookListHolderOwnerArg);
    }

    public TextView titleView;
    public TextView authorView;
    public ImageView coverView;
    public TextView descView;
}
