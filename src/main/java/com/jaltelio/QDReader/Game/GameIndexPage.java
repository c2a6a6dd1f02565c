/*
 * A horizontal row view for one front-page game, drawing its cover through the host's shared image
 * loader and routing taps to a listener that can reach the host.
 */
package com.jaltelio.QDReader.Game;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One featured game of the front page: cover, name and tag; a tap opens its detail. */
final class GameIndexPage extends LinearLayout {
    final QDGameViewManage host;

    GameIndexPage(QDGameViewManage host, GameModel.GameItem item) {
        super(host.activity);
        this.host = host;
        setPadding(host.activity.dpToPx(10), host.activity.dpToPx(6), host.activity.dpToPx(10), host.activity.dpToPx(6));
        ImageView cover = new ImageView(host.activity);
        host.imageLoader.loadCover(item.getCoverUrl(), cover);
        addView(cover, new LayoutParams(host.activity.dpToPx(48), host.activity.dpToPx(48)));
        TextView text = new TextView(host.activity);
        // Two text lines: the name, then tag and mark separated by two spaces.
        text.setText(item.getIndexGameName() + "\n" + item.getIndexGameTag() + "  " + item.getMark());
        addView(text);
        // The listener receives this page so it can get back to the host through getHost.
        setOnClickListener(new GameIndexClickListener(this, item));
    }

    static QDGameViewManage getHost(GameIndexPage page) {
        return page.host;
    }
}
