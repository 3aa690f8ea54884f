/*
 * Wraps UserHttpUtil and also keeps local state in step. A successful login saves the credentials
 * and marks MpApplication as logged in, logout clears that flag, and autoLogin replays stored
 * credentials. Methods taking an Activity cast its application to MpApplication, so they need that
 * application class.
 */
package com.dk.mp.login;

import android.app.Activity;
import android.content.Context;

import com.dk.mp.core.entity.Login;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.welcome.R;
import com.easemob.chatuidemo.MpApplication;

import org.json.JSONObject;

/**
 * 用户工具类
 *
 */
public class UserManager {

    /**
     * 登录验证
     *
     * @param context
     * @return
     */
    public static boolean checkLogin(Context context) {
        return UserHttpUtil.checkLogin(context);
    }

    /**
     * Replays the id and password stored by an earlier login (dbUser[0] and dbUser[1]). With
     * nothing stored, the result carries login_error, and any exception yields loginauto_fail.
     */
    public static Login autoLogin(Activity context) {
        Login login = new Login();
        try {
            CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);

            String[] dbUser = helper.getUser();
            Logger.info("autoLogin===================" + dbUser);
            if (dbUser != null) {
                login = UserManager.login(context, dbUser[0], dbUser[1]);
            } else {
                login.setError(context.getResources().getString(R.string.login_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            login.setError(context.getResources().getString(R.string.loginauto_fail));
        }

        Logger.info("autoLogin  errormsg===================" + login.getError());
        return login;
    }

    /**
     * 登录
     *
     * @param context
     * @param userName
     * @param pws
     * @return
     */
    public static Login login(Activity context, String userName, String pws) {
        // Credentials are saved only when the HTTP login reported no error. A failure while saving
        // is printed but does not turn the result into an error.
        Login login = UserHttpUtil.login(context, userName, pws);

        if (login.getError() == null) {
            CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
            try {
                helper.setUser(login.getUser().getIdUser(), login.getUser().getPsw(), login.getUser().getPhoto(), login.getUser().getNameUser());
                ((MpApplication) context.getApplication()).setLogin(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (login.getError() == null) {
            ((MpApplication) context.getApplication()).setLogin(true);
        }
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
        return UserHttpUtil.getUser(context, idUser);
    }

    /**
     * 修改个人信息
     *
     * @param context
     * @param user
     * @return
     */
    public static String modifyUser(Context context, User user) {
        return UserHttpUtil.modifyUser(context, user);
    }

    /**
     * 注销
     *
     * @param context
     * @return
     */
    public static boolean loginOut(Activity context) {
        // The logged-in flag is left unchanged when the server does not confirm logout.
        boolean bool = UserHttpUtil.loginOut(context);
        if (bool) {
            ((MpApplication) context.getApplication()).setLogin(false);
        }
        return bool;
    }

    /**
     * 获取个人资料
     *
     * @param json
     * @return
     */
    public static User getUser(JSONObject json) {
        // Maps a profile JSON object; if any key is missing, the whole user becomes null.
        // Department, class and specialty values pass through StringUtils.checkEmpty first.
        User user = new User();
        try {
            user.setIdUser(json.getString("userId"));
            user.setNameUser(json.getString("userName"));
            user.setPhoto(json.getString("photo"));
            user.setCity(json.getString("city"));
            user.setEmail(json.getString("email"));
            user.setMobile(json.getString("mobileNum"));

            user.setXueyuan(StringUtils.checkEmpty(json.getString("departMent")));
            user.setBanji(StringUtils.checkEmpty(json.getString("className")));
            user.setZhuanye(StringUtils.checkEmpty(json.getString("specialtyName")));
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }

}
