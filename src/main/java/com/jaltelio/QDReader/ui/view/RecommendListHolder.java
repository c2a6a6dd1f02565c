package com.jaltelio.QDReader.ui.view;

/**
 * Type of BookStoreRecommendView's listHolder field, which nothing sets.
 */
public final class RecommendListHolder {
}
