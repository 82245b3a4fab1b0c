/*
 * Runs a sign-up screen in stages: the user fills in phone, nickname and password, the server is
 * asked whether the phone is already registered, an SMS code is requested through SMSSDK, and once
 * SMSSDK accepts the submitted code the account is created over HTTP. SMSSDK results arrive in an
 * EventHandler and are forwarded as Messages to the handler field, whose switch either moves to
 * the next stage or resets the countdown button. The send-code button stays disabled until the
 * phone field is touched. The form checks in isNotFullOnUserInfo run both before a code is sent
 * and before one is submitted, and each failed check goes through refreshEditView.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.selmevia.fm820.R;
import com.selmevia.fm820.frame.IBaseScreen;
import com.selmevia.fm820.utils.MD5Utils;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.CancelEditText;
import com.selmevia.fm820.view.CountDownSSTextView;
import com.selmevia.fm820.view.MButton;
import com.selmevia.fm820.wireless.ErrorCode;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OkHttpUserLoginImpl;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, IBaseScreen{

    /**
     * Set to this activity in onSetContentView and used as the Context for toasts, resources and
     * intents; it is null before that call.
     */
    private Context mContext;

    private ActionBar actionBar;

    private CancelEditText etPhoneNumber;

    private CancelEditText etNickname;

    private CancelEditText etPassword;

    private CancelEditText etVerifyCode;

    private MButton       bthRegister;

    private TextView      tvAgreements;

    /**
     * Countdown button for requesting an SMS code; startTask begins the countdown and stopTask
     * ends it when sending fails.
     */
    private CountDownSSTextView cdsstvSenderVerify;

    /**
     * sms
     */
    private static final int SMSSDK_HANDER = 100;

    /**
     * Kept so that the listener registered in registerVerifyCode can be unregistered in onDestroy.
     */
    private EventHandler eventHandler;

    @Override
    protected void onReceiveArguments(Bundle bundle) {
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_register);
        mContext = this;
    }

    @Override
    protected void onInitilizeView() {
        actionBar = (ActionBar) findViewById(R.id.ab_register_title);
        etPhoneNumber = (CancelEditText) findViewById(R.id.et_phone_number);
        etNickname = (CancelEditText) findViewById(R.id.et_nickname);
        etPassword = (CancelEditText) findViewById(R.id.et_password);
        etVerifyCode = (CancelEditText) findViewById(R.id.et_verify_code);
        cdsstvSenderVerify = (CountDownSSTextView) findViewById(R.id.cdsstv_sender_verify);
        bthRegister = (MButton) findViewById(R.id.btn_register);
        tvAgreements = (TextView) findViewById(R.id.tv_agreement);
        // The same literal is passed to StringUtils.highlight so that the agreement title inside
        // it is colored blue.
        tvAgreements.setText("我接受《FM820用户协议》");
        StringUtils.highlight(tvAgreements, "我接受《FM820用户协议》", new StringUtils.HighLightString[]{new StringUtils.HighLightString("《FM820用户协议》",
                mContext.getResources().getColor(R.color.c_blue_6889AA))});
        actionBar.setBackgroundForActionBar(R.drawable.icon_tab_bar);
        // Shows a numeric keyboard for the phone field.
        etPhoneNumber.setEditTextInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // 设置cdsstvSenderVerify的宽度
        ViewGroup.LayoutParams params = cdsstvSenderVerify.getLayoutParams();
        // Takes a third of the screen width left after two dimen_70px margins and one dimen_40px
        // gap. With a 1080 px screen and those dimens resolving to 70 and 40 px, (1080 - 140 - 40)
        // * 1 / 3 = 300 px, and integer division drops any remainder.
        params.width = (ScreenWindowUtil.getScreenWidth(mContext) - this.getResources().getDimensionPixelOffset(R.dimen.dimen_70px) * 2
                - this.getResources().getDimensionPixelOffset(R.dimen.dimen_40px)) * 1 / 3;
        cdsstvSenderVerify.setLayoutParams(params);
        // The button starts unclickable, disabled and gray; only the phone field's touch listener
        // in setListener turns it on.
        cdsstvSenderVerify.setClickable(false);
        cdsstvSenderVerify.setEnabled(false);
        cdsstvSenderVerify.setTextColor(mContext.getResources().getColor(R.color.c_gray_99));
        setListener();

        // Initializes SMSSDK and registers the listener once per creation, paired with the
        // unregister call in onDestroy.
        registerVerifyCode();
    }

    private void setListener() {
        actionBar.setOnClickListener(this);
        tvAgreements.setOnClickListener(this);
        cdsstvSenderVerify.setOnClickListener(this);
        bthRegister.setOnClickListener(this);

        // Touching the phone field clears any red border left by refreshEditView and enables the
        // send-code button with black text; returning false lets the EditText still handle the
        // touch for focus and the cursor.
        etPhoneNumber.getCancelContentEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etPhoneNumber.setRlLayoutBackground(R.drawable.shape_solid_white_2px_stroke_c_e5);
                cdsstvSenderVerify.setClickable(true);
                cdsstvSenderVerify.setEnabled(true);
                cdsstvSenderVerify.setTextColor(mContext.getResources().getColor(R.color.c_black_15));
                return false;
            }
        });

        // Resets the nickname border the same way; this listener and the two below do not affect
        // the send-code button.
        etNickname.getCancelContentEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etNickname.setRlLayoutBackground(R.drawable.shape_solid_white_2px_stroke_c_e5);
                return false;
            }
        });
        etPassword.getCancelContentEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etPassword.setRlLayoutBackground(R.drawable.shape_solid_white_2px_stroke_c_e5);
                return false;
            }
        });
        etVerifyCode.getCancelContentEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etVerifyCode.setRlLayoutBackground(R.drawable.shape_solid_white_2px_stroke_c_e5);
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 注册页面的返回按钮
            case R.id.left_back:
                finish();
                break;
            // 验证码按钮
            case R.id.cdsstv_sender_verify:
                // Requesting a code starts with the server lookup; verifyPhoneExist asks SMSSDK
                // for a code only when the server reports the phone as unknown.
                verifyPhoneExist(etPhoneNumber.getEditTextContent());
                break;
            case R.id.tv_agreement:
                mContext.startActivity(new Intent(mContext, UserAgreementActivity.class));
                break;
            case R.id.btn_register:
                // Does not call the server directly: it submits the SMS code, and registerUser
                // runs only when handler sees EVENT_SUBMIT_VERIFICATION_CODE complete.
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
        // Must come before registerEventHandler and before any getVerificationCode or
        // submitVerificationCode call.
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY","YOUR_SMSSDK_APP_SECRET");
        // afterEvent copies event, result and data into a Message tagged SMSSDK_HANDER and posts
        // it to handler. The UI work therefore runs on the Looper thread that handler was built
        // on, which is the main thread because the field is initialized with the activity.
        eventHandler = new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                msg.what = SMSSDK_HANDER;
                handler.sendMessage(msg);
            }
        };
        //注册监听器
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops SMSSDK from posting results to this activity
        // after it is gone.
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();
    }

    /**
     * Handles SMSSDK results. Messages whose what is not SMSSDK_HANDER are ignored, and so are
     * events other than getting and submitting a code.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == SMSSDK_HANDER)
            {
                int event = msg.arg1;
                int result = msg.arg2;
                switch(event)
                {
                    case SMSSDK.EVENT_GET_VERIFICATION_CODE://获取验证码
                        // A successful send only shows a toast, and the countdown keeps running.
                        if(result == SMSSDK.RESULT_COMPLETE)
                        {
                            Toast.makeText(mContext, getString(R.string.msg_sms_send_successful), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // On a failed send the countdown is stopped and the button is made
                            // clickable again with retry text, so the user can ask for a new code.
                            cdsstvSenderVerify.stopTask();
                            cdsstvSenderVerify.setClickable(true);
                            cdsstvSenderVerify.setText(getString(R.string.msg_sms_send_again));
                            Toast.makeText(mContext, getString(R.string.msg_sms_send_fail), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE://提交验证码
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // The account is created only after the code has been verified.
                            registerUser();
                        } else {
                            Toast.makeText(mContext, getString(R.string.msg_sms_vetify_fail), Toast.LENGTH_LONG).show();
                        }

                        break;
                }

            }
        }
    };

    /**
     * 获取验证码的网络请求
     */
    private void getVerifyCodeFormServer() {
        // 获取服务器返回的验证码

        if (!isNotFullOnUserInfo()) {
            // The countdown starts as soon as the request is made, before SMSSDK reports a result
            // to handler; "86" is passed as the country argument.
            cdsstvSenderVerify.startTask();
            SMSSDK.getVerificationCode("86", etPhoneNumber.getEditTextContent(), new OnSendMessageHandler() {
                @Override
                public boolean onSendMessage(String country, String phone) {
                    return false;
                }
            });
        }
    }

    /**
     * Marks a field with the red border, shows the message briefly and makes the send-code button
     * clickable again; that field's touch listener clears the border.
     */
    private void refreshEditView(CancelEditText editText, String remindInfo) {
        editText.setRlLayoutErrorBg(R.drawable.shape_solid_white_2px_stroke_c_f00);
        Toast.makeText(mContext, remindInfo, Toast.LENGTH_SHORT).show();
        cdsstvSenderVerify.setClickable(true);
    }

    /**
     * 提交验证
     */
    private void submitVerifyCode() {

        // The form fields are checked first; only when all of them pass is the code checked for
        // being non-blank and for matching StringUtils.isVerifyCode.
        if (!isNotFullOnUserInfo()) {
            if (!StringUtils.isBlank(etVerifyCode.getEditTextContent()) &&
                    StringUtils.isVerifyCode(etVerifyCode.getEditTextContent())) {
                SMSSDK.submitVerificationCode("86", etPhoneNumber.getEditTextContent(), etVerifyCode.getEditTextContent());
            } else {
                etVerifyCode.setRlLayoutErrorBg(R.drawable.shape_solid_white_2px_stroke_c_f00);
                refreshEditView(etVerifyCode, mContext.getResources().getString(R.string.phone_verify_code_error_msg));
            }
        }
    }

    /**
     * 判断注册用户朋友是否填写完整
     */
    private boolean isNotFullOnUserInfo() {
        // Checks run in this order: phone blank, phone format, nickname blank, password blank,
        // password format. The else-if chain stops at the first failure, so only one field is
        // flagged and one toast is shown. Returns true when something is wrong and false when all
        // checks pass; the SMS code is not checked here.
        boolean isNotFullUserInfo = false;
        if (StringUtils.isBlank(etPhoneNumber.getEditTextContent())) {
            isNotFullUserInfo = true;
            refreshEditView(etPhoneNumber, mContext.getResources().getString(R.string.phone_is_null));
        } else if (!StringUtils.isPhoneNumber(etPhoneNumber.getEditTextContent())) {
            isNotFullUserInfo = true;
            refreshEditView(etPhoneNumber, mContext.getResources().getString(R.string.phone_number_error_msg));
        } else if (StringUtils.isBlank(etNickname.getEditTextContent())) {
            isNotFullUserInfo = true;
            refreshEditView(etNickname, mContext.getResources().getString(R.string.nickname_is_null));
        } else if (StringUtils.isBlank(etPassword.getEditTextContent())) {
            isNotFullUserInfo = true;
            refreshEditView(etPassword, mContext.getResources().getString(R.string.password_is_null));
        } else if (!StringUtils.isValidPwd(etPassword.getEditTextContent())) {
            isNotFullUserInfo = true;
            refreshEditView(etPassword, mContext.getResources().getString(R.string.password_style_is_not_correct));
        }
        return isNotFullUserInfo;
    }

    /**
     * 注册用户
     */
    private void registerUser() {
        // The password is hashed with MD5Utils before the request, and the plain text is not
        // passed to registerUser.
        final String password = MD5Utils.getSmall32MD5Str(etPassword.getEditTextContent());

        OkHttpUserLoginImpl.newInstance(mContext).registerUser(etPhoneNumber.getEditTextContent(), etNickname.getEditTextContent(),
                password, new JHHttpSenderController.JHViewSenderCallback<String>() {
                    // A USER_ALREADY_EXIST error gets its own message; every other error shows a
                    // generic retry toast.
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // 已经存在
                        if (errorInfo.errno == ErrorCode.USER_ALREADY_EXIST) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.net_error_user_exist_already), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "服务器开小差了,请重试!", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        // finish runs first, then launchScreen opens WelcomeLoginActivity with the
                        // nickname under "userNickName". The nickname is read from the view after
                        // finish, and the view still holds its text.
                        finish();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.msg_register_successful), Toast.LENGTH_SHORT).show();
                        // 注册成功，跳转到欢迎页
                        Bundle bundle = new Bundle();
                        bundle.putString("userNickName", etNickname.getEditTextContent());
                        launchScreen(WelcomeLoginActivity.class, bundle);
                    }
                });
    }

    /**
     * 注册用户 验证用户是否存在
     */
    private void verifyPhoneExist(String phoneNumber) {
        // The server's answer works the other way round: an error with USER_NOT_EXIST means the
        // phone is free and a code is requested, while a normal response means the phone is taken
        // and only a toast is shown.
        OkHttpUserLoginImpl.newInstance(mContext).vetifyPhoneExist(phoneNumber, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                dismissLoadingDialog();
                if (errorInfo.errno == ErrorCode.USER_NOT_EXIST) {
                    // The button is made unclickable before the code request; if the form check
                    // fails, refreshEditView makes it clickable again.
                    cdsstvSenderVerify.setClickable(false);
                    getVerifyCodeFormServer();
                } else {
                    Toast.makeText(mContext, getString(R.string.net_error_service_not_accessable), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.net_error_user_exist_already), Toast.LENGTH_LONG).show();
            }
        });
    }
}
