/*
 * A full-screen popup board that shares a title, text, image and link to one of four targets:
 * WeChat, WeChat Moments, QQ or QZone. Each constructor stores the activity and then builds the
 * view in initView, which also creates the ShareUtils helper that every other method relies on.
 * show() hands the content to that helper before displaying the board at the bottom of the
 * activity's window. A tap on a target maps the view id to a SHARE_MEDIA value and passes it,
 * together with this board, to performShare.
 */
package com.dk.mp.apps.welcome;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dk.mp.apps.leave.activity.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
    private Activity mActivity;
    private ShareUtils shareUtils;

    /**
     * 自定义面板
     *
     * @param mActivity
     * @param top
     */

    public CustomShareBoard(Activity mActivity, LinearLayout top) {
        super(mActivity);
        // mActivity has to be assigned before initView runs, because initView builds ShareUtils
        // from this field and would otherwise pass null.
        this.mActivity = mActivity;
        initView(mActivity);
    }

    public CustomShareBoard(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        initView(mActivity);
    }

    /**
     * 隐藏展现
     */

    public void hidden() {
        this.dismiss();
    }

    /**
     * 设置布局参数
     *
     * @param title
     * @param content
     * @param img
     * @param url
     */
    public void show(String title, String content, String img, String url) {
        // The content is stored before the board appears, so a target tapped right away shares the
        // current values rather than those of an earlier show.
        shareUtils.setContent(title, content, img, url);
        // The decor view serves only as the window anchor; Gravity.BOTTOM with zero offsets pins
        // the board to the bottom edge.
        this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化view控件
     *
     * @param ctx
     */
    private void initView(Context ctx) {
        LayoutInflater inflate = LayoutInflater.from(ctx);
        View view = inflate.inflate(R.layout.custom_board4, null);
        View item_wechat = view.findViewById(R.id.wechat);
        View item_wechat_circle = view.findViewById(R.id.wechat_circle);
        View item_qq = view.findViewById(R.id.qq);
        View item_qzone = view.findViewById(R.id.qzone);
        item_wechat.setOnClickListener(this);
        item_wechat_circle.setOnClickListener(this);
        item_qq.setOnClickListener(this);
        item_qzone.setOnClickListener(this);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Width and height both match the parent, so the popup covers the whole window and the
        // translucent background fills everything outside the board's layout.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.bantouming));
        this.setTouchable(true);
        shareUtils = new ShareUtils(mActivity);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Taps on ids other than the four targets do nothing.
        if (id == R.id.wechat) {
            shareUtils.performShare(SHARE_MEDIA.WEIXIN, this);
        } else if (id == R.id.wechat_circle) {
            shareUtils.performShare(SHARE_MEDIA.WEIXIN_CIRCLE, this);
        } else if (id == R.id.qq) {
            shareUtils.performShare(SHARE_MEDIA.QQ, this);
        } else if (id == R.id.qzone) {
            shareUtils.performShare(SHARE_MEDIA.QZONE, this);
        }
    }


}
