/*
 * Logs in with a phone number and password. The login button validates both fields in verifyInfo,
 * shows a spinner and calls userLogin, which sends the phone number and an MD5Utils hash of the
 * password. On success the session is set in JHUserSession, an "action.user.login" broadcast makes
 * LoginActivity close, the user id goes to two analytics calls, and this screen finishes. Known
 * error codes map to specific toasts. Touching a field restores the border that a validation error
 * had switched to the error style.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.UserInfoEntity;
import com.selmevia.fm820.Entity.WeChatUserInfo;
import com.selmevia.fm820.R;
import com.selmevia.fm820.frame.FMApplication;
import com.selmevia.fm820.utils.MD5Utils;
import com.selmevia.fm820.utils.StatisticsUtils;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.CancelEditText;
import com.selmevia.fm820.wireless.ErrorCode;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OkHttpUserLoginImpl;
import com.tencent.beacon.event.UserAction;

/**
 * 手机号登录详情页面。
 **/
public class LoginDetailActivity extends BaseActivity implements View.OnClickListener {

    // 上下文
    private Context mContext;

    // 找回密码
    private TextView mTxtPwdReset;

    // 手机号
    private CancelEditText mTxtPhoneNumber;

    // 密码
    private CancelEditText mTxtPwd;

    @Override
    protected void onReceiveArguments(Bundle extras) {

    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.act_login_detail);
        mContext = this;

    }

    @Override
    protected void onInitilizeView() {
        mTxtPwdReset = (TextView) findViewById(R.id.txt_pwd_reset);
        mTxtPhoneNumber = (CancelEditText) findViewById(R.id.txt_phone_number);
        mTxtPwd = (CancelEditText) findViewById(R.id.txt_pwd);

        // Number keyboard with the decimal flag; the value is still checked by
        // StringUtils.isPhoneNumber before any request.
        mTxtPhoneNumber.setEditTextInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Masks the password while it is typed.
        mTxtPwd.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 设置下划线
        mTxtPwdReset.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 设置抗锯齿
        mTxtPwdReset.getPaint().setAntiAlias(true);

        setListener();
    }

    private void setListener() {
        // The action bar's back click arrives in onClick as left_back.
        findViewById(R.id.ab_register_title).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        mTxtPwdReset.setOnClickListener(this);

        // 手机号
        mTxtPhoneNumber.getCancelContentEditText().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Resets the border that verifyInfo may have set to the error style. Returning
                // false lets the edit text still handle the touch itself, such as focus and
                // cursor.
                mTxtPhoneNumber.setRlLayoutBackground(R.drawable.shape_solid_white_2px_stroke_c_e5);
                return false;
            }
        });

        // 密码
        mTxtPwd.getCancelContentEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTxtPwd.setRlLayoutBackground(R.drawable.shape_solid_white_2px_stroke_c_e5);
                return false;
            }
        });
    }

    /**
     * 验证是否为空
     * 
     * @param phoneNum
     * @param pwd
     * @return
     */
    private boolean verifyInfo(String phoneNum, String pwd) {
        boolean result = false;

        // Checks stop at the first failure, so only one field is marked and one toast shown. An
        // empty phone is reported before an empty password, and the format check runs only when
        // both are present.
        if (StringUtils.isEmpty(phoneNum)) {
            mTxtPhoneNumber.setRlLayoutErrorBg(R.drawable.shape_solid_white_2px_stroke_c_f00);
            Toast.makeText(mContext, getString(R.string.msg_phone_empty), Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(pwd)) {
            mTxtPwd.setRlLayoutErrorBg(R.drawable.shape_solid_white_2px_stroke_c_f00);
            Toast.makeText(mContext, getString(R.string.msg_pwd_empty), Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isPhoneNumber(phoneNum)) {
            mTxtPhoneNumber.setRlLayoutErrorBg(R.drawable.shape_solid_white_2px_stroke_c_f00);
            Toast.makeText(mContext, getString(R.string.msg_phone_invalid), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.txt_pwd_reset: // 重置密码
            launchScreen(LoginPwdPhoneActivity.class);
            break;
        case R.id.btn_login: // 登录
            // userLogin reads the fields again itself rather than taking these values.
            String phoneNum = mTxtPhoneNumber.getEditTextContent();
            String pwd = mTxtPwd.getEditTextContent();

            if (verifyInfo(phoneNum, pwd)) {
                // Both callbacks of userLogin dismiss this spinner.
                alertLoadingProgress();
                userLogin();
            }
            break;
        case R.id.left_back: // 返回上个页面
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 用户登录
     */
    public void userLogin() {
        // The password is hashed before sending; the phone number is sent as typed.
        String pwd = MD5Utils.getSmall32MD5Str(mTxtPwd.getEditTextContent());

        // 消息上传到服务器
        OkHttpUserLoginImpl.newInstance(mContext).userLogin(mTxtPhoneNumber.getEditTextContent(), pwd,
                new JHHttpSenderController.JHViewSenderCallback<UserInfoEntity>() {

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                        // Dismissed first so that every error branch leaves the screen usable.
                        dismissLoadingDialog();

                        // 9995：密码错误；9996：用户不存在
                        if (errorInfo.errno == ErrorCode.USER_PWD_ERROR) {
                            Toast.makeText(mContext, getString(R.string.msg_login_pwd_error), Toast.LENGTH_LONG).show();
                        } else if (errorInfo.errno == ErrorCode.USER_NOT_EXIST) {
                            Toast.makeText(mContext, getString(R.string.msg_user_empty), Toast.LENGTH_LONG).show();
                        } else {
                            // Any other error code gets the generic service message.
                            Toast.makeText(mContext, getString(R.string.net_error_service_not_accessable), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onResponse(UserInfoEntity userEntity) {
                        dismissLoadingDialog();

                        // Only the nickname and avatar from the response are wrapped into the
                        // session's user info.
                        WeChatUserInfo weChatUserInfo = WeChatUserInfo.cloneWeChatUserInfoObject(
                                userEntity.nickname, userEntity.avatar);
                        // The session is filled before the broadcast, so LoginActivity's isLogin
                        // check on resume also sees the user as logged in.
                        JHUserSession.shareInstance().login(weChatUserInfo, mTxtPhoneNumber.getEditTextContent(),
                                userEntity.sid, userEntity.user_id);
                        // 发送广播
                        Intent loginIntent = new Intent();
                        loginIntent.setAction("action.user.login");
                        // Sent through the application context. LoginActivity listens for this
                        // action and closes, so the whole login flow is dismissed.
                        FMApplication.getApplication().sendBroadcast(loginIntent);
                        //用户数据统计，设置登录用户id
                        UserAction.setUserID(userEntity.user_id);
                        StatisticsUtils.getInstance(mContext).onProfileSignIn(userEntity.user_id);
                        // Finishing right after the broadcast lets both login screens close
                        // together.
                        finish();
                    }

                });
    }
}
