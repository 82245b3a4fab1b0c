// Stand-in for WeChat's API factory. The API it makes answers as WeChat would: a sign-in request
// gets a SendAuth.Resp with a fresh code, a share request an ERR_OK response, each delivered by
// starting the app's wxapi.WXEntryActivity with the response in the intent extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
    /** errCode of the next sign-in answers; test code may set ERR_USER_CANCEL or ERR_AUTH_DENIED */
    public static int nextAuthErrCode = BaseResp.ErrCode.ERR_OK;

    private static final String KEY_TYPE = "wxstub_type";
    private static final String KEY_ERR_CODE = "wxstub_err_code";
    private static final String KEY_TRANSACTION = "wxstub_transaction";
    private static final String KEY_CODE = "wxstub_code";
    private static final String KEY_STATE = "wxstub_state";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * appId and checkSignature are ignored here, while the SDK's API is bound to the app id and
     * can check WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true here, whereas the SDK answers whether the WeChat app is actually
                // installed on the device.
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Bundle extras = new Bundle();
                if (req instanceof SendAuth.Req) {
                    extras.putInt(KEY_ERR_CODE, nextAuthErrCode);
                    if (nextAuthErrCode == BaseResp.ErrCode.ERR_OK) {
                        // The code is made locally as 32 hex digits (a random UUID with its four
                        // dashes removed), whereas the SDK's code comes back from WeChat after the
                        // user agrees to sign in.
                        extras.putString(KEY_CODE, UUID.randomUUID().toString().replace("-", ""));
                    }
                    extras.putString(KEY_STATE, ((SendAuth.Req) req).state);
                } else if (req instanceof SendMessageToWX.Req) {
                    extras.putInt(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                } else {
                    return false;
                }
                extras.putInt(KEY_TYPE, req.getType());
                extras.putString(KEY_TRANSACTION, req.transaction);
                Intent intent = new Intent();
                intent.setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(extras);
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(KEY_TYPE)) {
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra(KEY_TYPE, 0) == SendAuth.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(KEY_CODE);
                    auth.state = intent.getStringExtra(KEY_STATE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
