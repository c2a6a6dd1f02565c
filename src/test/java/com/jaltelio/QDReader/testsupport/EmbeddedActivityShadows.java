/*
 * Two Robolectric shadows, registered by configuration, that let LocalActivityManager host child
 * activities. NoSdkSandbox answers false for every intent. EmbeddedGroup falls back to the real
 * mParent field when the stock shadow reports no parent.
 */
package com.jaltelio.QDReader.testsupport;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets LocalActivityManager embed child activities under Robolectric as on a device (MainGroupActivity's tabs):
 * the SDK-sandbox check needs a system context Robolectric lacks, and ShadowActivity.getParent() ignores mParent.
 * Registered in robolectric.properties.
 */
public final class EmbeddedActivityShadows {
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // The SDK-sandbox check is never run, so every intent takes the ordinary activity
            // path.
            return false;
        }
    }

    @Implements(ActivityGroup.class)
    public static class EmbeddedGroup extends ShadowActivityGroup {
        @RealObject Activity realActivity;

        @Implementation
        protected Activity getParent() {
            Activity parent = super.getParent();
            // The stock result is used when it is not null; otherwise mParent is read from the
            // real ActivityGroup by reflection.
            return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
        }
    }
}
