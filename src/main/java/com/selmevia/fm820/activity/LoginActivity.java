/*
 * Entry screen that offers wechatLogin, phone login and phone registration, and closes itself once
 * a login has happened. It closes on the "action.user.login" broadcast (which LoginDetailActivity
 * sends after a phone login), on resume when JHUserSession already reports a login, or from the
 * action bar's close button. The receiver is registered while the content view is set and
 * unregistered in onDestroy.
 */
package com.selmevia.fm820.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.IntentUtil;
import com.selmevia.fm820.utils.LoginUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.UnLoginBlankPageView;

/**
 * LoginActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    // actionBar
    private ActionBar actionBar;

    // 上下文
    private Context mContext;

    // 主页
    private UnLoginBlankPageView ulbpvLogin;

    /* 接收广播 */
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        // The action matches the one registered in registerFinishBroadcast, so only login
        // broadcasts close this screen.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.user.login".equals(action)) {
                finish();
            }
        }

    };

    @Override
    protected void onReceiveArguments(Bundle extras) {

    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_login);
        mContext = this;
        // Registered here and paired with unregisterReceiver in onDestroy.
        registerFinishBroadcast();
    }

    @Override
    protected void onInitilizeView() {
        initView();
    }

    /*
     * 注册广播
     */
    private void registerFinishBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.user.login");
        IntentUtil.registerReceiver(mContext, mFinishReceiver, intentFilter);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        actionBar = (ActionBar) findViewById(R.id.ab_login_close);
        ulbpvLogin = (UnLoginBlankPageView) findViewById(R.id.ulbpv_login);

        actionBar.setOnClickListener(this);
        ulbpvLogin.setOnClickListener(this);
    }

    protected void onResume() {
        super.onResume();
        // Clears the loading dialog started for wechatLogin when the user comes back to this
        // screen, whether or not the login finished.
        dismissLoadingDialog();
        // 登录成功之后自动退出注册页面
        if (JHUserSession.isLogin()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_enter: // 退出判断
            finish();
            break;
        case R.id.rl_blank_center_layout: // 微信登录
            // The dialog stays up until onResume or finish dismisses it.
            alertLoadingProgress(true);
            LoginUtils.wechatLogin(mContext);
            break;
        case R.id.btn_phone_login: // 手机号码登录
            Intent intent = new Intent(mContext, LoginDetailActivity.class);
            startActivity(intent);
            break;
        case R.id.btn_phone_register: // 手机号码注册
            mContext.startActivity(new Intent(mContext, RegisterActivity.class));
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters through the activity. Registration went through IntentUtil with mContext,
        // which is this same activity.
        unregisterReceiver(mFinishReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        // Keeps a loading dialog started by wechatLogin from outliving the screen.
        dismissLoadingDialog();
    }
}
