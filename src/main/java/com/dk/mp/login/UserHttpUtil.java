/*
 * Calls the server for login, logout, session checks, profile reads and updates, and feedback.
 * Each reply is expected to wrap its payload in a "jsonp" object whose code 200 means success.
 * Failures come back as error text, null or false rather than as exceptions. Login also stores the
 * session id and the raw reply in shared preferences.
 */
package com.dk.mp.login;

import android.content.Context;

import com.dk.mp.core.entity.Login;
import com.dk.mp.core.entity.Result;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.welcome.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserHttpUtil {

    /**
     * Returns a Login that holds either a user or an error message, and never throws. On success
     * it copies the id and password it was given, plus the name and leader flag from data. A code
     * other than 200 gives login_error, while a missing reply or any exception, such as an absent
     * key, gives server_fail.
     */
    public static Login login(Context context, String uid, String pws) {
        Login login = new Login();
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("user", uid);
            map.put("psw", pws);
            Logger.info("login========================" + uid);
            Result result = HttpClientUtil.httpPost(context, "login", map);
            if (result.getJson() != null) {
                JSONObject json = result.getJson().getJSONObject("jsonp");
                if (json.getInt("code") == 200) {
                    User user = new User();
                    user.setIdUser(uid);
                    user.setPsw(pws);
                    user.setNameUser(json.getJSONObject("data").getString("userName"));
                    user.setLeader(json.getJSONObject("data").getBoolean("leader"));
                    login.setUser(user);
                    // On success the msg field carries the session id.
                    String idSession = json.getString("msg");
                    CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
                    helper.setIdSession(idSession);
                    // The whole reply is kept under user_info.
                    helper.setValue("user_info", result.getJson().toString());
                } else {
                    Logger.info("-==================0");
                    login.setError(context.getResources().getString(R.string.login_error));
                }
            } else {
                Logger.info("-==================1");
                login.setError(context.getResources().getString(R.string.server_fail));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("-==================2");
            login.setError(context.getResources().getString(R.string.server_fail));
        }
        Logger.info("===========getError====================" + login.getError());

        return login;
    }

    /**
     * 获取个人信息
     *
     * @param context
     * @param idUser
     * @return
     */
    public static User getUser(Context context, String idUser) {
        // Stays null when the request fails, the code is not 200, or the data cannot be mapped.
        User user = null;
        try {
            // idUser goes into the query string unencoded.
            JSONObject s = HttpClientUtil.getJsonByGet(context, "home/homeService/getUser?idUser=" + idUser);
            Logger.info("getUser " + s);
            if (s != null) {
                JSONObject json = s.getJSONObject("jsonp");
                if (json.getInt("code") == 200) {
                    Logger.info("login   ok ");
                    user = UserManager.getUser(json.getJSONObject("data"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 注销
     *
     * @param context
     * @return
     */
    public static boolean loginOut(Context context) {
        // Once the request returns, cookies are cleared whatever the code is; the result is true
        // only on code 200.
        try {
            JSONObject s = HttpClientUtil.getJsonByGet(context, "logout");
            HttpClientUtil.clearCookies();
            Logger.info("loginOut    " + s);
            if (s != null && s.getJSONObject("jsonp").getInt("code") == 200) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 修改个人信息
     *
     * @param context
     * @param user
     * @return
     */
    public static String modifyUser(Context context, User user) {
        // Only the photo id, email and mobile number are sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id_photo", user.getPhoto());
        map.put("email", user.getEmail());
        map.put("mobile", user.getMobile());
        return post(context, "home/homeService/modifyUser", map, "修改失败");
    }

    /**
     * 意见反馈
     *
     * @param context
     * @param content
     * @return null表示成功，否则为服务器的提示
     */
    public static String feedback(Context context, String content) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", content);
        return post(context, "home/homeService/feedback", map, "发送失败");
    }

    /**
     * Shared by modifyUser and feedback. It returns null on code 200 and the server's msg on any
     * other code. When there is no reply or anything throws, it returns the caller's fail text.
     */
    private static String post(Context context, String url, Map<String, String> map, String fail) {
        try {
            JSONObject s = HttpClientUtil.getJsonByPost(context, url, map);
            if (s != null) {
                if (s.getJSONObject("jsonp").getInt("code") == 200) {
                    return null;
                } else {
                    return s.getJSONObject("jsonp").getString("msg");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fail;
    }

    /**
     * 验证登录
     *
     * @param context
     * @return
     */
    public static boolean checkLogin(Context context) {
        // Posts an empty body; the result is true only when jsonp.data is boolean true, and false
        // on any failure.
        try {
            Map<String, String> map = new HashMap<String, String>();
            JSONObject user = HttpClientUtil.getJsonByPost(context, "/home/homeService/checkLogin", map);
            if (user != null) {
                Logger.info(user.getJSONObject("jsonp").getBoolean("data") + "");
                if (user.getJSONObject("jsonp").getBoolean("data"))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
