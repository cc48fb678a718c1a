/*
 * Builds, but does not show, an AlertDialog whose positive button opens a market search for the
 * pro package through an ACTION_VIEW intent and whose negative button only closes it. The caller
 * must call show(). If no installed app handles the market URI, startActivity throws
 * ActivityNotFoundException and a short market_error toast appears instead.
 */
package com.symedex.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.symedex.android.R;

/**
 * The dialog that offers the pro version in the market.
 */
public class UpdateToPro {

	public static AlertDialog getUpdateDialog(final Activity activity) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.update_to_pro_title)
				.setMessage(R.string.pro_version)
				.setPositiveButton(R.string.get_moneymanager, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://search?q=pname:com.moneymanagerpro.android"));
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(activity, R.string.market_error, Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
