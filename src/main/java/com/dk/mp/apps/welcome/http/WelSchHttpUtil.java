/*
 * Fetches a school's circles from the selected school's server through relative paths. Both
 * methods expect the payload under jsonp.data and catch every error.
 */
package com.dk.mp.apps.welcome.http;

import android.content.Context;

import com.dk.mp.core.util.http.HttpClientUtil;
import com.easemob.applib.utils.MyGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 迎新：学校的圈子
 */
public class WelSchHttpUtil {

	/** 学校的全部圈子，失败时为空列表 */
	public static ArrayList<MyGroup> getCircle(Context context, String schoolId) {
		// Any failure, including a null response, ends the loop and returns the entries added so
		// far.
		ArrayList<MyGroup> list = new ArrayList<MyGroup>();
		try {
			JSONObject json = HttpClientUtil.getJsonByGet(context, "home/homeService/circles?schoolId=" + schoolId);
			JSONArray data = json.getJSONObject("jsonp").getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				// Each item needs string id and name fields; one missing field stops the loop
				// there.
				list.add(new MyGroup(data.getJSONObject(i).getString("id"), data.getJSONObject(i).getString("name")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 登录学生自己的老乡圈、班级圈、宿舍圈：city、class、sushe，失败时为null */
	public static HashMap<String, String> getCircleMap(Context context, String schoolId) {
		try {
			JSONObject json = HttpClientUtil.getJsonByGet(context, "home/homeService/myCircles?schoolId=" + schoolId);
			JSONObject data = json.getJSONObject("jsonp").getJSONObject("data");
			HashMap<String, String> map = new HashMap<String, String>();
			for (String key : new String[] { "city", "class", "sushe" }) {
				// optString gives "" for a missing key, so a returned map holds all three keys.
				map.put(key, data.optString(key));
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
