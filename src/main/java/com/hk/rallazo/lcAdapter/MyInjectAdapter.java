/*
 * getCount returns 0, so the list asks this adapter for no rows and shows only the header and
 * footer views attached to it.
 */
package com.hk.rallazo.lcAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 空适配器：没有数据行，列表只显示它的头部View
 */
public class MyInjectAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
