package com.selmevia.fm820.utils.view.province;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmevia.fm820.utils.DensityUtil;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 类描述:省市区三级选择弹窗，数据来自 assets/province/province.json：
 * [{"name":省,"city":[{"name":市,"area":[区,...]}]}]。点"确定"时回调选中的省、市、区
 */
public class OptionsWindow extends PopupWindow implements View.OnClickListener {

    private static final String DATA_FILE = "province/province.json";

    public interface IOptionsWindowChangeListener {
        void onChange(String province, String city, String area);
    }

    private Activity mActivity;
    private JSONArray mProvinces;
    private NumberPicker mPickerProvince;
    private NumberPicker mPickerCity;
    private NumberPicker mPickerArea;
    private TextView mTxtConfirm;
    private IOptionsWindowChangeListener mIOptionsWindowChangeListener;

    public OptionsWindow(Activity activity) {
        super(activity);
        this.mActivity = activity;
        mProvinces = loadData();
        setContentView(createContentView());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPickerProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        mPickerCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateAreas();
            }
        });
        setValues(mPickerProvince, names(mProvinces));
        updateCities();
    }

    public void setIOptionsWindowChangeListener(IOptionsWindowChangeListener listener) {
        this.mIOptionsWindowChangeListener = listener;
    }

    /**
     * 在界面底部弹出
     */
    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private View createContentView() {
        int padding = DensityUtil.dip2px(mActivity, 15);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(mActivity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton("取消", padding);
        mTxtConfirm = createButton("确定", padding);
        View space = new View(mActivity);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(mTxtConfirm);
        root.addView(bar);

        LinearLayout pickers = new LinearLayout(mActivity);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        mPickerProvince = createPicker(pickers);
        mPickerCity = createPicker(pickers);
        mPickerArea = createPicker(pickers);
        root.addView(pickers);
        return root;
    }

    private TextView createButton(String text, int padding) {
        TextView button = new TextView(mActivity);
        button.setText(text);
        button.setTextSize(16);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(this);
        return button;
    }

    private NumberPicker createPicker(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(mActivity);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    @Override
    public void onClick(View v) {
        if (v == mTxtConfirm && mIOptionsWindowChangeListener != null) {
            mIOptionsWindowChangeListener.onChange(selected(mPickerProvince), selected(mPickerCity), selected(mPickerArea));
        }
        dismiss();
    }

    private JSONArray cities() {
        return mProvinces.optJSONObject(mPickerProvince.getValue()).optJSONArray("city");
    }

    private void updateCities() {
        setValues(mPickerCity, names(cities()));
        updateAreas();
    }

    private void updateAreas() {
        JSONArray areas = cities().optJSONObject(mPickerCity.getValue()).optJSONArray("area");
        String[] values = new String[areas.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = areas.optString(i);
        }
        setValues(mPickerArea, values);
    }

    private static String[] names(JSONArray array) {
        String[] names = new String[array.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = array.optJSONObject(i).optString("name");
        }
        return names;
    }

    /**
     * 换一组选项，回到第一项
     */
    private static void setValues(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }

    private static String selected(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }

    private JSONArray loadData() {
        try {
            InputStream in = mActivity.getAssets().open(DATA_FILE);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return new JSONArray(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
    }
}
