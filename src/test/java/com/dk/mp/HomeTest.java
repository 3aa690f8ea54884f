/*
 * End-to-end Robolectric tests of the student home screen and the chat circles, run against a
 * local server that Host starts before each test. Helpers log in through LoginActivity, start the
 * home screen with the intent it produced, and wait for the chat SDK's background work. The tests
 * then follow each home button and the circle lists with joining. They also cover group chat with
 * its read marks and notifications, the group details, and the welcome and student record screens.
 */
package com.dk.mp;

import static com.dk.mp.Host.chooseSchool;
import static com.dk.mp.Host.start;
import static com.dk.mp.Host.waitFor;
import static com.dk.mp.Host.waitForStart;
import static com.dk.mp.Host.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.apps.leave.activity.R;
import com.dk.mp.apps.welcome.activity.SetActivity;
import com.dk.mp.apps.welcome.activity.StudentInfoActivity;
import com.dk.mp.apps.welcome.activity.WelDoActivity;
import com.dk.mp.apps.welcome.activity.WelStudentActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.login.LoginActivity;
import com.easemob.applib.utils.MyGroup;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.MpApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryActivity;
import com.easemob.chatuidemo.activity.GroupDetailsCustomActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Id of the class circle the test user belongs to, used as the group id in the chat tests.
	 */
	private static final String CLASS_CIRCLE = "1001_class_wl1601";

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test starts with the server up.
		Host.startServer();
	}

	/** Logs in through LoginActivity and opens the home screen it starts. */
	private WelStudentActivity home(String chatPassword) throws Exception {
		// The school is chosen before login because LoginActivity is given its id.
		chooseSchool("1001");
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("schoolId", "1001"));
		((EditText) login.findViewById(R.id.uid)).setText("2016001");
		((EditText) login.findViewById(R.id.psw)).setText("123456");
		login.findViewById(R.id.ok).performClick();
		// Waits until the login screen starts its next screen and returns that intent.
		Intent intent = waitForStart(login);
		if (chatPassword != null) {
			// Set between login and the home start so the home screen's chat login uses this
			// password.
			MpApplication.getInstance().setPassword(chatPassword);
		}
		return start(WelStudentActivity.class, intent);
	}

	/** Home after the chat login, the joins and the circles' load: what the circles screen gets. */
	private ArrayList<MyGroup> circles() throws Exception {
		WelStudentActivity home = home(null);
		// Home joins the user's circles in the background; once these three conversations exist,
		// the joins are done.
		waitFor(() -> EMChatManager.getInstance().getAllConversations().keySet()
				.containsAll(java.util.Arrays.asList("1001_city_wx", CLASS_CIRCLE, "1001_sushe_a101")));
		home.findViewById(R.id.student).performClick();
		Intent intent = waitForStart(home);
		assertEquals(ChatAllHistoryActivity.class.getName(), intent.getComponent().getClassName());
		// The list arrives through MyGroup's Parcelable CREATOR.
		return intent.getParcelableArrayListExtra("list");
	}

	@Test
	public void homeLogsInToChatJoinsOwnCirclesAndOpensItsScreens() throws Exception {
		// This user has seven circles in all.
		assertEquals(7, circles().size());
		WelStudentActivity home = home(null);
		home.findViewById(R.id.weldo).performClick();
		assertEquals("1001", shadowOf(home).getNextStartedActivity().getStringExtra("schoolId"));
		home.findViewById(R.id.stuinfo).performClick();
		assertEquals(StudentInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.set).performClick();
		Intent set = shadowOf(home).getNextStartedActivity();
		assertEquals(SetActivity.class.getName(), set.getComponent().getClassName());
		assertEquals("2016001", set.getStringExtra("idUser"));
		home.findViewById(R.id.mores).performClick();
		// The more button only shows a toast.
		assertEquals("好的永远在最后，敬请期待吧", ShadowToast.getTextOfLatestToast());
		// Back asks for confirmation in a dialog rather than closing.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定退出吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.dk.mp.welcome.R.id.msg)).getText().toString());
	}

	@Test
	public void wrongChatPasswordFailsAndCirclesWait() throws Exception {
		WelStudentActivity home = home("wrong");
		// The chat login fails with the Login_failed string followed by the server's reason.
		waitForToast(RuntimeEnvironment.getApplication().getString(R.string.Login_failed) + "用户名或密码错误");
		home.findViewById(R.id.student).performClick();
		// While chat is not logged in, the circles button only shows a waiting toast and starts
		// nothing.
		assertEquals("正在登陆，请稍后...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void circlesListOwnAboveOthersJoinRefuseAndOpenChat() throws Exception {
		ChatAllHistoryActivity circles = start(ChatAllHistoryActivity.class, new Intent().putExtra("list", circles()));
		ListAdapter own = ((ListView) circles.findViewById(com.easemob.chatuidemo.R.id.list)).getAdapter();
		ListAdapter others = ((ListView) circles.findViewById(com.easemob.chatuidemo.R.id.pubList)).getAdapter();
		int ownCount = own.getCount(), otherCount = others.getCount();
		// The own and recommended lists together hold the same seven circles.
		assertEquals(7, ownCount + otherCount);
		int game = -1, open = -1;
		// Records the refused circle's index and the index of the last other circle.
		for (int i = 0; i < otherCount; i++) {
			String name = ((MyGroup) others.getItem(i)).getName();
			game = name.equals("电子竞技场") ? i : game;
			open = !name.equals("电子竞技场") ? i : open;
		}
		// getView with no recycled view builds a fresh row whose join button acts on that group.
		others.getView(game, null, null).findViewById(com.easemob.chatuidemo.R.id.btn_join).performClick();
		// The refused join reports failure through the handler, which shows this toast.
		waitForToast("您没有权限加入该圈~");
		others.getView(open, null, null).findViewById(com.easemob.chatuidemo.R.id.btn_join).performClick();
		// A successful join moves the circle from the recommended list to the own list.
		waitFor(() -> own.getCount() == ownCount + 1);
		assertEquals(otherCount - 1, others.getCount());

		((ListView) circles.findViewById(com.easemob.chatuidemo.R.id.list)).performItemClick(null, 0, 0);
		// Clicking an own circle opens ChatActivity with chat type 2 and that group's id.
		Intent chat = shadowOf(circles).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals(((MyGroup) own.getItem(0)).getId(), chat.getStringExtra("groupId"));
	}

	@Test
	public void groupChatSendsShowsArrivalsAndMarksRead() throws Exception {
		circles();
		// Another member's message raises the unread count before the chat screen opens.
		EMChatManager.getInstance().sendMessage(new EMMessage("10012016002", CLASS_CIRCLE, "班长通知"));
		assertTrue(EMChatManager.getInstance().getAllConversations().get(CLASS_CIRCLE).getUnreadMsgCount() > 0);
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", CLASS_CIRCLE));
		// ChatActivity.refresh on resume marks every message read.
		assertEquals(0, EMChatManager.getInstance().getAllConversations().get(CLASS_CIRCLE).getUnreadMsgCount());
		ListView list = chat.findViewById(com.easemob.chatuidemo.R.id.list);
		int shown = list.getAdapter().getCount();
		// Lines run oldest first, so the newest is last, written as sender and text.
		assertEquals("10012016002: 班长通知", list.getAdapter().getItem(shown - 1));

		chat.findViewById(com.easemob.chatuidemo.R.id.btn_send).performClick();
		// Sending with an empty input adds nothing.
		assertEquals(shown, list.getAdapter().getCount());
		((EditText) chat.findViewById(com.easemob.chatuidemo.R.id.et_sendmessage)).setText("大家好");
		chat.findViewById(com.easemob.chatuidemo.R.id.btn_send).performClick();
		// The sent line shows the current chat user name as its sender.
		assertEquals("10012016001: 大家好", list.getAdapter().getItem(shown));

		EMChatManager.getInstance().sendMessage(new EMMessage("10012016002", CLASS_CIRCLE, "欢迎"));
		// A message arriving while the chat is open comes through onEvent, refreshes the list and
		// is marked read at once.
		waitFor(() -> list.getAdapter().getCount() == shown + 2);
		assertEquals(0, EMChatManager.getInstance().getAllConversations().get(CLASS_CIRCLE).getUnreadMsgCount());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification is expected while only the chat screen is alive.
		assertEquals(0, shadowOf(nm).size());
		// After a circles screen is created and destroyed, a new message is expected to post no
		// notification.
		Robolectric.buildActivity(ChatAllHistoryActivity.class, new Intent().putExtra("list", new ArrayList<MyGroup>())).setup().destroy();
		EMChatManager.getInstance().sendMessage(new EMMessage("10012016002", CLASS_CIRCLE, "散会"));
		assertEquals(0, shadowOf(nm).size());
		start(ChatAllHistoryActivity.class, new Intent().putExtra("list", new ArrayList<MyGroup>()));
		EMChatManager.getInstance().sendMessage(new EMMessage("10012016002", CLASS_CIRCLE, "开会"));
		// With a live circles screen, a new message is expected to yield exactly one notification.
		waitFor(() -> shadowOf(nm).size() == 1);
	}

	@Test
	public void groupDetailsShowCircleAndClearTheConversation() throws Exception {
		circles();
		EMChatManager.getInstance().sendMessage(new EMMessage("10012016002", CLASS_CIRCLE, "班长通知"));
		GroupDetailsCustomActivity details = start(GroupDetailsCustomActivity.class, new Intent().putExtra("groupId", CLASS_CIRCLE));
		assertEquals("班级圈", ((TextView) details.findViewById(com.easemob.chatuidemo.R.id.id_names)).getText().toString());
		TextView count = details.findViewById(com.easemob.chatuidemo.R.id.id_lcount);
		// The expected count comes from the server's affiliation count; the label fills in
		// asynchronously, hence the waitFor.
		int members = EMChatManager.getInstance().fetchGroupFromServer(CLASS_CIRCLE).getAffiliationsCount();
		waitFor(() -> count.getText().toString().equals("成员 " + members + "人"));
		assertTrue(((TextView) details.findViewById(com.easemob.chatuidemo.R.id.id_circle_intro)).getText().toString().startsWith("我们都是最亲密的战友"));
		// Clearing empties the local conversation and confirms with a toast.
		details.findViewById(com.easemob.chatuidemo.R.id.id_clear_wrapper).performClick();
		assertEquals("聊天记录已清除", ShadowToast.getTextOfLatestToast());
		assertTrue(EMChatManager.getInstance().getAllConversations().get(CLASS_CIRCLE).getAllMessages().isEmpty());
	}

	@Test
	public void welcomeProcedureAndStudentRecordShowTheSchoolsData() throws Exception {
		// Logs in through Host directly rather than through the login screen.
		Host.logIn("1001", "2016001", "123456");
		WelDoActivity weldo = start(WelDoActivity.class, new Intent().putExtra("schoolId", "1001"));
		String url = shadowOf((android.webkit.WebView) weldo.findViewById(R.id.web)).getLastLoadedUrl();
		// The web view loads the school's stored root url plus the welcome path for this school.
		assertEquals(new CoreSharedPreferencesHelper(weldo).getValue("school_rooturl") + "home/homeService/welcome?schoolId=1001", url);
		// Fetching the same url must return the procedure page, including its fee step.
		assertTrue(HttpClientUtil.httpGet(weldo, url).contains("<li>缴纳学费</li>"));
		String record = ((TextView) start(StudentInfoActivity.class, new Intent().putExtra("idUser", "2016001"))
				.findViewById(R.id.info)).getText().toString();
		// The record shows each field as a label and value on its own line, in a fixed order.
		assertTrue(record, record.contains("姓名：张三\n学号：2016001\n电话：13") && record.contains("院系：物联网工程学院\n班级：物联网1601\n性别：男\nQQ：10001\n微信：zhangsan01"));
	}
}
