/*
 * Holds an error number and its message text, both as public mutable fields.
 */
package com.selmevia.fm820.wireless;

/**
 * 接收json时的错误类型信息
 */
public class ErrorInfo {
    public int errno = 0;
    public String msg = "";
}
