/*
 * Shows a language-specific banner layout with a loaded ad, then after ten seconds runs irun,
 * which calls LogoCanvas.menuGo() and closes the activity. Pressing back cancels that pending
 * callback, so menuGo is not reached on that path, before the default back handling runs.
 */
package com.melnetix.nakedkingworld;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Locale;

public class ActBanner extends Activity {

	Locale locale;
	public static String lancode;

	Runnable irun = new Runnable() {
		public void run() {
			LogoCanvas.menuGo();
			finish();
		}
	};
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Removing irun here keeps the delayed task from firing after the user has already
			// left the screen.
			handler.removeCallbacks(irun);
		}
		
		return super.onKeyDown(keyCode, event);
	}

	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		WindowManager wManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(dm);

		locale = getBaseContext().getResources().getConfiguration().locale;
		lancode = locale.getLanguage();
		// Korean locales get the banner layout; every other language gets bannerglo.
		if(lancode.equals("ko"))
			setContentView(R.layout.banner);
		else
			setContentView(R.layout.bannerglo);
		
		
		AdView adview = (AdView)findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest();
		adview.loadAd(adRequest);
		handler = new Handler();
		// The 10000 ms delay is how long the banner stays before irun runs.
		handler.postDelayed(irun, 10000);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		super.finish();
	}
}
