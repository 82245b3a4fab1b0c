package com.selmevia.fm820.wireless;

/**
 * 文件描述：请求方式
 */
public enum RequestType
{
    /**
     * 以POST方式发送请求
     */
    POST,

    /**
     * 以GET方式发送请求
     */
    GET
}
