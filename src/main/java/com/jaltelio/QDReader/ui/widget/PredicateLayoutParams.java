/*
 * Width and height are always WRAP_CONTENT, and PredicateLayout never reads them. It measures
 * children itself and uses only the two gaps.
 */
package com.jaltelio.QDReader.ui.widget;

import android.view.ViewGroup;

/**
 * Layout params of PredicateLayout: the gaps kept right of and below a child, in pixels.
 */
public class PredicateLayoutParams extends ViewGroup.LayoutParams {
    public final int horizontalSpacing;
    public final int verticalSpacing;

    public PredicateLayoutParams(int horizontalSpacing, int verticalSpacing) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }
}
