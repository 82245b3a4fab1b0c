/*
 * Resets a forgotten password in three steps. The phone number is checked on the server before
 * SMSSDK sends a code, then the entered code is submitted to SMSSDK, and only after SMSSDK reports
 * success is the new password sent to the server, after which the screen closes. SMSSDK results
 * reach the EventHandler registered in onInitilizeView, are forwarded as messages to the handler
 * field and dispatched there by event type. The loading dialog opens when the code is submitted
 * and closes on either failure path or when the reset request returns.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.MD5Utils;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.CancelEditText;
import com.selmevia.fm820.view.CountDownSSTextView;
import com.selmevia.fm820.wireless.ErrorCode;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OkHttpUserLoginImpl;

/**
 * 找回密码：手机号 + 短信验证码 + 新密码。
 */
public class LoginPwdPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message.what value that marks messages coming from the SMS event handler; the handler
     * ignores all others.
     */
    private static final int SMSSDK_HANDER = 100;

    private Context mContext;
    private ActionBar actionBar;
    private CancelEditText etPhoneNumber;
    private CancelEditText etVerifyCode;
    private CancelEditText etPassword;
    private CountDownSSTextView cdsstvSenderVerify;

    /**
     * Kept so the same instance can be unregistered in onDestroy.
     */
    private EventHandler eventHandler;

    @Override
    protected void onReceiveArguments(Bundle bundle) {
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.act_login_pwd_phone);
        mContext = this;
    }

    @Override
    protected void onInitilizeView() {
        actionBar = (ActionBar) findViewById(R.id.ab_login_pwd_phone);
        etPhoneNumber = (CancelEditText) findViewById(R.id.et_reset_phone_number);
        etVerifyCode = (CancelEditText) findViewById(R.id.et_reset_verify_code);
        etPassword = (CancelEditText) findViewById(R.id.et_reset_password);
        cdsstvSenderVerify = (CountDownSSTextView) findViewById(R.id.cdsstv_reset_sender_verify);

        actionBar.setOnClickListener(this);
        cdsstvSenderVerify.setOnClickListener(this);
        findViewById(R.id.btn_reset_password).setOnClickListener(this);
        // 重新输入时恢复正常边框
        resetBackgroundOnTouch(etPhoneNumber);
        resetBackgroundOnTouch(etVerifyCode);
        resetBackgroundOnTouch(etPassword);

        registerVerifyCode();
    }

    private void resetBackgroundOnTouch(final CancelEditText editText) {
        editText.getCancelContentEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText.setRlLayoutBackground(R.drawable.shape_solid_white_2px_stroke_c_e5);
                // Returning false leaves the touch unconsumed, so the field still gets focus and
                // the cursor as usual.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.cdsstv_reset_sender_verify:
                // A blank or malformed number stops here with the field marked, and the button
                // stays clickable.
                if (isPhoneValid()) {
                    verifyPhoneExist(etPhoneNumber.getEditTextContent());
                }
                break;
            case R.id.btn_reset_password:
                submitVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化短信SDK并注册监听
     */
    private void registerVerifyCode() {
        // Must run before the event handler is registered and before any code is requested or
        // submitted.
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // The event, result and payload are copied into arg1, arg2 and obj, so they are
                // handled on the handler's thread rather than inside the SDK callback.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                msg.what = SMSSDK_HANDER;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the SDK no longer holds a handler that posts to
        // this screen.
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread constructing the
     * activity and runs handleMessage there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != SMSSDK_HANDER) {
                return;
            }
            switch (msg.arg1) {
                case SMSSDK.EVENT_GET_VERIFICATION_CODE: // 获取验证码
                    if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
                        Toast.makeText(mContext, getString(R.string.msg_sms_send_successful), Toast.LENGTH_LONG).show();
                    } else {
                        // On a failed send the countdown stops and the label changes, so the user
                        // can request a code again.
                        cdsstvSenderVerify.stopTask();
                        cdsstvSenderVerify.setText(getString(R.string.msg_sms_send_again));
                        Toast.makeText(mContext, getString(R.string.msg_sms_send_fail), Toast.LENGTH_LONG).show();
                    }
                    break;
                case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE: // 提交验证码
                    if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
                        // The loading dialog stays up here; resetPassword closes it when the
                        // server answers.
                        resetPassword();
                    } else {
                        dismissLoadingDialog();
                        Toast.makeText(mContext, getString(R.string.msg_sms_vetify_fail), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * 输入有误：红框并提示
     */
    private void refreshEditView(CancelEditText editText, String remindInfo) {
        editText.setRlLayoutErrorBg(R.drawable.shape_solid_white_2px_stroke_c_f00);
        Toast.makeText(mContext, remindInfo, Toast.LENGTH_SHORT).show();
    }

    private boolean isPhoneValid() {
        String phone = etPhoneNumber.getEditTextContent();
        if (StringUtils.isBlank(phone)) {
            refreshEditView(etPhoneNumber, getString(R.string.phone_is_null));
            return false;
        } else if (!StringUtils.isPhoneNumber(phone)) {
            refreshEditView(etPhoneNumber, getString(R.string.phone_number_error_msg));
            return false;
        }
        return true;
    }

    /**
     * 只有已注册的手机号才发送验证码
     */
    private void verifyPhoneExist(final String phoneNumber) {
        // Disabled while the server check runs to avoid duplicate requests; an error re-enables
        // it, and a success starts the countdown instead.
        cdsstvSenderVerify.setClickable(false);
        OkHttpUserLoginImpl.newInstance(mContext).vetifyPhoneExist(phoneNumber, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                cdsstvSenderVerify.setClickable(true);
                // USER_NOT_EXIST gets its own message; any other error is reported as the service
                // being unreachable.
                if (errorInfo.errno == ErrorCode.USER_NOT_EXIST) {
                    Toast.makeText(mContext, getString(R.string.msg_user_empty), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, getString(R.string.net_error_service_not_accessable), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                cdsstvSenderVerify.startTask();
                // The country code is fixed at 86; the result comes back to the handler as
                // EVENT_GET_VERIFICATION_CODE.
                SMSSDK.getVerificationCode("86", phoneNumber, new OnSendMessageHandler() {
                    @Override
                    public boolean onSendMessage(String country, String phone) {
                        return false;
                    }
                });
            }
        });
    }

    /**
     * 校验输入后提交验证码，验证通过再重置密码
     */
    private void submitVerifyCode() {
        if (!isPhoneValid()) {
            return;
        }
        String code = etVerifyCode.getEditTextContent();
        String password = etPassword.getEditTextContent();
        // Checks stop at the first failing field, in the order phone, code, blank password and
        // password format, and only that field is marked.
        if (StringUtils.isBlank(code) || !StringUtils.isVerifyCode(code)) {
            refreshEditView(etVerifyCode, getString(R.string.phone_verify_code_error_msg));
        } else if (StringUtils.isBlank(password)) {
            refreshEditView(etPassword, getString(R.string.password_is_null));
        } else if (!StringUtils.isValidPwd(password)) {
            refreshEditView(etPassword, getString(R.string.password_style_is_not_correct));
        } else {
            alertLoadingProgress();
            // The phone is read from the field again at submit time; the outcome arrives as
            // EVENT_SUBMIT_VERIFICATION_CODE.
            SMSSDK.submitVerificationCode("86", etPhoneNumber.getEditTextContent(), code);
        }
    }

    /**
     * 重置密码，密码以小写MD5提交
     */
    private void resetPassword() {
        // The password field is read at the moment the SMS check succeeds, and only its
        // getSmall32MD5Str hash is sent.
        String password = MD5Utils.getSmall32MD5Str(etPassword.getEditTextContent());
        OkHttpUserLoginImpl.newInstance(mContext).resetPassword(etPhoneNumber.getEditTextContent(), password,
                new JHHttpSenderController.JHViewSenderCallback<String>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        dismissLoadingDialog();
                        if (errorInfo.errno == ErrorCode.USER_NOT_EXIST) {
                            Toast.makeText(mContext, getString(R.string.msg_user_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.acts_reset_pwd_fail), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissLoadingDialog();
                        Toast.makeText(mContext, getString(R.string.acts_reset_pwd_success), Toast.LENGTH_SHORT).show();
                        // The page closes only after a successful reset; on an error the user
                        // stays to try again.
                        finish();
                    }
                });
    }
}
