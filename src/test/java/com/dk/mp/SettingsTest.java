/*
 * Drives the settings screens against StubServer after a login done in setUp: the account page
 * with logout, the profile editor, the update check, cache clearing, the about page, feedback and
 * two plain screens. Each test starts an activity through Host.start and clicks its views. It then
 * uses Host.waitFor, so background work can post back to the main looper before the test asserts
 * on toasts, dialogs, started intents or stored preferences. Every test relies on setUp having
 * started the server, cleared cookies and logged in user 2016001 at school 1001, in that order.
 */
package com.dk.mp;

import static com.dk.mp.Host.logIn;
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

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.apps.leave.activity.R;
import com.dk.mp.apps.welcome.activity.AboutActivity;
import com.dk.mp.apps.welcome.activity.FedBackActivity;
import com.dk.mp.apps.welcome.activity.MoreActivity;
import com.dk.mp.apps.welcome.activity.SetActivity;
import com.dk.mp.apps.welcome.activity.StudentActivity;
import com.dk.mp.apps.welcome.activity.UserActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.CoreConstants;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.login.UserManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		app = RuntimeEnvironment.getApplication();
		// logIn first stores school 1001 through chooseSchool, so the user's requests go to that
		// school's root on the server; it fails the test at once if the login reports an error.
		logIn("1001", "2016001", "123456");
	}

	private SetActivity settings() {
		// The idUser extra names the account the screen shows, and it matches the user logged in
		// by setUp.
		return start(SetActivity.class, new Intent().putExtra("idUser", "2016001"));
	}

	@Test
	public void settingsShowsTheNameAndLogsOut() throws Exception {
		SetActivity set = settings();
		assertEquals("张三", ((TextView) set.findViewById(R.id.uname)).getText().toString());
		// Logout must both open the school choice screen and drop the stored user, so the login
		// check and the stored user are both read afterwards.
		set.findViewById(R.id.cancles).performClick();
		assertEquals("com.dk.mp.splash.SchoolActivity", waitForStart(set).getComponent().getClassName());
		assertFalse(UserManager.checkLogin(app));
		assertNull(new CoreSharedPreferencesHelper(app).getUser());
	}

	@Test
	public void failedLogOutKeepsTheUser() throws Exception {
		// Clearing cookies drops the session, so the server refuses the logout and the stored user
		// must stay as it was.
		HttpClientUtil.clearCookies();
		settings().findViewById(R.id.cancles).performClick();
		// The failure comes back from a background call, so the dialog message is polled rather
		// than read once.
		waitFor(() -> "注销失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("2016001", new CoreSharedPreferencesHelper(app).getUser()[0]);
	}

	@Test
	public void profileShowsSavesAndShowsRefusal() throws Exception {
		UserActivity user = start(UserActivity.class, new Intent().putExtra("idUser", "2016001"));
		TextView name = user.findViewById(R.id.name);
		// The profile loads in the background, and an empty name means the answer has not arrived
		// yet.
		waitFor(() -> name.getText().length() > 0);
		assertEquals("张三", name.getText().toString());
		assertTrue(((TextView) user.findViewById(R.id.info)).getText().toString().contains("物联网1601"));
		((EditText) user.findViewById(R.id.email)).setText("zs@new.test");
		((EditText) user.findViewById(R.id.mobile)).setText("13912345678");
		// right_txt is the save action; both fields were changed, so one save must store both, as
		// read back through UserManager.
		user.findViewById(R.id.right_txt).performClick();
		waitForToast("修改成功");
		assertEquals("zs@new.test", UserManager.getUser(app, "2016001").getEmail());
		assertEquals("13912345678", UserManager.getUser(app, "2016001").getMobile());

		((EditText) user.findViewById(R.id.email)).setText("no-mail");
		// An address with no @ must be refused on save with a format toast, after the earlier
		// values were already stored.
		user.findViewById(R.id.right_txt).performClick();
		waitForToast("邮箱格式不正确");
	}

	@Test
	public void updateCheckAnswersEachWay() throws Exception {
		SetActivity set = settings();
		set.findViewById(R.id.up).performClick();
		waitForToast("没有更新");

		// With the installed versionCode lowered to 9, the server's 1.0.10 counts as newer, so the
		// same click now opens a dialog instead of the earlier toast.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 9;
		set.findViewById(R.id.up).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本 1.0.10", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

		// Pointing the update URL meta-data at a local port that gives no answer makes the third
		// check end in an error toast instead of a dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
				.metaData.putString("UMENG_UPDATE_URL", "http://127.0.0.1:9/update");
		set.findViewById(R.id.up).performClick();
		waitForToast("超时");
	}

	@Test
	public void clearCacheEmptiesTheCacheFolder() throws Exception {
		// One file sits in a subfolder and one at the top, so the empty listing below proves that
		// nested folders are removed too.
		File dir = new File(app.getCacheDir(), "img");
		dir.mkdirs();
		Files.write(new File(dir, "a.png").toPath(), new byte[] { 1, 2 });
		Files.write(new File(app.getCacheDir(), "b.txt").toPath(), new byte[] { 3 });
		settings().findViewById(R.id.clear).performClick();
		assertEquals(0, app.getCacheDir().list().length);
		// The toast is read right after the click with no wait, so clearing runs on the main
		// thread.
		assertEquals("已经没有缓存了哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsVersionCopyrightAndDownloadPicture() throws Exception {
		// The about screen looks for a download picture at APKIMAGE, and its first start runs
		// without that file.
		File picture = new File(CoreConstants.APKIMAGE);
		AboutActivity about = start(AboutActivity.class, null);
		assertEquals("迎新 版本 1.0.10", ((TextView) about.findViewById(R.id.desc)).getText().toString());
		assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString()
				.contains("Copyright ©" + Calendar.getInstance().get(Calendar.YEAR)));

		// Copying the app's icon there and starting again must load it into the download view,
		// where its bitmap is 48 wide; the file is deleted afterwards so other tests start without
		// it.
		Files.copy(new File("src/main/res/drawable/school_icon.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		about = start(AboutActivity.class, null);
		assertEquals(48, ((BitmapDrawable) ((ImageView) about.findViewById(R.id.download)).getDrawable()).getBitmap().getWidth());
		picture.delete();
	}

	@Test
	public void feedbackChecksCutsClearsSendsAndAsksBeforeLeaving() throws Exception {
		FedBackActivity fed = start(FedBackActivity.class, null);
		EditText content = fed.findViewById(R.id.content);
		TextView send = fed.findViewById(R.id.right_txt);
		// Sending empty content is refused at once with a toast, with no wait needed.
		send.performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());

		// Of the 60 characters inserted at position 50, only the first 40 are kept and the 150
		// letters after the cursor stay, so the length filter trims the insertion rather than the
		// existing text.
		content.getText().insert(0, "a".repeat(200));
		content.setSelection(50);
		content.getText().insert(50, "中文字".repeat(20));
		assertEquals("a".repeat(50) + ("中文字".repeat(20)).substring(0, 40) + "a".repeat(150), content.getText().toString());
		fed.findViewById(R.id.clears).performClick();
		assertEquals("", content.getText().toString());

		content.getText().insert(0, "很好用");
		send.performClick();
		waitForToast("发送反馈信息成功!");
		assertEquals("", content.getText().toString());
		// The server records feedback prefixed by school and user, which ties the message to the
		// session from setUp.
		assertTrue(StubServer.feedback.contains("1001/2016001: 很好用"));

		// With cookies gone the send is refused with a login toast; back then opens a confirm
		// dialog instead of closing, and only its ok button finishes the screen.
		HttpClientUtil.clearCookies();
		content.getText().insert(0, "再试");
		send.performClick();
		waitForToast("请先登录");
		fed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(fed.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(com.dk.mp.welcome.R.id.ok).performClick();
		assertTrue(fed.isFinishing());
	}

	@Test
	public void moreAndStudentOpenWithTheirLayouts() {
		// These two screens are only checked to inflate their layouts with the expected views.
		assertNotNull(start(MoreActivity.class, null).findViewById(R.id.student));
		assertEquals("同学圈", ((TextView) start(StudentActivity.class, null).findViewById(R.id.title)).getText().toString());
	}
}
