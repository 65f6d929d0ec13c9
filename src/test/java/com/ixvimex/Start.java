package com.ixvimex;

import android.app.Activity;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start command (README): the launcher under Robolectric against the stand-in server, printing what each
 * screen shows until the home screen.
 */
@RunWith(SandboxRunner.class)
public class Start {

	@Test
	public void start() {
		show(Robolectric.buildActivity(SplashActivity.class).setup().get());
		MainActivity main = Screen.follow(MainActivity.class);
		show(main);
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		System.out.println("== drawer opened");
		show(main);
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		for (String text : Screen.texts(activity)) {
			System.out.println("   " + text);
		}
	}
}
