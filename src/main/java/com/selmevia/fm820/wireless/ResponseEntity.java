package com.selmevia.fm820.wireless;

import java.io.Serializable;

/**
 * 文件描述：服务器返回json解析基类
 */
public class ResponseEntity implements Serializable
{
    /**
     * 错误码，默认为-1
     */
    public int errno = -1;

    /**
     * 错误的信息描述
     */
    public String msg = "";

}
