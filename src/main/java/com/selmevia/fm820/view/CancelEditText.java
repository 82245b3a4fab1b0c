package com.selmevia.fm820.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmevia.fm820.utils.DensityUtil;

/**
 * 带清除按钮的输入框: 外层RelativeLayout(背景可切换为正常/错误),里面是EditText和右边的清除图标.
 * 布局中可写 android:hint 与 android:inputType, 作用于里面的EditText.
 */
public class CancelEditText extends RelativeLayout {

    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private EditText mEditText;
    private ImageView mImgCancel;

    public CancelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = DensityUtil.dip2px(context, 8);
        int iconSize = DensityUtil.dip2px(context, 20);

        //清除图标
        mImgCancel = new ImageView(context);
        mImgCancel.setId(View.generateViewId());
        mImgCancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mImgCancel.setVisibility(View.GONE);
        LayoutParams cancelParams = new LayoutParams(iconSize, iconSize);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelParams.rightMargin = padding;
        addView(mImgCancel, cancelParams);
        mImgCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });

        //输入框
        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setPadding(padding, padding, padding, padding);
        LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.LEFT_OF, mImgCancel.getId());
        editParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mEditText, editParams);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            mEditText.setHint(a.getText(0));
            if (a.hasValue(1)) {
                mEditText.setInputType(a.getInt(1, 0));
            }
            a.recycle();
        }

        //有内容时显示清除图标
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mImgCancel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public EditText getCancelContentEditText() {
        return mEditText;
    }

    public String getEditTextContent() {
        return mEditText.getText().toString();
    }

    public void setEditTextContent(String content) {
        mEditText.setText(content);
        mEditText.setSelection(mEditText.length());
    }

    public void setEditTextInputType(int type) {
        mEditText.setInputType(type);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mEditText.setOnFocusChangeListener(l);
    }

    /**
     * 正常状态的背景
     */
    public void setRlLayoutBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * 输入有误时的背景(红框)
     */
    public void setRlLayoutErrorBg(int resId) {
        setBackgroundResource(resId);
    }
}
