package com.selmevia.fm820.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selmevia.fm820.R;

/**
 * 获取短信验证码的倒计时按钮: startTask()后每秒显示剩余秒数,期间不可点击;
 * 倒计时结束或stopTask()后恢复可点击.
 */
public class CountDownSSTextView extends TextView {

    /** 倒计时总秒数 */
    private static final int COUNT_DOWN_SECONDS = 60;

    private int mSecondsLeft;

    private final Runnable mTickTask = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft > 0) {
                setText(mSecondsLeft + "秒");
                mSecondsLeft--;
                postDelayed(this, 1000);
            } else {
                stopTask();
                setText(getContext().getString(R.string.msg_sms_send_again));
            }
        }
    };

    public CountDownSSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时
     */
    public void startTask() {
        removeCallbacks(mTickTask);
        mSecondsLeft = COUNT_DOWN_SECONDS;
        setEnabled(false);
        setClickable(false);
        mTickTask.run();
    }

    /**
     * 停止倒计时
     */
    public void stopTask() {
        removeCallbacks(mTickTask);
        mSecondsLeft = 0;
        setEnabled(true);
        setClickable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTickTask);
        super.onDetachedFromWindow();
    }
}
