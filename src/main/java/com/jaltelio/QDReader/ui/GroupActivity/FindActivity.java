/*
 * Tab screen that shows a FindView built with the parent activity as its context. It refreshes
 * that view each time the screen resumes and sends the back key to the parent group's first tab.
 */
package com.jaltelio.QDReader.ui.GroupActivity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.v3.view.FindView;

public class FindActivity extends BaseActivity {
    FindView findView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.findView = new FindView(this.getParent());
        this.setContentView(this.findView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check guards refresh in case onCreate did not set the view.
        if (this.findView != null) {
            this.findView.refresh();
        }
    }

    @Override
    public boolean onKeyDown(int n, KeyEvent keyEvent) {
        // Key code 4 is back; it is consumed even when there is no MainGroupActivity parent, so
        // this activity is never closed by it.
        if (n == 4) {
            if (this.getParent() != null&&this.getParent() instanceof MainGroupActivity) {
                ((MainGroupActivity)this.getParent()).setCurrentTab(0);
            }
            return true;
        }
        return false;
    }
}
