/*
 * One click handler shared by the feedback screen's buttons and dispatched on view id. Back
 * finishes the activity and submit calls submitFeedback. search_btn hides the red dot, opens
 * NewFeedBackActivity and finishes this screen.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader_C151460.R;

final class SubmitFeedBackClickListener implements View.OnClickListener {
	final SubmitFeedBackActivity feedbackActivity;

	SubmitFeedBackClickListener(SubmitFeedBackActivity activity) {
		feedbackActivity = activity;
	}

	public final void onClick(View view) {
		if (view.getId() == R.id.btnBack)
			feedbackActivity.finish();
		if (view.getId() == R.id.btnSubmitFeedBack)
			feedbackActivity.submitFeedback();
		if(view.getId() == R.id.search_btn) {
			feedbackActivity.redPointIcon.setVisibility(View.GONE);
			Intent intent = new Intent(feedbackActivity, NewFeedBackActivity.class);
			feedbackActivity.startActivity(intent);
			feedbackActivity.finish();
		}
	}

}
