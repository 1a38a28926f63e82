/*
 * Closes the activity it was built with when the view it listens to is clicked.
 */
package com.nd.dianjin.activity;

import android.app.Activity;
import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
	private Activity activity;

	BackButtonClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
