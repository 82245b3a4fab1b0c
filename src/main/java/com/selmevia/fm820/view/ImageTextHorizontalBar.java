/*
 * A settings-style row is inflated from a layout: an icon and title on the left, and on the right
 * one of an arrow, a text prompt or a SwitchView, plus a separate dot indicator. Every constructor
 * ends in the three-argument one, which inflates the row, looks up its child views and then
 * applies any XML attributes through the same public setters callers use later. The right-side
 * style decides which of the three right views is visible, and getSwitchView depends on that
 * choice. Clicks are set on the inner content layout, not on the bar itself.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevia.fm820.R;

/**
 * 左边是icon,中间是文字,右边是箭头,textTip(push,数量提示)
 */
public class ImageTextHorizontalBar extends RelativeLayout {

    /**
     * 右边是默认类型(右箭头) 
     */
    private static final int STYLE_ARROW_NORMAL = 0x00;

    /** 
     *   右边是文字提示(没有箭头) 
     */
    private static final int STYLE_TEXT_PROMPT = 0x01;
    /**
     *   右边是开关(switch button)
     */
    private static final int STYLE_NOTIFY_IMAGE = 0x02;

    private Context mContext;
    private View contentView;
    private LayoutInflater inflater;
    private RelativeLayout contentLayout;
    private ImageView ivLeftIcon;
    private TextView tvLeftTitle;
    private LinearLayout llRightTextNotify;
    private ImageView ivRightEnter;
    private SwitchView svNotice;
    private TextView tvRightText;
    private ImageView ivDotNotify;

    private OnClickListener listener;

    public ImageTextHorizontalBar(Context context) {
        this(context, null);
    }

    public ImageTextHorizontalBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With the one-argument constructor, attrs is null, so initAttrsFromXml does nothing and the
     * row keeps the layout's defaults until setters are called.
     */
    public ImageTextHorizontalBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes inflate return this view, so the lookups below search the bar's
        // own children.
        contentView = inflater.inflate(R.layout.bar_image_text_horizontal, this, true);
        contentLayout = (RelativeLayout) contentView.findViewById(R.id.rl_content_layout);
        //icon
        ivLeftIcon = (ImageView) contentView.findViewById(R.id.iv_left_icon);
        //title text
        tvLeftTitle = (TextView) contentView.findViewById(R.id.tv_left_title);
        //arrow icon
        ivRightEnter = (ImageView) contentView.findViewById(R.id.iv_right_enter);
        //switch view
        svNotice = (SwitchView) contentView.findViewById(R.id.sv_notice);
        //tip text
        llRightTextNotify = (LinearLayout) contentView.findViewById(R.id.ll_right_text_notify);
        tvRightText = (TextView) contentView.findViewById(R.id.tv_right_text);
        //dot notify
        ivDotNotify = (ImageView) contentView.findViewById(R.id.iv_dot_notify);

        //默认情况下居中
        setGravity(Gravity.CENTER);
        //解析自定义属性
        initAttrsFromXml(attrs);
    }

    private void initAttrsFromXml(AttributeSet attrs) {
        if (attrs != null) {
            // Each attribute is applied only if it is present in XML, so absent ones keep the
            // layout's values; the array is recycled after all reads.
            TypedArray typeArray = mContext.obtainStyledAttributes(attrs, R.styleable.ImageTextHorizontalBar);
            if (typeArray != null) {
                // 属性下标: 0 左边icon, 1 左边文字, 2 右边文字, 3 小圆点, 4 右边样式
                if (typeArray.hasValue(R.styleable.ImageTextHorizontalBar_ithb_left_icon)) {
                    // A missing resource id yields -1, which setLeftIcon ignores because it only
                    // accepts ids of 0 or more.
                    setLeftIcon(typeArray.getResourceId(R.styleable.ImageTextHorizontalBar_ithb_left_icon, -1));
                }
                if (typeArray.hasValue(R.styleable.ImageTextHorizontalBar_ithb_left_title)) {
                    setLeftTitle(typeArray.getString(R.styleable.ImageTextHorizontalBar_ithb_left_title));
                }
                if (typeArray.hasValue(R.styleable.ImageTextHorizontalBar_ithb_right_text)) {
                    setRightText(typeArray.getString(R.styleable.ImageTextHorizontalBar_ithb_right_text));
                }
                if (typeArray.hasValue(R.styleable.ImageTextHorizontalBar_ithb_dot_visibility)) {
                    // The integer goes straight to setVisibility, so XML values must match View's
                    // constants, such as 8 for GONE.
                    setDotVisibility(typeArray.getInt(R.styleable.ImageTextHorizontalBar_ithb_dot_visibility, View.GONE));
                }
                if (typeArray.hasValue(R.styleable.ImageTextHorizontalBar_ithb_right_style)) {
                    setRightShowStyle(typeArray.getInt(R.styleable.ImageTextHorizontalBar_ithb_right_style, STYLE_ARROW_NORMAL));
                }
                typeArray.recycle();
            }
        }
    }

    /**
     * 设置左边显示的icon
     * @param leftIcon
     */
    public void setLeftIcon(int leftIcon) {
        if (leftIcon >= 0) {
            ivLeftIcon.setImageResource(leftIcon);
        }
    }

    /**
     * 设置右边显示的文字
     * @param text
     */
    public void setRightText(String text) {
        tvRightText.setText(text);
    }

    /**
     * 设置左边显示的文字
     * @param text
     */
    public void setLeftTitle(String text) {
        tvLeftTitle.setText(text);
    }

    /**
     * 设置小圆点是否显示
     * @param visibility
     */
    public void setDotVisibility(int visibility) {
        ivDotNotify.setVisibility(visibility);
    }

    /**
     * 设置不同的右边的样式 
     * @param rightShowStyle
     */
    public void setRightShowStyle(int rightShowStyle) {
        // After this runs, exactly one of the arrow, the text prompt and the switch is visible.
        // Any unknown value, say 5, falls to the default branch and shows the arrow, just like
        // style 0. The dot is not touched here.
        switch (rightShowStyle) {
            case STYLE_ARROW_NORMAL:
                ivRightEnter.setVisibility(View.VISIBLE);
                llRightTextNotify.setVisibility(View.GONE);
                svNotice.setVisibility(View.GONE);
                break;
            case STYLE_TEXT_PROMPT:
                ivRightEnter.setVisibility(View.GONE);
                llRightTextNotify.setVisibility(View.VISIBLE);
                svNotice.setVisibility(View.GONE);
                break;
            case STYLE_NOTIFY_IMAGE:
                ivRightEnter.setVisibility(View.GONE);
                llRightTextNotify.setVisibility(View.GONE);
                svNotice.setVisibility(View.VISIBLE);
                break;
            default:
                ivRightEnter.setVisibility(View.VISIBLE);
                llRightTextNotify.setVisibility(View.GONE);
                svNotice.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * 设置条目点击事件
     * @param listener
     */
    public void setOnclickeListener(OnClickListener listener) {
        // The listener is attached to the inner contentLayout rather than to the bar, so it fires
        // only for taps that contentLayout receives.
        this.listener = listener;
        contentLayout.setOnClickListener(listener);
    }

    /**
     * Returns null when the switch is GONE, which happens for the arrow and text styles. An
     * INVISIBLE switch is still returned, so callers must null-check before use.
     */
    public SwitchView getSwitchView() {
        if (svNotice.getVisibility() == View.GONE) {
            return null;
        } else {
            return svNotice;
        }

    }
}
