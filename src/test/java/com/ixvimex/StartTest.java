/*
 * Checks the launch path under SandboxRunner: the splash screen registers for push and opens the
 * logged-out home, and a registration id already stored and marked as accepted is not sent again.
 * Results are read from the app's "SplashActivity" preferences and the stub server's State.regIds.
 */
package com.ixvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SharedPreferenceDefaultSession;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.State;

@RunWith(SandboxRunner.class)
public class StartTest {

	@Test
	public void launcherRegistersForPushAndOpensTheLoggedOutHome() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		MainActivity main = Screen.follow(MainActivity.class);
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		// Screen.texts only collects visible views, so the drawer has to be open for its rows to
		// appear.
		List<String> texts = Screen.texts(main);

		assertTrue(texts.toString(), texts.containsAll(List.of("Login/Sign Up", "Book Shipment", "About Us")));
		// A missing Logout row shows that the home screen was opened without a session.
		assertFalse(texts.contains("Logout"));
		String regId = RuntimeEnvironment.getApplication().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE)
				.getString("regId", "");
		assertFalse(regId.isEmpty());
		assertTrue(State.get().regIds.contains(regId));
	}

	@Test
	public void anIdTheServerAcceptedIsNotSentAgain() {
		Context app = RuntimeEnvironment.getApplication();
		// Seeds what an earlier run would leave; commit writes synchronously, so the splash screen
		// reads these values.
		app.getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).edit()
				.putString("regId", "accepted-before").putInt("appVersion", 1).commit();
		new SharedPreferenceDefaultSession(app).setRegisterid(true);
		int known = State.get().regIds.size();

		Robolectric.buildActivity(SplashActivity.class).setup();
		Screen.follow(MainActivity.class);

		// An unchanged count means no id was sent, and the seeded id itself never reached the
		// server.
		assertEquals(known, State.get().regIds.size());
		assertFalse(State.get().regIds.contains("accepted-before"));
	}
}
