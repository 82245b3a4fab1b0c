/*
 * Builds a bottom-anchored popup in code and passes each click to a callback the caller supplies.
 * The popup holds a grey title row, two share-target rows side by side, and a cancel row.
 * Construct it with an Activity and set the callback. Then call init() to create the views and
 * popup settings, and showMoreWindow() to display it. Every click first dismisses the popup. Only
 * the two target rows reach the callback, and with no callback set a click just closes the window.
 */
package com.selmevia.fm820.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.DensityUtil;

/**
 * 底部弹出的分享窗口: 微信好友 / 微信朋友圈 / 取消.
 * 分享内容由调用方在ShareCallBack里交给ShareUtils. init()须在showMoreWindow()之前调用.
 */
public class ShareWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used both to create every view and to look up colours, so it must stay valid until init()
     * has run.
     */
    private Activity mContext;
    private ShareCallBack mCallBack;
    /**
     * Kept as fields so onClick can tell which target row was tapped by comparing view references.
     */
    private TextView mTxtFriend;
    private TextView mTxtCircle;

    public ShareWindow(Activity context) {
        super();
        mContext = context;
    }

    /**
     * 分享目标的回调
     */
    public interface ShareCallBack {
        /** 分享给微信好友 */
        void shareFriend();

        /** 分享到微信朋友圈 */
        void shareCircle();
    }

    public void setCallBack(ShareCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 初始化分享窗口
     */
    public void init() {
        // 15 dp in pixels: at density 2 the title and cancel rows get 30 px above and below their
        // text, and the target rows get twice that (60 px).
        int padding = DensityUtil.dip2px(mContext, 15);
        LinearLayout contentView = new LinearLayout(mContext);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);

        TextView txtTitle = createText("分享到", padding);
        txtTitle.setTextColor(mContext.getResources().getColor(R.color.c_gray_99));
        contentView.addView(txtTitle);

        LinearLayout llTargets = new LinearLayout(mContext);
        llTargets.setOrientation(LinearLayout.HORIZONTAL);
        mTxtFriend = createText("微信好友", padding * 2);
        mTxtCircle = createText("微信朋友圈", padding * 2);
        // Width 0 with weight 1 on both targets splits the row in equal halves, whatever the
        // length of each label.
        llTargets.addView(mTxtFriend, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        llTargets.addView(mTxtCircle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        contentView.addView(llTargets);

        TextView txtCancel = createText("取消", padding);
        txtCancel.setBackgroundColor(mContext.getResources().getColor(R.color.c_gray_eee));
        txtCancel.setOnClickListener(this);
        contentView.addView(txtCancel);

        mTxtFriend.setOnClickListener(this);
        mTxtCircle.setOnClickListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With outside touches allowed and focus taken, a tap outside the window or the back key
        // closes the popup.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private TextView createText(String text, int verticalPadding) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(15);
        textView.setTextColor(mContext.getResources().getColor(R.color.c_black_33));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, verticalPadding, 0, verticalPadding);
        return textView;
    }

    /**
     * 在屏幕底部显示分享窗口
     */
    public void showMoreWindow(View v) {
        // Gravity.BOTTOM with zero offsets places the popup at the bottom edge of the window that
        // v belongs to; v is only used to find that window. init() must have run first so a
        // content view exists.
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before dispatch closes the popup whatever the callback does, and it is the
        // only effect of the cancel row.
        dismiss();
        if (mCallBack == null) {
            return;
        }
        if (v == mTxtFriend) {
            mCallBack.shareFriend();
        } else if (v == mTxtCircle) {
            mCallBack.shareCircle();
        }
    }
}
