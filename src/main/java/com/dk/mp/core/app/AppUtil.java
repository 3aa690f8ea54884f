/*
 * Launches one campus app entry, as an installed package, a lock check screen, a web page or a
 * built-in screen. checkApp picks the route from the App's package name, a stored "lock_<id>"
 * preference and its url, in that order. Only when both package name and url are empty does it
 * call startActivity, which maps the numeric id to a fixed class name. All launches use the
 * Activity passed to the constructor. Exceptions inside checkApp and startActivity are caught and
 * only printed.
 */
package com.dk.mp.core.app;

import android.app.Activity;
import android.content.Intent;

import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;

public class AppUtil {

	/**
	 * Used as the launch context and as the package source for every setClassName call.
	 */
	private Activity context;


	public AppUtil(Activity context) {
		this.context = context;
	}

	/**
	 * Maps an id string to a hard-coded activity class through an equality chain. Because each
	 * test is written as "literal".equals(idApp), a null id matches no branch instead of throwing.
	 */
	public void startActivity(String idApp) {
		Logger.info("跳转id====="+idApp);
		try {
			Intent intent = new Intent();
			if("60000".equals(idApp)){
				//交通和地图
				intent.setClassName(context, "com.dk.mp.apps.map.SchoolMapActivity");
			}else if("1500000".equals(idApp)){
				//工资
				intent.setClassName(context, "com.dk.mp.apps.querysalary.SalaryTabActivity");
			}else if("200000".equals(idApp)){
				//校园风采
				intent.setClassName(context, "com.dk.mp.apps.schoolscenery.ui.SchSceneryTypeActivity");
			}else if("3600000".equals(idApp)){
				//评教
				intent.setClassName(context, "com.dk.mp.apps.coursestats.CoursestatsTabActivity");
			}else if("2400000".equals(idApp)){
				//补考报名
				intent.setClassName(context, "com.dk.mp.apps.examapply.ExamListActivity");
			}else if("3000000".equals(idApp)){
				//预算执行
				intent.setClassName(context, "com.dk.mp.apps.executebudget.ExecutebudgetMainActivity");
			}else if("1800000".equals(idApp)){
				//等考
				intent.setClassName(context, "com.dk.mp.apps.exam.ExamActivity");
			}else if("2000000".equals(idApp)){
				//授课信息
				intent.setClassName(context, "com.dk.mp.apps.teachinfo.TeachInfoActivity");
			}else if("3100000".equals(idApp)){
				//通讯录
				intent.setClassName(context, "com.dk.mp.apps.contacts.ContactsTabActivity");
			}else if("3400000".equals(idApp)){
				//就业
				intent.setClassName(context, "com.dk.mp.apps.employment.EmploymentActivity");
			}else if("3800000".equals(idApp)){
				//班牌
				intent.setClassName(context, "com.dk.mp.apps.classyellowpage.ClassYellowpageActivity");
			}else if("800000".equals(idApp)){
				//统计
				intent.setClassName(context, "com.dk.mp.apps.statics.activity.LeaveStaticActivity");
			}else if("700000".equals(idApp)){
				//请假
				intent.setClassName(context, "com.dk.mp.apps.leave.activity.LeaveActivity");
			}else if("3700000".equals(idApp)){
				//图书馆
				intent.setClassName(context, "com.dk.mp.apps.library.ui.LibraryActivity");
			}else if("3300000".equals(idApp)){
				//学生缴费
				intent.setClassName(context, "com.dk.mp.apps.paymentcount.PaymentCountActivity");
			}else if("3200000".equals(idApp)){
				//缴费查询
				intent.setClassName(context, "com.dk.mp.apps.paymentdetail.PaymentDetailMainActivity");
			}else if("1700000".equals(idApp)){
				//教学方面
				intent.setClassName(context, "com.dk.mp.apps.queryevalteacher.ValTeacherActivity");
			}else if("500000".equals(idApp)){
				//迎新系列
				intent.setClassName(context, "com.dk.mp.apps.welstats.WelcomeStatsActivity");
			}else if("600000".equals(idApp)){
				//辅导员工作
				intent.setClassName(context, "com.dk.mp.apps.welstudent.ui.WelStuActivity");
			}else if("2100000".equals(idApp)){
				//辅教管理
				intent.setClassName(context, "com.dk.mp.apps.auxiliaryteach.AuxiliaryTeachActivity");
			}else if("2200000".equals(idApp)){
				//选课系列
				intent.setClassName(context, "com.dk.mp.apps.coursechoose.CoursechooseTabActivity");
			}else if("3500000".equals(idApp)){
				//校车
				intent.setClassName(context, "com.dk.mp.apps.bus.BusLinesActivity");
			}else if("400000".equals(idApp)){
				//综合查询
				intent.setClassName(context, "com.dk.mp.apps.queryscore.ui.ScoreMainActivity");
			}else if("1100000".equals(idApp)){
				//学校信息
				intent.setClassName(context, "com.dk.mp.apps.schiofo.SchIntroTabActivity");
			}else if("900000".equals(idApp)){
				//校内黄页
				intent.setClassName(context, "com.dk.mp.apps.yellowpage.YellowPageActivity");
			}else if("100000".equals(idApp)){
				//校园新闻
				intent.setClassName(context, "com.dk.mp.apps.news.NewsTabActivity");
			}else if("1200000".equals(idApp)){
				//校园公告
				intent.setClassName(context, "com.dk.mp.apps.notice.NoticeListActivity");
			}else if("1600000".equals(idApp)){
				//我的课表
				intent.setClassName(context, "com.dk.mp.apps.curriculum.ui.CurriculumActivity");
			}else if("1300000".equals(idApp)){
				//校园卡
				intent.setClassName(context, "com.dk.mp.apps.schoolcard.ui.CardActivity");
			}else if("1900000".equals(idApp)){
				//监考信息
				intent.setClassName(context, "com.dk.mp.apps.invigilate.InvigilateActivity");
			}else if("666666".equals(idApp)){
				//老师信息
				intent.setClassName(context, "com.dk.mp.apps.teacher.TeacherActivity");
			}else if("888888".equals(idApp)){
				intent.setClassName(context, "com.dk.mp.apps.lose.activity.MainActivity");

			}else if("65357".equals(idApp)){
				//家长信息
				intent.setClassName(context, "com.dk.mp.apps.student.StudentActivity");
			}else if("3900000".equals(idApp)){
				//OA
				intent.setClassName(context, "com.dk.mp.apps.oa.activity.MainActivity");
			}else if("4000000".equals(idApp)){
				//日程
				intent.setClassName(context, "com.dk.mp.apps.schedule.activity.ScheduleMain");
			}else if("909090".equals(idApp)){
				//二手市场
				intent.setClassName(context, "com.dk.edu.fleamarket.ui.MainActivity");
			}else if("4100000".equals(idApp)){
				//教院新闻
				intent.setClassName(context, "com.dk.mp.apps.collegenews.NewsListActivity");
			}else if("4200000".equals(idApp)){
				intent.setClassName(context, "com.dk.mp.apps.email.activity.EmailReceiveActivity");
			}
			// Reached for every id, matched or not. An id with no branch leaves the intent without
			// a component, so whatever startActivity throws is caught below and only printed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkApp(App app) {
		try {
			// An installed package takes priority over the lock, the url and the id. The early
			// return skips all of them.
			if(StringUtils.isNotEmpty(app.getPackageName())) {
				ApkManager.startApkActivity(context,app.getPackageName());
				return;
			}
			//签名认证应用
			CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
			String lockValue = helper.getValue("lock_" + app.getId());
			// Lock rule: a missing key or the exact text "false" means unlocked. Any other stored
			// value, such as "true" or an empty string, sends the app to CheckAppActivity with its
			// url, title and id instead of opening it.
			if (lockValue != null && !"false".equals(lockValue)) {
				Intent intent = new Intent(context, CheckAppActivity.class);
				intent.putExtra("url", app.getUrl());
				intent.putExtra("title", app.getName());
				intent.putExtra("id", app.getId());
				context.startActivity(intent);
			} else {
				if (StringUtils.isNotEmpty(app.getUrl())) {
					// The library id gets a login url built from stored card credentials rather
					// than its own url. If tsg_cardId or tsg_psw was never stored, string
					// concatenation inserts the text "null".
					if("3700000".equals(app.getId())){
						//图书馆：用借书证信息单点登录
						helper.getUser();
						String xml = "<uid>" + helper.getValue("tsg_cardId") + "</uid><pswd>" + helper.getValue("tsg_psw")
								+ "</pswd><gid>1688</gid><date>" + TimeUtils.getToday() + "</date>";
						// The xml, including today's date from TimeUtils, is passed through
						// Copy.encode with a fixed key and appended as the sn query parameter.
						String url = "http://mc.m.5read.com/api/user/loginpoint.jspx?schoolid=1688&sn="+Copy.encode(xml, "ENCRYPTION_KEY_PLACEHOLDER");
						startUrlActivity(url,app.getName());
					}else {
						//打开url
						startUrlActivity(app.getUrl(),app.getName());
					}
				}else {//打开activity
					// Only an app with neither package name nor url reaches the id table.
					startActivity(app.getId());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens HttpWebActivity with "title" and "url" extras. Unlike startActivity it adds no task
	 * flag and catches nothing, so a failure propagates to the caller; checkApp's own catch
	 * absorbs it there.
	 */
	public void startUrlActivity(String url,String title){
		Intent intent = new Intent(context, HttpWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

}
