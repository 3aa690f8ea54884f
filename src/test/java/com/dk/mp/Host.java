package com.dk.mp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.login.UserManager;
import com.dk.mp.welcome.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** What the tests share: the stand-in server, waiting on the app's threads, the school and user. */
public class Host {

	public static void startServer() throws Exception {
		StubServer.start(RuntimeEnvironment.getApplication().getString(R.string.rootUrl));
		HttpClientUtil.clearCookies();
	}

	/** Runs the main looper until the condition holds, as the app's threads post to it. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static Intent waitForStart(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The school chosen as SchoolListActivity stores it. */
	public static void chooseSchool(String id) {
		CoreSharedPreferencesHelper h = new CoreSharedPreferencesHelper(RuntimeEnvironment.getApplication());
		String root = RuntimeEnvironment.getApplication().getString(R.string.rootUrl);
		h.setValue("school_rooturl", root.replace("/mp/", "/school/" + id + "/"));
		h.setValue("school_id", id);
	}

	/** Logged in on the stand-in server as LoginActivity does it. */
	public static void logIn(String school, String user, String psw) {
		chooseSchool(school);
		assertNull(UserManager.login(Robolectric.buildActivity(Activity.class).get(), user, psw).getError());
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
