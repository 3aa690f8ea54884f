/*
 * Robolectric tests for two core controls. The first is the date and time wheel dialog, driven by
 * synthetic drags and read back through getResult. The second is AppUtil.checkApp, which chooses
 * how to open an app entry. The launcher test checks each route through the next started intent.
 * For the library entry it decrypts the generated sn parameter to check its XML payload.
 */
package com.dk.mp;

import static com.dk.mp.Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.app.CheckAppActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.view.wheel.WheelDateAndTime;
import com.dk.mp.core.view.wheel.widget.WheelView;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoreControlsTest {

	/** Drags a wheel by whole items: positive moves to later items. */
	private static void drag(Dialog dialog, int id, int items) {
		// Runs pending layout so the wheel has a height; without it the step below would be zero.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		WheelView wheel = dialog.findViewById(id);
		assertTrue(wheel.getHeight() > 0);
		// The wheel shows five rows, so a fifth of its height is one item height when it got its
		// preferred size.
		float step = wheel.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		// One extra pixel in the drag direction pushes the offset past the item threshold despite
		// float and int rounding; a drag of three items moves three steps plus one pixel.
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 - items * step - Math.signum(items), 0));
		// The up event makes the wheel drop its leftover offset.
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 - items * step - Math.signum(items), 0));
	}

	@Test
	public void dateTimeWheelsShowDragAndGiveTheResult() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		boolean[] sure = { false };
		WheelDateAndTime wheels = new WheelDateAndTime(activity);
		wheels.show("2026-01-31", "23:58", v -> sure[0] = true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Before any drag, the title and the result echo the initial values.
		assertEquals("2026-01-31 23:58", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("2026-01-31 23:58", wheels.getResult());
		// Moving the month forward from the last day of a long month lands in a shorter one. The
		// expected day is that month's last day, the clamp WheelView.setAdapter applies when the
		// day list is rebuilt.
		drag(dialog, R.id.month, 1);
		drag(dialog, R.id.wheel5_4, 2);
		drag(dialog, R.id.wheel5_5, 3);
		assertEquals("2026-02-28 23:01", wheels.getResult());
		// Going back two months wraps past the first month because the month wheel is cyclic. The
		// year does not follow, so it is moved separately. The day index stays because a longer
		// month never lowers it.
		drag(dialog, R.id.month, -2);
		drag(dialog, R.id.year, -1);
		assertEquals("2025-12-28 23:01", wheels.getResult());
		dialog.findViewById(R.id.buttonsure).performClick();
		assertTrue(sure[0]);
		dialog.findViewById(R.id.buttoncancle).performClick();
		assertFalse(dialog.isShowing());

		// A single date-time string sets both parts at once.
		wheels.show("2026-03-05 07:09", v -> { });
		assertEquals("2026-03-05 07:09", wheels.getResult());
		wheels.show("2026-03-05", "", v -> { });
		// An empty time part falls back to the current time.
		assertEquals("2026-03-05 " + new SimpleDateFormat("HH:mm").format(new Date()), wheels.getResult());
	}

	private static App app(String id, String url, String packageName) {
		App app = new App();
		app.setId(id);
		app.setName("应用" + id);
		app.setUrl(url);
		app.setPackageName(packageName);
		return app;
	}

	@Test
	public void appLauncherOpensPackagesUrlsLockedAppsLibraryAndModules() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ComponentName other = new ComponentName("com.other.app", "com.other.app.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, launcher);
		AppUtil util = new AppUtil(activity);
		// With no url but a package that has a launcher activity, that app's launch intent is
		// started.
		util.checkApp(app("1", null, "com.other.app"));
		assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());

		// A url without a package opens the in-app web view, passing the url and the app name as
		// title.
		util.checkApp(app("2", "http://news.test/", null));
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(HttpWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://news.test/", web.getStringExtra("url"));
		assertEquals("应用2", web.getStringExtra("title"));

		// An id with neither url nor package is mapped to a built-in module class.
		util.checkApp(app("700000", null, null));
		assertEquals("com.dk.mp.apps.leave.activity.LeaveActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		CoreSharedPreferencesHelper prefs = new CoreSharedPreferencesHelper(activity);
		prefs.setValue("tsg_cardId", "T2016001");
		prefs.setValue("tsg_psw", "lib123");
		// For the library entry, the stored card id and password go into an encrypted sn query
		// parameter appended to the url.
		util.checkApp(app("3700000", "http://library.test/", null));
		String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
		String sn = url.substring(url.indexOf("&sn=") + 4);
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("ENCRYPTION_KEY_PLACEHOLDER".getBytes())));
		// Reverses the encoding: URL decoding, then Base64, then DES in ECB mode with PKCS5
		// padding.
		String xml = new String(des.doFinal(Base64.decode(URLDecoder.decode(sn, "UTF-8"), 0)), "UTF-8");
		assertTrue(xml, xml.startsWith("<uid>T2016001</uid><pswd>lib123</pswd><gid>1688</gid><date>"));

		prefs.setUser("2016001", "123456");
		// A lock flag for this id routes the app through CheckAppActivity, which receives the id.
		prefs.setValue("lock_9", "true");
		util.checkApp(app("9", "http://locked.test/", null));
		Intent gate = shadowOf(activity).getNextStartedActivity();
		assertEquals("9", gate.getStringExtra("id"));
		CheckAppActivity check = start(CheckAppActivity.class, gate);
		((EditText) check.findViewById(R.id.psw)).setText("654321");
		// A password other than the stored user's shows an error toast and opens nothing; the
		// right one forwards to the app's url.
		check.findViewById(R.id.ok).performClick();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		((EditText) check.findViewById(R.id.psw)).setText("123456");
		check.findViewById(R.id.ok).performClick();
		assertEquals("http://locked.test/", shadowOf(check).getNextStartedActivity().getStringExtra("url"));
	}
}
