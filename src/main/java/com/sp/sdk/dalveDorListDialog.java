/*
 * Builds, once per instance, an AlertDialog listing R.array.more_games with Rate and Cancel
 * buttons; each show call makes a new dialog from the same builder, and subclasses add more
 * buttons through builder.
 */
package com.sp.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.d3.game.R;

/** The maker's other games (R.array.more_games); a tapped game opens its store page, Rate calls rateGame(). */
public class dalveDorListDialog {
	protected final AlertDialog.Builder builder;

	public dalveDorListDialog(final Activity activity, int titleRes, final RateAndExitInf inf) {
		// ids must line up with R.array.more_games, since a tap at index which opens ids[which].
		final String[] ids = activity.getResources().getStringArray(R.array.more_games_ids);
		builder = new AlertDialog.Builder(activity).setTitle(titleRes);
		builder.setItems(R.array.more_games, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + ids[which])));
			}
		});
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				inf.rateGame();
			}
		});
		// A null listener just dismisses the dialog.
		builder.setNeutralButton("Cancel", null);
	}

	public void show() {
		builder.show();
	}
}
