/*
 * Stores login, session, push, app list, version and per-key values for the core module as
 * strings, plus one int, in a single private SharedPreferences file. Each call opens the file by
 * name on the Context it was given, so separate instances see the same data. Every write commits
 * at once. Login can be kept two ways: a comma-joined "user" entry, or a JSON response under
 * "user_info" that getUserInfo turns into a User through the static getUser(JSONObject).
 */
package com.dk.mp.core.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

import com.dk.mp.core.entity.User;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class CoreSharedPreferencesHelper {
	 
    /**
     * Every method opens this one file, so all keys share one namespace, including "lock_<id>",
     * "tsg_cardId" and "tsg_psw" read by AppUtil.
     */
    private static final String PREFS_NAME = "com.dk.mp.db";
    private Context context;
 
    public CoreSharedPreferencesHelper(Context context) {
        this.context = context;
    }
 
    /**
     * commit writes synchronously before returning, and its boolean result is ignored.
     */
    public void setValue(String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);  
 
        SharedPreferences.Editor editor = settings.edit();  
        editor.putString(key, value);  
        editor.commit();  
    }
 
    /**
     * Returns null, not an empty string, when the key is absent. AppUtil's lock check treats that
     * null as unlocked.
     */
    public String getValue(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);  
        String value = settings.getString(key, null);  
        return value;
    }

    /**
     * Splits the stored "user" on commas: "alice,secret" gives ["alice","secret"], and the
     * four-argument setUser gives four elements. A comma inside any part shifts later fields.
     * Returns null before any setUser or after cleanUser.
     */
    public String[] getUser(){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	String value = settings.getString("user", null);
		Logger.info("get user" + (value != null ? value.split(",")[0] : null));
		if(value!=null){
			return value.split(",");
		}else{
			return null;
		}
    }
    
    public void setUser(String user,String psw){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();  
        editor.putString("user", user+","+psw);
     
		Logger.info("save user" + user);
    	
        editor.commit();  
    }
    
    
    /**
     * Writes the same "user" key as the two-argument form, so each call replaces the other's
     * layout. Null arguments are stored as the text "null".
     */
    public void setUser(String user,String psw,String imgpath,String name){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();  
        editor.putString("user", user+","+psw+","+imgpath+","+name);
        editor.commit();  
    }
    
    public void cleanUser(){
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();  
        // A null value makes the editor remove the key, so later reads of "user" return null.
        editor.putString("user", null);
        editor.commit();  
    }
    
    public void setIdSession(String idSession) { 
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      
    	SharedPreferences.Editor editor = settings.edit();  
    	editor.putString("idSession", idSession);  
    	editor.commit();  
    }
    
    public String getIdSession() {
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	String idSession = settings.getString("idSession", null);  
    	return idSession;
    }
    
    public void setIdPush(String idPush) { 
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();  
    	editor.putString("idPush", idPush);  
    	editor.commit();  
    }
    
    public String getIdPush() {
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	String idPush = settings.getString("idPush", null);  
    	return idPush;
    }
    
    public void setMyAppList(List<String> list) { 
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();  
        // Builds a quoted, comma-separated string: ["a","b"] becomes "'a','b'". An empty list
        // stores "", not null.
        StringBuffer sb=new StringBuffer();  
        int size=list.size();  
        for(int i=0;i<size;i++){  
        	if(i==0){
        		 sb.append("'"+list.get(i)+"'");
        	}else{  
                sb.append(",");  
                sb.append("'"+list.get(i)+"'");  
        	}
        }   
    	editor.putString("applist", sb.toString());  
    	Logger.info("setAppListOfThis:"+sb.toString());
    	editor.commit();  
    }
    
    public String getMyAppList() {
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	String applist = settings.getString("applist", null);  
    	return applist;
    }
    
    public void setVersion(int code) { 
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();  
    	editor.putInt("code_version", code);
    	
    	editor.commit();  
    }
    
    public int getVersion() {
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	// -1 means no version was ever saved.
    	int value = settings.getInt("code_version", -1);
    	return value;
    }

	/**
	 * 获取用户信息
	 * @return 用户信息
	 */
	public User getUserInfo() {
		// Expects {"jsonp":{"code":...,"data":{...}}}. Only code 200 yields a User. Any other
		// code, a missing key or bad JSON ends with null.
		String userStr = getValue("user_info");
		Logger.info("用户信息:" + userStr);
		User user = null;
		if(userStr != null) {
			try {
				JSONObject obj = new JSONObject(userStr);
				if (obj != null) {
					JSONObject objJ = obj.getJSONObject("jsonp");
					if (objJ.getInt("code") == 200) {
						//请求成功，解析用户数据
						user = getUser(objJ.getJSONObject("data"));

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * All eight keys are required, because getString throws on a missing one. That discards the
	 * partly filled User and returns null. "yuanxi" maps to the college field and "wx" goes to
	 * setNb.
	 */
	public static User getUser(JSONObject data){
		User user = new User();
		try{
			user.setIdUser(data.getString("userId"));
			user.setNameUser(data.getString("userName"));
			user.setMobile(data.getString("tel"));
			user.setXueyuan(StringUtils.checkEmpty(data.getString("yuanxi")));
			user.setBanji(StringUtils.checkEmpty(data.getString("banji")));
			user.setSex(StringUtils.checkEmpty(data.getString("sex")));
			user.setQq(StringUtils.checkEmpty(data.getString("qq")));
			user.setNb(StringUtils.checkEmpty(data.getString("wx")));
		}catch (Exception ex){
			ex.printStackTrace();
			user = null;
		}
		return user;
	}
    
    
}
