// Stand-in for WeChat's request base class (sign-in and share requests sent through IWXAPI.sendReq).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
