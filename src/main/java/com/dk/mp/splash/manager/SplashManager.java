/*
 * Fetches two things from the server at the rootUrl string resource: the schools for a given type,
 * and the upgrade details for the installed version code. Both methods send a GET through
 * HttpClientUtil and read the "data" member of the "jsonp" object in the reply. They copy its
 * string fields into entity objects. Errors are printed and swallowed, so callers get an empty
 * list or null instead of an exception.
 */
package com.dk.mp.splash.manager;

import android.content.Context;

import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.Manager;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.splash.entity.School;
import com.dk.mp.splash.entity.Version;
import com.dk.mp.welcome.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashManager extends Manager {

	/**
	 * Wraps the static lookup and also returns null when the server's typeUpgrade is "0", so a
	 * non-null result always carries some other upgrade type.
	 */
	public Version checkVersion(Context context) {
		Version version = checkVersion(context,false);
		if(version == null){
			return null;
		}else{
			if("0".equals(version.getTypeUpgrade())){
				return null;
			}
		}
		return version;
	}

	/**
	 * The result is never null and keeps the server's order. If an entry lacks icon, id, name or
	 * url, getString throws and the catch runs. The schools parsed before that entry are still
	 * returned.
	 */
	public static List<School> getSchool(Context context,String type){
		List<School> list = new ArrayList<School>();
		try {
			String rootUrl = context.getString(R.string.rootUrl);
			String url = rootUrl+"home/homeService/listSchool?type="+type;
			JSONObject json = HttpClientUtil.getJsonByGet(context, url);
			Logger.info("+++++++++++++++++++++++++++++++++"+json.toString());

			if(json != null){
				JSONObject jsonP = json.getJSONObject("jsonp");
				JSONArray data = jsonP.getJSONArray("data");
				for(int i=0;i<data.length();i++){
					School school = new School();
					JSONObject obj = data.getJSONObject(i);
					String icon = obj.getString("icon");
					String id =obj.getString("id");
					String name = obj.getString("name");
					String schoolUrl = obj.getString("url");
					school.setIcon(icon);
					school.setId(id);
					school.setName(name);
					school.setUrl(schoolUrl);
					list.add(school);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 检查版本
	 */
	public static Version checkVersion(Context context,boolean isShow) {
		Version version = null;
		try {
			// With no network, no request is sent and the method returns null.
			if (DeviceUtil.checkNet(context)) {
				String rootUrl = context.getString(R.string.rootUrl);
				// The installed version code goes into the path. For example, code 12 gives
				// rootUrl + "version/info/12?platformName=android".
				String url = rootUrl + "version/info/"
						+ DeviceUtil.getVersionCode(context)+"?platformName=android";
				JSONObject json = HttpClientUtil.getJsonByGet(context, url);
				Logger.info("json:"+json);
				if (json != null) {
					version = new Version();
					JSONObject jsonp = json.getJSONObject("jsonp");
					JSONObject d = jsonp.getJSONObject("data");
					version.setDescVersion(d.getString("message"));
					version.setUrlDownload(d.getString("updateAction"));
					version.setTypeUpgrade(d.getString("typeUpgrade"));
					version.setCodeVersion(d.getString("codeVersion"));
					version.setNameVersion(d.getString("nameVersion"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure after the Version was created would otherwise return a partly filled
			// object.
			version = null;
		}
		return version;
	}
}
