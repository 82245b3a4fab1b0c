/*
 * An empty-state view is inflated from a layout, and its two hint texts share a font loaded from
 * the app's assets. A tap on the bottom hint is passed on, with no arguments, to an
 * IOnClickListener that may be set at any time. If no listener is set, the tap does nothing.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selmevia.fm820.R;

public class HomeArticleEmptyView extends FrameLayout implements View.OnClickListener {

    private IOnClickListener mIOnClickListener;

    public HomeArticleEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public HomeArticleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeArticleEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_home_article_emptyview, this);
        TextView txtHint = (TextView) view.findViewById(R.id.txtHint);
        TextView txtHintBottom = (TextView) view.findViewById(R.id.txtHintBottom);
        // The font is loaded from assets each time the view is constructed, and both hints use the
        // same Typeface object.
        Typeface typeFace =Typeface.createFromAsset(context.getAssets(), "fonts/fzsongkebenxiukais_r_gb.ttf"); 
        txtHint.setTypeface(typeFace);
        txtHintBottom.setTypeface(typeFace);
        txtHintBottom.setOnClickListener(this);
    }

    public void setIOnClickListener(IOnClickListener iOnClickListener) {
        this.mIOnClickListener = iOnClickListener;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the bottom hint has this view as its click listener, so this is the one case that
        // can arrive here.
        case R.id.txtHintBottom:
            if (mIOnClickListener != null) {
                mIOnClickListener.onClick();
            }
            break;

        default:
            break;
        }
    }

    public static interface IOnClickListener {
        public void onClick();
    }
}
