package com.example.valentinespecial;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * The "fps1" speed picked on a SeekBar. It is stored as an int, since Livemain reads it with
 * getInt("fps1",10).
 */
public class SpeedPreference extends DialogPreference {

	static final int MAX = 30;
	SeekBar bar;

	public SpeedPreference(Context context, AttributeSet attrs) {
	super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
	bar = new SeekBar(getContext());
	bar.setMax(MAX);
	bar.setProgress(getPersistedInt(10));
	return bar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
	if(positiveResult && callChangeListener(bar.getProgress()))
		persistInt(bar.getProgress());
	}

}
