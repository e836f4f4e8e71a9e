package com.example.valentinespecial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import trinity.valentinelovespecialfree.R;

/**
 * Opened by the "pro" preference: a dialog telling what the full version adds. Closing it
 * finishes the activity, back on the settings screen.
 */
public class alertfeature extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	new AlertDialog.Builder(this)
	.setTitle(R.string.pro_title)
	.setMessage(R.string.full_message)
	.setPositiveButton(android.R.string.ok, null)
	.setOnDismissListener(new DialogInterface.OnDismissListener(){

		@Override
		public void onDismiss(DialogInterface dialog) {
			finish();
		}
	})
	.show();
	}

}
