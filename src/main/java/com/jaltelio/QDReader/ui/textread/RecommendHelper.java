/*
 * Its only state is a final Context set once in the constructor, and no method here reads it.
 */
package com.jaltelio.QDReader.ui.textread;

import android.content.Context;

/**
 * Helper object the recommend page keeps in its public recommendHelper field; it holds only the
 * context it was made for.
 */
public class RecommendHelper {
    final Context context;

    public RecommendHelper(Context context) {
        this.context = context;
    }
}
