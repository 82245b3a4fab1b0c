/*
 * Mutable request description that callers such as OkHttpUserLoginImpl fill in field by field
 * before submitRequest. Its defaults are a POST to the LOCAL server with an empty URL and map and
 * no dialog.
 */
package com.selmevia.fm820.wireless;

import android.content.Context;

import java.util.HashMap;

/**
 * 文件描述：网络请求封装类
 */
public class RequestVo
{
    /**
     * 服务器类型
     */
    public enum ServerType
    {
        /** 自己服务器 */
        LOCAL,
        /** 微信服务器 */
        WECAHT,
        DEFAULT;
    }

    /**
     * None of the methods shown sets this field, so it stays null unless a caller assigns it.
     */
    public Context context;

    /**
     * 请求的url
     */
    public String url = "";

    /**
     * 请求的参数
     */
    public HashMap<String, String> requestParams = new HashMap<String, String>();

    /**
     * 请求方式
     */
    public RequestType requestType = RequestType.POST;

    /**
     * 是否显示Dialog,默认为false
     */
    public boolean isShowDialog = false;

    /**
     * 是否自动关闭对话框
     */
    public boolean isAutoCloseDialog = true;

    /**
     * 回调返回Json 解析后的结果信息
     */
    public ResultInfo resultInfo = new ResultInfo();

    /**
     * 服务器类型
     */
    public ServerType serverType = ServerType.LOCAL;
}
