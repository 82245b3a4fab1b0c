package com.selmevia.fm820.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selmevia.fm820.widget.CommonListView;

/**
 * 嵌在列表项里的ListView: 和CommonListView一样展开全部行, 不单独滚动
 */
public class NoScrollListView extends CommonListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
