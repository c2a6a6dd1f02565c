/*
 * Plain holder whose topId and name start as 0 and null; the byte argument of the visible
 * constructor is ignored.
 */
package com.jaltelio.QDReader.ui.view;

/**
 * Tag of a ranking panel in RankHeaderView: the ranking it opens.
 */
final class RankItemTag {
    final RankHeaderView headerView;
    int topId;
    String name;

    private RankItemTag(RankHeaderView headerView) {
        this.headerView = headerView;
    }

    RankItemTag(RankHeaderView headerView, byte b) {
        this(headerView);
    }
}
