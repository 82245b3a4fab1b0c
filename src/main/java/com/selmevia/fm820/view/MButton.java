package com.selmevia.fm820.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 应用内通用按钮
 */
public class MButton extends Button {

    public MButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
