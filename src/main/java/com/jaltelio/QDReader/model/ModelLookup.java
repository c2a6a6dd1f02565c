/*
 * Turns a package name into its launch intent through the package manager, so a caller can start
 * an installed app.
 */
package com.jaltelio.QDReader.model;

import android.content.Context;
import android.content.Intent;

/** Finds an installed plugin app: the launch intent of the package named label, or null. */
public final class ModelLookup {
    public static Intent find(Context context, String label, int itemId) {
        // A null label returns null without asking the package manager.
        return label == null ? null : context.getPackageManager().getLaunchIntentForPackage(label);
    }
}
