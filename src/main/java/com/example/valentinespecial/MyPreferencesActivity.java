/*
 * Builds the settings screen from R.xml.prefs and attaches listeners to its entries. The "work"
 * and "choose" entries also write an integer "hearts" (0 or 1) into a separate private file,
 * "MYPREFS", and these listeners keep that file in step with the checkbox. Some list choices only
 * show a full-version toast, and the "pro" entry opens alertfeature. An interstitial ad requested
 * in onCreate is shown on Back if it has loaded.
 */
package com.example.valentinespecial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import trinity.valentinelovespecialfree.R;

@SuppressLint("NewApi")
public class MyPreferencesActivity extends PreferenceActivity implements
OnSharedPreferenceChangeListener{
	
	private InterstitialAd interstitial;
    private static final int SELECT_PICTURE = 1;
    final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    boolean flag = false;
    String value = "15";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// This must run before addPreferencesFromResource so that the inflated entries read and save
	// their values in "settings" rather than in the default file.
	getPreferenceManager().setSharedPreferencesName("settings");
	addPreferencesFromResource(R.xml.prefs);

	final ListPreference gallery = (ListPreference)
	findPreference("background");
	final	Preference work = findPreference("work");
	Preference pro = (Preference) findPreference("pro");
	final CheckBoxPreference choose = (CheckBoxPreference)findPreference("choose");
	final ListPreference floater= (ListPreference) findPreference("imageList");
	
	// Resets "hearts" to 0 and unchecks "choose" to match. setChecked does not go through the
	// change listener, so "hearts" is not written a second time.
	work.setOnPreferenceClickListener(new OnPreferenceClickListener(){

			@Override
			public boolean onPreferenceClick(Preference preference) {
				SharedPreferences se=getSharedPreferences("MYPREFS",MODE_PRIVATE);
				SharedPreferences.Editor e=se.edit();
				e.putInt("hearts", 0);
				e.commit();
				choose.setChecked(false);
				return false;
			}
		});
	
	pro.setOnPreferenceClickListener(new OnPreferenceClickListener(){

		@Override
		public boolean onPreferenceClick(Preference preference) {
			startActivity(new Intent(MyPreferencesActivity.this, alertfeature.class));
			return false;
		}
	});
	
	choose.setOnPreferenceChangeListener(new OnPreferenceChangeListener(){

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			SharedPreferences se=getSharedPreferences("MYPREFS",MODE_PRIVATE);
			SharedPreferences.Editor e=se.edit();
			
			// The listener runs before the new value is applied, so isChecked still holds the old
			// state. If the box is unchecked now, it is being turned on, which stores hearts 1.
			if(!choose.isChecked())
			{
				e.putInt("hearts", 1);
				e.commit();
			}
			else
			{
				e.putInt("hearts", 0);
				e.commit();
			}
			return true;
		}
	});
	
	
	gallery.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
		
		public boolean onPreferenceChange(Preference pref, Object obj) {
		
			// Returning true still saves choice "4"; the toast only informs the user.
			if(obj.equals("4"))
				Toast.makeText(getApplicationContext(), "Feature Available in Full version", Toast.LENGTH_SHORT).show();
			
		return true;
		
		}
	});
		
		
		floater.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference pref, Object obj) {
			
				if(obj.equals("3") || obj.equals("4") || obj.equals("5"))
					Toast.makeText(getApplicationContext(), "Feature Available in Full version", Toast.LENGTH_SHORT).show();
				
			return true;
			
			}
		});
	
	 // The ad is requested once here, so it may have loaded by the time Back calls
	 // displayInterstitial.
	 interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
	 AdRequest adRequest = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest);
	
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}
	 /**
	  * If loading has not finished, nothing is shown and Back goes ahead.
	  */
	 public void displayInterstitial() {
		    if (interstitial.isLoaded()) {
		      interstitial.show();
		    }
		  }
	 

	    @Override
	    public void onBackPressed() {
	      // show the interstitial, if loaded, before leaving
	      displayInterstitial();
	      super.onBackPressed();
	    }

}
