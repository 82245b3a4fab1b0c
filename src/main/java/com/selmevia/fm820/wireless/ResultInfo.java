package com.selmevia.fm820.wireless;

/**
 * 文件描述：网络请求结果封装类
 */
public class ResultInfo
{
    /**
     * 结果信息
     */
    public Object result;

    /**
     * 错误信息封装类，网络错误提示类型
     */
    public ErrorInfo errorInfo = new ErrorInfo();
}
