package com.ixvimex.solushipapp;

import android.app.Activity;
import android.os.Bundle;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipapp.gcmnotification.RegisterActivity;

/**
 * Launcher. Shows the splash screen while RegisterActivity registers the device for push messages;
 * RegisterActivity opens MainActivity and finishes this screen.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new RegisterActivity(this).registerGCM();
	}
}
