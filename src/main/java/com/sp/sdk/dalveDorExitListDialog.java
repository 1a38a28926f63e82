package com.sp.sdk;

import android.app.Activity;
import android.content.DialogInterface;

/** The maker's games list shown on leaving the game, with an Exit button that calls exitGame(). */
public class dalveDorExitListDialog extends dalveDorListDialog {
	public dalveDorExitListDialog(Activity activity, int titleRes, final RateAndExitInf inf) {
		super(activity, titleRes, inf);
		// Exit takes the negative slot, beside the Rate and Cancel buttons set by the parent.
		builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				inf.exitGame();
			}
		});
	}
}
