/*
 * Builds a loading dialog entirely in code: a vertical, centred layout on a rounded, translucent
 * black background holds a spinner and a white caption. Touches outside do not close it.
 */
package com.selmevia.fm820.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.DensityUtil;

/**
 * 加载中对话框: 居中的半透明圆角框, 里面是进度圈和"加载中..."
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        // The window style comes from resources; only closing on an outside touch is turned off,
        // and the back key keeps the Dialog default.
        super(context, R.style.common_dialog_style);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 20 goes through DensityUtil.dip2px, and the caption later uses half the result as its
        // top gap, rounding down when it is odd.
        int padding = DensityUtil.dip2px(context, 20);
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB value with alpha 0xAA over black, so the screen behind shows through.
        background.setColor(0xAA000000);
        background.setCornerRadius(DensityUtil.dip2px(context, 8));
        contentView.setBackground(background);

        contentView.addView(new ProgressBar(context));
        TextView txtMessage = new TextView(context);
        txtMessage.setText("加载中...");
        txtMessage.setTextColor(Color.WHITE);
        txtMessage.setTextSize(14);
        txtMessage.setPadding(0, padding / 2, 0, 0);
        contentView.addView(txtMessage);

        // Because the view is built in onCreate, it exists only once the dialog is first created
        // or shown.
        setContentView(contentView);
    }
}
