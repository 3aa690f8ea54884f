/*
 * Drives the app under Robolectric, starting from the manifest's launcher intent. Each pass builds
 * any pending activity, idles the main looper, and prints a text snapshot of the screen, the
 * latest toast and any started intents. An intent naming a class on the classpath becomes the next
 * activity, an implicit intent is only printed, and a class absent from the build ends the run.
 * For a TabActivity, the current tab's intent is built as a second activity and its texts are
 * appended to the snapshot. The loop stops once nothing has changed for QUIET_MS.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.mp.welcome.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * The app's start on this machine: starts the stand-in servers, then plays the host's part for the
 * manifest's launcher activity under Robolectric, opening each activity the app starts and printing
 * what each screen shows, until the app waits for the user. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Quiet period in milliseconds. The loop ends once neither the snapshot text nor a started
	 * intent has changed for 4000 ms, checked about every 100 ms.
	 */
	private static final long QUIET_MS = 4000;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Started with the app's rootUrl resource before any activity is built, so requests made
		// during the first setup reach it.
		StubServer.start(app.getString(R.string.rootUrl));
		// The launcher intent seeds next; each pass builds whatever intent is in next and then
		// clears it.
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity current = null;
		Activity tab = null;
		String shown = "";
		Toast lastToast = null;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < QUIET_MS) {
			if (next != null) {
				current = build(next);
				// A new activity drops the previous tab, so its own current tab is built afresh.
				tab = null;
				next = null;
			}
			// Runs work posted to the main thread, such as handler messages sent by background
			// threads, so their results appear in this pass's snapshot.
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric keeps a tab's intent instead of embedding its activity, so the host starts it.
			TabHost.TabSpec spec = current instanceof TabActivity
					? shadowOf(((TabActivity) current).getTabHost()).getCurrentTabSpec() : null;
			// The tab is built once per activity; later tab switches are not followed, because tab
			// stays set until the next activity.
			if (tab == null && spec != null) {
				tab = build(shadowOf(spec).getContentAsIntent());
			}
			String screen = describe(current) + (tab == null ? ""
					: "\n  tab " + shadowOf(spec).getIndicatorLabel() + ": " + texts(tab.getWindow().getDecorView(), new ArrayList<String>()));
			// Only a changed snapshot is printed, and each change restarts the quiet period.
			if (!screen.equals(shown)) {
				System.out.println(screen);
				shown = screen;
				quietSince = System.currentTimeMillis();
			}
			Toast toast = ShadowToast.getLatestToast();
			// The identity comparison prints each toast object once, even when a later toast
			// repeats the same text.
			if (toast != null && toast != lastToast) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
				lastToast = toast;
			}
			// Taking the next started intent removes it from the queue, so each intent is handled
			// once.
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				quietSince = System.currentTimeMillis();
				// With no component this is an implicit intent, such as a dial or view action,
				// which the host only reports.
				if (started.getComponent() == null) {
					System.out.println("-> the system is asked: " + started.getAction() + " " + started.getDataString());
				} else if (classExists(started.getComponent().getClassName())) {
					next = started;
				} else {
					System.out.println("-> " + started.getComponent().getClassName() + " is not in this build");
					// Stops at the first activity class missing from the classpath; the closing
					// line below is still printed.
					break;
				}
			}
			Thread.sleep(100);
		}
		System.out.println("== the app waits for the user");
	}

	/**
	 * Creates, starts and resumes the activity named by the intent's component and passes the
	 * intent, so getIntent() returns it. Throws if the component is null or the class is absent.
	 */
	private static Activity build(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	private static boolean classExists(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Snapshot: simple class name, title and visible texts, plus the texts of the most recent
	 * dialog while it is still showing.
	 */
	private static String describe(Activity activity) {
		StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName()
				+ "\n  title: " + activity.getTitle()
				+ "\n  texts: " + texts(activity.getWindow().getDecorView(), new ArrayList<String>()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append("\n  dialog: ").append(texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
		}
		return sb.toString();
	}

	/**
	 * Depth-first collection of visible text into out. A view that is not shown is skipped
	 * together with all its children.
	 */
	private static List<String> texts(View view, List<String> out) {
		if (!view.isShown()) {
			return out;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().toString();
			// An empty EditText contributes its hint in brackets; for example, the hint Name gives
			// [Name].
			if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
				text = "[" + tv.getHint() + "]";
			}
			if (!text.isEmpty()) {
				out.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
