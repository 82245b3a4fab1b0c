/*
 * Builds one form row in code, with a title on the left and a borderless single-line input filling
 * the rest. The title is at least 90 dp wide. Its text and the input's hint come from the standard
 * text and hint XML attributes, and an empty title is hidden. The remaining methods read, set or
 * lock the input text.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.DensityUtil;

/**
 * 发票信息的一行: 左边标题, 右边输入框.
 * 布局中 android:text 为标题(不写则不显示标题), android:hint 为输入框提示.
 */
public class TicketInvoiceItemView extends LinearLayout {

    /**
     * TypedArray indices follow this order, 0 for text and 1 for hint; obtainStyledAttributes
     * expects the ids in ascending order, which text then hint satisfies.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};

    private TextView mTxtTitle;
    private EditText mEditContent;

    public TicketInvoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dip2px(context, 10);

        mTxtTitle = new TextView(context);
        mTxtTitle.setTextSize(14);
        mTxtTitle.setTextColor(getResources().getColor(R.color.c_black_33));
        mTxtTitle.setMinWidth(DensityUtil.dip2px(context, 90));
        mTxtTitle.setPadding(padding, padding, padding, padding);
        addView(mTxtTitle);

        mEditContent = new EditText(context);
        mEditContent.setTextSize(14);
        mEditContent.setTextColor(getResources().getColor(R.color.c_black_33));
        mEditContent.setHintTextColor(getResources().getColor(R.color.c_gray_99));
        mEditContent.setBackground(null);
        mEditContent.setSingleLine();
        mEditContent.setPadding(padding, padding, padding, padding);
        // Width 0 with weight 1 gives the input whatever width the title leaves.
        addView(mEditContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            mTxtTitle.setText(a.getText(0));
            mEditContent.setHint(a.getText(1));
            // Returns the TypedArray to the system; it must not be read after this.
            a.recycle();
        }
        //没有标题时只显示输入框(标题由外部布局给出)
        if (mTxtTitle.length() == 0) {
            // Checked after the attributes are applied, so either a missing or an empty text
            // attribute hides the title.
            mTxtTitle.setVisibility(GONE);
        }
    }

    /**
     * 输入的内容(去掉首尾空白)
     */
    public String getContent() {
        // Leading and trailing whitespace is dropped, so input made only of spaces returns "".
        return mEditContent.getText().toString().trim();
    }

    public void setContent(String content) {
        mEditContent.setText(content);
    }

    public void setInputType(int type) {
        mEditContent.setInputType(type);
    }

    /**
     * 只读显示右边的内容(查看发票)
     */
    public void setRightContentText(String content) {
        mEditContent.setText(content);
        // With the key listener, focus and cursor removed, the text can be shown but not edited.
        mEditContent.setKeyListener(null);
        mEditContent.setFocusable(false);
        mEditContent.setCursorVisible(false);
    }
}
