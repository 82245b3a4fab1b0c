/*
 * Receives WeChat SDK results through IWXAPI.handleIntent, covering both sign-in authorization and
 * sharing. When the user accepts sign-in, three requests run in a chain, each started from the
 * onResponse of the one before: the code is exchanged for an access token, the token fetches the
 * WeChat profile, and the profile signs in to the app server. A successful chain stores the
 * session and records a sign-in statistic. Every result that onResp handles closes the activity,
 * either at once or at the end of the chain. Share results record statistics and show a toast.
 */
package com.selmevia.fm820.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.selmevia.fm820.Entity.AccessToken;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.UserInfoEntity;
import com.selmevia.fm820.Entity.WeChatUserInfo;
import com.selmevia.fm820.R;
import com.selmevia.fm820.activity.BaseActivity;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.frame.FMApplication;
import com.selmevia.fm820.utils.RequestUrlUtils;
import com.selmevia.fm820.utils.StatisticsUtils;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OkHttpUserLoginImpl;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 文件描述：接收微信回调的activity
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler
{
    /**
     * Set from FMApplication in onSetContentView; onNewIntent dereferences it, so it must be set
     * before then.
     */
    private IWXAPI api;
    /**
     * Holds the activity itself, for the request and statistics calls made inside the anonymous
     * callbacks.
     */
    private Context mContext;

    @Override
    protected void onReceiveArguments(Bundle extras)
    {

    }

    @Override
    protected void onSetContentView()
    {
        setContentView(R.layout.weixin_enter);
        mContext = this;

        api = FMApplication.getIwxapi();
        // handleIntent reads the launching intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onInitilizeView()
    {

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the same intent that handleIntent receives
        // below.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onReq(BaseReq baseReq)
    {

    }

    @Override
    public void onResp(BaseResp baseResp)
    {
        // SendAuth.Resp is the result of a sign-in authorization; every other response type is
        // treated as a share result.
        if (baseResp instanceof SendAuth.Resp)
        {
            String code = ((SendAuth.Resp) baseResp).code;
            Trace.i("auth code received");
            switch (baseResp.errCode)
            {
            // Only consent continues. The loading dialog shown here is dismissed by whichever
            // later step ends the chain.
            case BaseResp.ErrCode.ERR_OK:
                // 用户同意
                alertLoadingProgress(true);
                getAccessTokenFromService(code);
                break;
            // Cancel, denial and any unknown code simply close the activity without a request.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝授权
                finish();
                break;
            default:
                finish();
                break;
            }
        } else
        {
            // Share outcome: only ERR_OK records a share count, and only ERR_OK and
            // ERR_SENT_FAILED show a toast.
            switch (baseResp.errCode)
            {
            case BaseResp.ErrCode.ERR_OK:
                // 分享成功
                StatisticsUtils.onloadStatisticsShareCount(mContext);
                finish();
                Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT)
                        .show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                // 分享失败
                finish();
                Toast.makeText(getApplication(), "分享失败", Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                finish();
                break;
            }
            // Runs after every share result, whatever errCode was, and clears the share event with
            // null and an empty string.
            StatisticsUtils.setShareEvent(null, "");

        }

    }

    /**
     * 获取AccessToken
     */
    private void getAccessTokenFromService(String code)
    {
        // The four pairs are joined in this order and put after "?". For code C this gives
        // URL_GET_ACCESS_TOKEN?appid=…&secret=…&code=C&grant_type=authorization_code.
        String param1 = "appid=YOUR_WECHAT_APP_ID";
        String param2 = "&secret=YOUR_WECHAT_APP_SECRET";
        String param3 = "&code=" + code;
        String param4 = "&grant_type=authorization_code";
        String query = param1 + param2 + param3 + param4;
        String url = RequestUrlUtils.URL_GET_ACCESS_TOKEN + "?" + query;

        OkHttpUserLoginImpl.newInstance(mContext).getAccessTokenFormWeChat(url,
                new JHHttpSenderController.JHViewSenderCallback<AccessToken>()
                {
                    // A failure stops the chain here: the dialog is dismissed and the activity is
                    // closed.
                    @Override
                    public void onError(ErrorInfo errorInfo)
                    {
                        Trace.i("getting AccessToken failed,failed info:"
                                + errorInfo.msg);
                        dismissLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onResponse(AccessToken accessToken)
                    {
                        // The second step of the chain starts only once a token has been received.
                        getUserInfo(accessToken);
                    }
                });
    }

    /**
     * 获取微信个人信息
     */
    private void getUserInfo(AccessToken accessToken)
    {
        // Both the token and the openid come from the AccessToken response, giving
        // URL_GET_USER_INFO?access_token=T&openid=O.
        String param1 = "access_token=" + accessToken.access_token;
        String param2 = "&openid=" + accessToken.openid;
        String query = param1 + param2;
        String url = RequestUrlUtils.URL_GET_USER_INFO + "?" + query;

        OkHttpUserLoginImpl.newInstance(mContext).getWeChatUserInfo(url,
                new JHHttpSenderController.JHViewSenderCallback<WeChatUserInfo>()
                {
                    @Override
                    public void onError(ErrorInfo errorInfo)
                    {
                        // Like every failure in the chain, this logs the message, dismisses the
                        // dialog and closes the activity.
                        Trace.i("getting  WeChat failed ,failed info : "
                                + errorInfo.msg);
                        dismissLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onResponse(WeChatUserInfo weChatUserInfo)
                    {
                        loginFormService(weChatUserInfo);
                    }
                });
    }

    /**
     * 登陆到我自己的服务器上
     */
    private void loginFormService(final WeChatUserInfo weChatUserInfo)
    {
        // unionid is sent as the "wechat" field and headimgurl as "avatar", so the server account
        // is tied to the unionid.
        OkHttpUserLoginImpl.newInstance(mContext).loginFromMyServer(
                weChatUserInfo.unionid, weChatUserInfo.nickname,
                weChatUserInfo.headimgurl,
                new JHHttpSenderController.JHViewSenderCallback<UserInfoEntity>()
                {
                    @Override
                    public void onError(ErrorInfo errorInfo)
                    {
                        dismissLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onResponse(UserInfoEntity response)
                    {
                        // finish only asks the activity to close, so the session update below
                        // still runs afterwards.
                        dismissLoadingDialog();
                        finish();
                        // A null response closes the activity without signing in.
                        if (response != null)
                        {
                            // Stores the WeChat profile together with the phone number, sid and
                            // user_id that the server returned.
                            JHUserSession
                                    .shareInstance()
                                    .login(weChatUserInfo,
                                            response.phonenumber, response.sid,
                                            response.user_id);
                            // Records the sign-in under provider "WeChat" with the server's
                            // user_id.
                            StatisticsUtils.getInstance(mContext)
                                    .onProfileSignIn("WeChat",
                                            response.user_id);
                        }
                    }
                });
    }

}
