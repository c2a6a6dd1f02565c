/*
 * Creates the sign-in info provider if pageDrawer is still null, then hands SignInResultRunnable
 * to readActivity.runInBackground to fetch the data.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.component.SignInInfoProvider;

final class SignInInfoLoader implements Runnable {
    final ReaderPageView outer;

    SignInInfoLoader(ReaderPageView outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // The existing provider is reused on later runs.
        if(this.outer.pageDrawer == null) {
            this.outer.pageDrawer = new SignInInfoProvider(this.outer.readActivity);
        }

        this.outer.readActivity.runInBackground(new SignInResultRunnable(this));
    }
}
