/*
 * Runs the launch splash screen, starting FMService and configuring the statistics libraries on
 * every launch. A first-time user is sent straight to GuideActivity. Otherwise the screen shows
 * the welcome layout, attempts an automatic login and schedules navigation after 2000 ms. The
 * delayed DEFER_TWO_SECOND message runs handlerTwoSecond, which either opens MainActivity or, on a
 * first launch, posts HANDLER_WELCOME_PAGE so handlerFinishWelcome chooses the target. onDestroy
 * removes both pending message codes so that a queued message cannot navigate after the activity
 * is gone.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.UserAutoEntity;
import com.selmevia.fm820.Entity.UserInfoEntity;
import com.selmevia.fm820.Entity.WeChatUserInfo;
import com.selmevia.fm820.R;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.service.FMService;
import com.selmevia.fm820.utils.SaveObjectUtil;
import com.selmevia.fm820.utils.SharedPreferencesUtils;
import com.selmevia.fm820.utils.StatisticsUtils;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;
import com.selmevia.fm820.wireless.OkHttpUserLoginImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.beacon.event.UserAction;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

/**
 * Welcome 页面
 */
public class WelcomeActivity extends BaseActivity {

    private Context mContext;

    /**
     * 进入欢迎页面2秒钟后，跳转到app页面
     */
    private static final int DEFER_TWO_SECOND = 2;
    /**
     * DEFER_TWO_SECOND and HANDLER_WELCOME_PAGE are message codes, not durations; the delay itself
     * is the 2000 ms passed to sendEmptyMessageDelayed.
     */
    private static final int HANDLER_WELCOME_PAGE = 1;

    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity;
     * messages are dispatched by what, and any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WELCOME_PAGE:
                    handlerFinishWelcome();
                    break;
                case DEFER_TWO_SECOND:
                    handlerTwoSecond();
                    break;
            }
        }
    };

    @Override
    protected void onReceiveArguments(Bundle extras) {

    }

    @Override
    protected void onSetContentView() {
        mContext = this;
        // The service and statistics setup run before the first-launch branch, so they also happen
        // on a launch that leaves at once for GuideActivity.
        Intent service = new Intent(mContext, FMService.class);
        startService(service);

        // 统计埋点
        StatService.registerActivityLifecycleCallbacks(this.getApplication());

        // Passing false selects the release settings in initMTAConfig.
        initMTAConfig(false);
        //初始统计埋点
        UserAction.initUserAction(mContext);
        // 获取MSP QIMEI
        UserAction.getQIMEI();

        if (isNotFirstStartApp()) {
            setContentView(R.layout.activity_welcome);
            // Auto login is only started here; the delayed navigation does not wait for its
            // callbacks.
            userAutoLogin();
            //加载版本号
            TextView tvVersion = (TextView) findViewById(R.id.tv_version);
            ImageView img = (ImageView) findViewById(R.id.img_welcome);
            ImageLoader.getInstance().displayImage("", img, ImageLoaderOptions.option(R.drawable.bg_welcome));
            handler.sendEmptyMessageDelayed(DEFER_TWO_SECOND, 2000);

        } else {
            //第一次安装，需要进入guideActivity
            Intent mainIntent = new Intent(this, GuideActivity.class);
            startActivity(mainIntent);

            // finish removes the splash screen, so going back from the guide does not return to
            // it.
            finish();
        }
    }

    @Override
    protected void onInitilizeView() {


    }

    /**
     * 判断应用是不是第二次启动
     *
     * @return true为不是第一次启动，false为第一次启动
     */
    private boolean isNotFirstStartApp() {

        // Only the exact stored value second counts as a repeat launch; a missing key reads as the
        // empty default and is treated as a first launch.
        SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance(mContext, "fm820");
        String sharedTag = sp.getString("some_times", "");
        // 判断是否首次启动App
        if ("second".equals(sharedTag)) {
            return true;
        }
        return false;
    }

    /**
     * 欢迎页结束后跳转：首次启动进入引导页，否则进入主页面
     */
    private void handlerFinishWelcome() {
        Intent mainIntent = null;
        // 根据是否首次启动来判断页面跳转地址
        if (isNotFirstStartApp()) {
            mainIntent = new Intent(this, MainActivity.class);
            // Extras are copied only when the launching intent carried any.
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                mainIntent.putExtras(bundle);
            }
        } else {
            mainIntent = new Intent(this, GuideActivity.class);
        }
        this.startActivity(mainIntent);
        this.finish();
    }

    /**
     * 欢迎页面倒计时2秒钟之后的动作
     */
    private void handlerTwoSecond() {
        //判断是否首次启动
        boolean isNotFirstStart = isNotFirstStartApp();
        // On first launch navigation goes through HANDLER_WELCOME_PAGE to handlerFinishWelcome.
        // Otherwise MainActivity starts directly, with the extras that started this activity.
        if (!isNotFirstStart) {
            handler.sendEmptyMessage(HANDLER_WELCOME_PAGE);
        } else {
            // putExtras(Intent) copies every extra of the launching intent onto the MainActivity
            // intent.
            mContext.startActivity(new Intent(mContext, MainActivity.class ).putExtras(getIntent()));
            finish();
        }
    }


    private void removeAllHandler() {

        // Both codes are removed before the field is nulled, so a pending 2000 ms message cannot
        // start MainActivity after destruction, and a second call skips the block.
        if (null != handler) {
            try {
                handler.removeMessages(HANDLER_WELCOME_PAGE);
                handler.removeMessages(DEFER_TWO_SECOND);
                handler = null;
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeAllHandler();
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        final SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance();

        String uid = sp.getString("user_auto_login_token", "");//获取保存的用户登录的唯一标识
        // The request is sent only when a non-blank token was stored; otherwise the session is
        // left untouched.
        if (!StringUtils.isBlank(uid)) {
            OKHttpMeCenterImpl.newInstance(mContext).autoLogin(uid, new JHHttpSenderController.JHViewSenderCallback<UserAutoEntity>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    //响应失败,网络相应失败,请进入登录页面
                    JHUserSession.shareInstance().clearUserSession();
                }

                @Override
                public void onResponse(UserAutoEntity response) {
                    //响应成功
                    WeChatUserInfo weChatUserInfo = new WeChatUserInfo();
                    // The response fields are split out because JHUserSession.login takes the
                    // profile, phone number, sid and user id as separate arguments.
                    weChatUserInfo.unionid = response.wechat;
                    weChatUserInfo.headimgurl = response.avatar;
                    weChatUserInfo.nickname = response.nickname;
                    String phonenumber = response.phonenumber;
                    String sid = response.sid;
                    String user_id = response.user_id;
                    JHUserSession.shareInstance().login(weChatUserInfo, phonenumber, sid, user_id);
                }
            });
        }
    }

    //自动登录方法
    public void userAutoLogin() {
        // Reads the persisted UserInfoEntity; if it is absent, or if either user_id or sid is
        // blank, no request is sent.
        UserInfoEntity userInfoEntity = (UserInfoEntity) SaveObjectUtil.readObject("user_info_entity_key");
        if (userInfoEntity != null) {
            String userId = userInfoEntity.user_id;
            String sid = userInfoEntity.sid;
            if (!StringUtils.isBlank(userId) && !StringUtils.isBlank(sid)) {

                OkHttpUserLoginImpl.newInstance(mContext).userAutoLogin(userId, sid, new JHHttpSenderController.JHViewSenderCallback<UserInfoEntity>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        JHUserSession.shareInstance().clearUserSession();//网络响应失败
                    }

                    @Override
                    public void onResponse(UserInfoEntity response) {
                        //响应成功
                        WeChatUserInfo weChatUserInfo = new WeChatUserInfo();
                        weChatUserInfo.unionid = response.wechat;
                        weChatUserInfo.headimgurl = response.avatar;
                        weChatUserInfo.nickname = response.nickname;
                        String phonenumber = response.phonenumber;
                        String sid = response.sid;
                        String user_id = response.user_id;
                        JHUserSession.shareInstance().login(weChatUserInfo, phonenumber, sid, user_id);

                        //tencentBeacon 相关自动统计埋点
                        UserAction.setUserID(response.user_id);
                        //MTA 相关统计埋点
                        StatisticsUtils.getInstance(mContext).onProfileSignIn(response.user_id);
                    }
                });

            }
        }
    }

    /**
     * mta统计埋点
     */
    private void initMTAConfig(boolean isDebugMode) {
        Trace.d("isDebugMode:" + isDebugMode);
        // 设置根据onPause或者onStop事件的顺序上报
        StatConfig.setReportEventsByOrder(true);
        // This activity always passes false, so on every launch the release branch runs, with
        // reports batched on a timer instead of sent in debug mode.
        if (isDebugMode) {
            StatConfig.setDebugEnable(true);//调试模式
            StatConfig.setAutoExceptionCaught(false); //是否捕获异常信息
        } else {
            StatConfig.setDebugEnable(false);//发布状态时关闭调试开关
            StatConfig.setAutoExceptionCaught(true); //是否捕获异常信息
            StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD); //设置周期发送
            StatConfig.setSendPeriodMinutes(10);  //发送周期时长,每10分钟发送一次
            StatConfig.initNativeCrashReport(mContext, null);
        }
    }

}
