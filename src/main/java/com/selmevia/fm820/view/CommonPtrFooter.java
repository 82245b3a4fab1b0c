package com.selmevia.fm820.view;

import android.content.Context;

/**
 * 上拉加载更多的尾部: 与CommonPtrHeader共用状态显示, 初始文字为"上拉加载更多"
 */
public class CommonPtrFooter extends CommonPtrHeader {

    public CommonPtrFooter(Context context) {
        super(context, true);
    }
}
