/*
 * Walks the way into the app against StubServer: the splash decision, the guide with its version
 * check, the school choice tabs, the upgrade download, the login screen, and UserManager's login,
 * auto-login and logout. setUp starts the server and keeps one preferences helper. The tests use
 * that helper both to set up stored state and to read back what the screens saved. Background work
 * posts to the main looper, so results are awaited through Host.waitFor and its helpers before
 * asserting on started intents, dialogs and toasts.
 */
package com.dk.mp;

import static com.dk.mp.Host.chooseSchool;
import static com.dk.mp.Host.start;
import static com.dk.mp.Host.waitFor;
import static com.dk.mp.Host.waitForStart;
import static com.dk.mp.Host.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dk.mp.core.entity.Login;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.login.LoginActivity;
import com.dk.mp.login.UserManager;
import com.dk.mp.splash.GuideActivity;
import com.dk.mp.splash.SchoolActivity;
import com.dk.mp.splash.SchoolListActivity;
import com.dk.mp.splash.SplashActivity;
import com.dk.mp.splash.UpGradeActivity;
import com.dk.mp.welcome.R;
import com.easemob.chatuidemo.MpApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WayInTest {
	private Application app;
	private CoreSharedPreferencesHelper prefs;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		app = RuntimeEnvironment.getApplication();
		prefs = new CoreSharedPreferencesHelper(app);
	}

	private void setInstalledVersion(int code) {
		// Sets the versionCode Robolectric reports for the installed package, which the guide
		// compares with the server's version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
	}

	private void noNetwork() {
		// A null active network is how the screens see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static String dialogText() {
		// Reads the message view of the newest dialog, since the app's dialogs put their text in
		// R.id.msg.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
	}

	/**
	 * Returns the next screen's class name and its schoolId extra joined by a space, so a missing
	 * extra reads as null.
	 */
	private String splashOpens() throws Exception {
		SplashActivity splash = start(SplashActivity.class, null);
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		assertTrue(((TextView) splash.findViewById(R.id.rightTxt)).getText().toString().endsWith(year));
		Intent next = waitForStart(splash);
		// The splash must also close itself after starting the next screen.
		waitFor(splash::isFinishing);
		return next.getComponent().getClassName() + " " + next.getStringExtra("schoolId");
	}

	@Test
	public void splashOpensGuideThenSchoolChoiceThenStoredSchoolsLogin() throws Exception {
		// With nothing stored, splash goes to the guide; once version 10 is stored it goes to
		// school choice; with a school stored too, it goes to login and passes that school's id.
		assertEquals(GuideActivity.class.getName() + " null", splashOpens());
		prefs.setVersion(10);
		assertEquals(SchoolActivity.class.getName() + " null", splashOpens());
		chooseSchool("1001");
		assertEquals(LoginActivity.class.getName() + " 1001", splashOpens());
	}

	@Test
	public void splashWithoutNetworkCloses() {
		noNetwork();
		// Without a network the splash finishes during setup rather than starting anything.
		assertTrue(start(SplashActivity.class, null).isFinishing());
	}

	@Test
	public void guideOnCurrentVersionShowsStartWhichStoresVersionAndOpensSchoolChoice() throws Exception {
		GuideActivity guide = start(GuideActivity.class, null);
		Button btn = guide.findViewById(R.id.btn);
		// The start button appears only after the background version check answers.
		waitFor(() -> btn.getVisibility() == View.VISIBLE);
		btn.performClick();
		// The click stores version 10, the one splash later checks to skip the guide.
		assertEquals(10, prefs.getVersion());
		assertEquals(SchoolActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// Back on the guide asks for exit confirmation instead of closing.
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.exit_confirm), dialogText());
	}

	@Test
	public void guideOnOlderVersionOpensUpgradeWithTheServersVersion() throws Exception {
		// Installed code 9 gives type 1 and code 3 gives type 2; the version, url and tips extras
		// come from the server's version record.
		setInstalledVersion(9);
		Intent upgrade = waitForStart(start(GuideActivity.class, null));
		assertEquals(UpGradeActivity.class.getName(), upgrade.getComponent().getClassName());
		assertEquals("1", upgrade.getStringExtra("type"));
		assertEquals("1.0.10", upgrade.getStringExtra("versionNum"));
		assertTrue(upgrade.getStringExtra("url").endsWith("/mp/download/welcome-1.0.10.apk"));
		assertTrue(upgrade.getStringExtra("tips").contains("同学圈"));

		setInstalledVersion(3);
		assertEquals("2", waitForStart(start(GuideActivity.class, null)).getStringExtra("type"));
	}

	@Test
	public void guideWithoutNetworkOffersSettings() {
		noNetwork();
		start(GuideActivity.class, null);
		assertEquals(app.getString(R.string.guide_netsetting), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void schoolChoiceListsEachTypeAndStoresTheTappedSchool() throws Exception {
		SchoolActivity schools = start(SchoolActivity.class, null);
		// Tabs are added only once the school list arrives, so the test waits for the tab tagged
		// 1.
		waitFor(() -> shadowOf(schools.getTabHost()).getSpecByTag("1") != null);
		assertEquals("选择学校", ((TextView) schools.findViewById(R.id.title)).getText().toString());
		GridView vocational = gridOf(schools, "1");
		assertEquals("太湖职业技术学院", ((TextView) vocational.getAdapter().getView(0, null, vocational)
				.findViewById(R.id.name)).getText().toString());
		GridView universities = gridOf(schools, "0");
		assertEquals(2, universities.getAdapter().getCount());

		// Clicking the second university stores its id, name and a root URL ending in
		// /school/1002/, then opens login with that id.
		universities.performItemClick(null, 1, 1);
		assertEquals("1002", prefs.getValue("school_id"));
		assertEquals("湖滨师范学院", prefs.getValue("school_name"));
		assertTrue(prefs.getValue("school_rooturl").endsWith("/school/1002/"));
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1002", login.getStringExtra("schoolId"));
	}

	/** Robolectric keeps a tab's intent instead of embedding its activity: it is started here. */
	private static GridView gridOf(SchoolActivity schools, String tab) throws Exception {
		TabHost.TabSpec spec = shadowOf(schools.getTabHost()).getSpecByTag(tab);
		// The tag decides which indicator label the tab must carry.
		assertEquals(tab.equals("0") ? "本科院校" : "高职院校", shadowOf(spec).getIndicatorLabel());
		GridView grid = start(SchoolListActivity.class, shadowOf(spec).getContentAsIntent()).findViewById(R.id.appgrid);
		// The adapter is set only after the list loads in the background.
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	private UpGradeActivity upgrade(String url, String type, String from) {
		// type and from are the extras the upgrade screen branches on, while versionNum and tips
		// fill its text.
		Intent intent = new Intent().putExtra("tips", "新版本").putExtra("url", url).putExtra("type", type)
				.putExtra("versionNum", "1.0.10").putExtra("from", from);
		return start(UpGradeActivity.class, intent);
	}

	@Test
	public void upgradeDownloadsWithProgressThenAsksToInstall() throws Exception {
		File apk = new File(ImageUtil.DOWNLOADPATH + "1.0.10.apk");
		// Deleting any earlier download makes the exists and length checks below depend only on
		// this run.
		apk.delete();
		String root = app.getString(R.string.rootUrl);
		// none.apk is not on the server, so the download fails and the button turns into a retry.
		UpGradeActivity up = upgrade(root + "download/none.apk", "1", "1");
		assertEquals("1.0.10", ((TextView) up.findViewById(R.id.newVersion)).getText().toString());
		assertEquals("新版本", ((TextView) up.findViewById(R.id.desc)).getText().toString());
		assertEquals(app.getString(R.string.upgrade_new), ((TextView) up.findViewById(R.id.tip)).getText().toString());
		Button ok = up.findViewById(R.id.ok);
		ok.performClick();
		waitForToast(app.getString(R.string.upgrade_faildownload));
		assertEquals(app.getString(R.string.upgrade_redownload), ok.getText().toString());

		// A reply with no length, and one whose connection drops partway: each fails and leaves no package to install.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Both paths send 10 bytes. chunked.apk declares length 0, which the JDK server sends as a
		// chunked reply, then closes normally; part.apk declares 100 and then stops the server,
		// cutting the connection.
		broken.createContext("/", ex -> {
			boolean part = ex.getRequestURI().getPath().equals("/part.apk");
			ex.sendResponseHeaders(200, part ? 100 : 0);
			ex.getResponseBody().write(new byte[10]);
			ex.getResponseBody().flush();
			if (part) {
				broken.stop(0);
			} else {
				ex.close();
			}
		});
		broken.start();
		// Each failure must set the button back to retry and leave no apk file on disk.
		for (String path : new String[] { "/chunked.apk", "/part.apk" }) {
			Button again = upgrade("http://127.0.0.1:" + broken.getAddress().getPort() + path, "1", "1").findViewById(R.id.ok);
			again.performClick();
			waitFor(() -> again.getText().toString().equals(app.getString(R.string.upgrade_redownload)));
			assertFalse(apk.exists());
		}

		// Type 2 shows the force tip. The served file is downloaded and handed to the installer as
		// ACTION_VIEW with the package-archive type, and its size must equal the served file's.
		up = upgrade(root + "download/welcome-1.0.10.apk", "2", "1");
		assertEquals(app.getString(R.string.upgrade_force), ((TextView) up.findViewById(R.id.tip)).getText().toString());
		up.findViewById(R.id.ok).performClick();
		Intent install = waitForStart(up);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File("stubs/download/welcome-1.0.10.apk").length(), apk.length());
		// The screen closes itself after starting the install.
		assertTrue(up.isFinishing());

		// With from 1, cancel asks to confirm exit, while with from 2 cancel just closes the
		// screen.
		up.findViewById(R.id.cancel).performClick();
		assertEquals(app.getString(R.string.exit_confirm), dialogText());
		up = upgrade(root, "1", "2");
		up.findViewById(R.id.cancel).performClick();
		assertTrue(up.isFinishing());
	}

	private LoginActivity login(String school, String uid, String psw) {
		// The schoolId extra is carried on by login to the home screen.
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("schoolId", school));
		((EditText) login.findViewById(R.id.uid)).setText(uid);
		((EditText) login.findViewById(R.id.psw)).setText(psw);
		login.findViewById(R.id.ok).performClick();
		return login;
	}

	@Test
	public void loginStoresUserSetsTagsCreatesChatAccountAndOpensHome() throws Exception {
		chooseSchool("1002");
		LoginActivity login = login("1002", "2016101", "111111");
		// This toast comes from setting push tags and alias after login, and it is awaited before
		// the home screen.
		waitForToast("Set tag and alias success");
		Intent home = waitForStart(login);
		assertEquals("com.dk.mp.apps.welcome.activity.WelStudentActivity", home.getComponent().getClassName());
		assertEquals("2016101", home.getStringExtra("idUser"));
		assertEquals("1002", home.getStringExtra("schoolId"));
		assertEquals("2016101", prefs.getUser()[0]);
		assertEquals("王五", prefs.getUserInfo().getNameUser());
		String session = prefs.getIdSession();
		assertNotNull(session);
		prefs.setIdPush("push-1");
		// Setting the push id must leave the stored session id unchanged.
		assertEquals(session, prefs.getIdSession());
		assertEquals("push-1", prefs.getIdPush());
		// The chat account name is the school id followed by the user id, and it uses the login
		// password.
		assertEquals("10022016101", MpApplication.getInstance().getUserName());
		assertEquals("111111", MpApplication.getInstance().getPassword());
		// firstLogin is aaa after the chat account is created and bbb when the existing one is
		// reused, as the second login shows.
		assertEquals("aaa", prefs.getValue("firstLogin"));

		// The chat account exists now and is used as it is.
		waitForStart(login("1002", "2016101", "111111"));
		assertEquals("bbb", prefs.getValue("firstLogin"));
	}

	@Test
	public void loginRefusesEmptyWrongAndUnanswered() throws Exception {
		chooseSchool("1001");
		login("1001", "2016001", "");
		// An empty password is refused on the click itself, so the toast is read without waiting.
		assertEquals(app.getString(R.string.nullInputLabel), ShadowToast.getTextOfLatestToast());
		login("1001", "2016001", "wrong");
		waitForToast(app.getString(R.string.login_error));
		// Pointing the school root at a local port with no answer turns the third login into a
		// server failure toast, with no next screen.
		prefs.setValue("school_rooturl", "http://127.0.0.1:9/school/1001/");
		LoginActivity down = login("1001", "2016001", "123456");
		waitForToast(app.getString(R.string.server_fail));
		assertNull(shadowOf(down).getNextStartedActivity());
	}

	@Test
	public void loginFieldsShowPasswordClearAndGoBack() throws Exception {
		chooseSchool("1001");
		LoginActivity login = start(LoginActivity.class, new Intent());
		EditText psw = login.findViewById(R.id.psw);
		CheckBox show = login.findViewById(R.id.showPws);
		show.setChecked(true);
		// The checkbox switches the password field between visible and hidden text input types.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, psw.getInputType());
		show.setChecked(false);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, psw.getInputType());

		psw.setText("secret");
		psw.requestFocus();
		// A focused field with text shows a clear icon at its right end, and the unfocused user
		// field shows none.
		assertNotNull(psw.getCompoundDrawables()[2]);
		assertNull(((EditText) login.findViewById(R.id.uid)).getCompoundDrawables()[2]);
		// The field needs a size before the touch: an ACTION_UP at x 395 of 400 lands on the icon
		// and clears the text.
		psw.layout(0, 0, 400, 60);
		long now = SystemClock.uptimeMillis();
		psw.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 395, 30, 0));
		assertEquals("", psw.getText().toString());

		login.findViewById(R.id.back).performClick();
		assertEquals(SchoolActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void userManagerAutoLoginCheckLoginAndLogOut() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		chooseSchool("1001");
		// With no stored user, auto-login reports the login error and the app is not logged in.
		assertEquals(app.getString(R.string.login_error), UserManager.autoLogin(activity).getError());
		assertFalse(UserManager.checkLogin(app));

		// Once credentials are stored, auto-login succeeds and returns the user's details and
		// leader flag.
		prefs.setUser("2016002", "654321");
		Login login = UserManager.autoLogin(activity);
		assertNull(login.getError());
		assertEquals("李四", login.getUser().getNameUser());
		assertTrue(login.getUser().isLeader());
		assertTrue(UserManager.checkLogin(app));

		// The first logout succeeds, and a second one returns false once the session is gone.
		assertTrue(UserManager.loginOut(activity));
		assertFalse(UserManager.checkLogin(app));
		assertFalse(UserManager.loginOut(activity));
	}
}
