/*
 * Keeps the items in one ArrayList, answers count, item and id from it, and hands each row view to
 * getWrappeView. modifyList appends and cleanList empties, and each refreshes the list afterwards.
 */
package com.selmevia.fm820.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 Adapter 基类：数据放在 mList 中，子类只需实现 getWrappeView。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected List<T> mList = new ArrayList<T>();

    public List<T> getList() {
        return mList;
    }

    /** 把 list 追加到末尾并刷新 */
    public void modifyList(List<? extends T> list) {
        // The argument must not be null, since ArrayList.addAll throws NullPointerException for
        // it.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /** 清空数据并刷新 */
    public void cleanList() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getWrappeView(position, convertView, parent);
    }

    protected abstract View getWrappeView(int position, View convertView, ViewGroup parent);
}
