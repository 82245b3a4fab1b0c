/*
 * Draws an on/off toggle made of a rounded track and a white round knob, placed by a progress
 * value from 0 to 1. A user click goes through performClick, which slides the knob to the opposite
 * state and then tells the listener. setOn called from code changes the state and moves the knob
 * without telling anyone. mIsOn changes at once, but drawing reads only mProgress, so the track
 * colour and knob follow the animation frame by frame.
 */
package com.selmevia.fm820.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.DensityUtil;

/**
 * 开关按钮: 点击切换开/关, 并通知OnSwitchStateChangeListener; 代码里setOn()只改状态不通知.
 */
public class SwitchView extends View {

    private boolean mIsOn;
    /** 滑块位置, 0为关, 1为开 */
    private float mProgress;
    /**
     * Only one animator is live at a time; setOn cancels the previous one before creating the
     * next.
     */
    private ValueAnimator mAnimator;
    private OnSwitchStateChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mColorOn;
    private final int mColorOff;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColorOn = getResources().getColor(R.color.c_green_00c597);
        mColorOff = getResources().getColor(R.color.c_gray_D8D8D8);
        setClickable(true);
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        mListener = listener;
    }

    public void setOn(boolean on) {
        setOn(on, false);
    }

    /**
     * @param animated 是否以动画滑动到新状态
     */
    public void setOn(boolean on, boolean animated) {
        mIsOn = on;
        if (mAnimator != null) {
            // Cancelling stops an older slide from overwriting mProgress after the new target is
            // chosen, as happens on a quick double click.
            mAnimator.cancel();
        }
        float target = on ? 1f : 0f;
        if (animated) {
            // The slide starts from the current progress, not from 0 or 1, so reversing mid-slide
            // continues from where the knob is.
            mAnimator = ValueAnimator.ofFloat(mProgress, target).setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mProgress = target;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        setOn(!mIsOn, true);
        if (mListener != null) {
            // mIsOn was already flipped by setOn before the animation started, so the listener
            // receives the final state even while the knob is still moving.
            mListener.onSwitchStateChange(mIsOn);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 51 x 31 dp; resolveSize lets an EXACTLY spec override this and caps it at an
        // AT_MOST limit.
        setMeasuredDimension(resolveSize(DensityUtil.dip2px(getContext(), 51), widthMeasureSpec),
                resolveSize(DensityUtil.dip2px(getContext(), 31), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        //底部轨道: 滑块过半即显示开的颜色
        mPaint.setColor(mProgress >= 0.5f ? mColorOn : mColorOff);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        //白色滑块
        float inset = h / 15;
        // The knob centre runs from radius to w - radius: with w=153 and h=93 px, the radius is
        // 46.5 and cx goes from 46.5 at progress 0 to 106.5 at 1.
        float cx = radius + (w - h) * mProgress;
        mPaint.setColor(Color.WHITE);
        // The inset of h/15 (6.2 px when h=93) leaves a visible ring of track colour around the
        // knob.
        canvas.drawCircle(cx, radius, radius - inset, mPaint);
    }
}
