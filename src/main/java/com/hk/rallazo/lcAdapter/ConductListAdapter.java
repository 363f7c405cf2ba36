/*
 * An adapter for the sticky-header product list. Each row shows one MarkBean's name, rate, term
 * and minimum amount. Headers are grouped by the row's group number and titled with its
 * moduleTitle. setData replaces the list and triggers a redraw.
 */
package com.hk.rallazo.lcAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk.jalnenex.lcbean.MarkBean;
import com.hk.jalnenex.lcbean.MarkCategoryBean;
import com.hk.goldlc.R;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 产品列表：每行一个产品，按 group 分组，组头显示 moduleTitle
 */
public class ConductListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    private List<MarkBean> list = new ArrayList<MarkBean>();

    public ConductListAdapter(Context context) {
        this.context = context;
    }

    // 分组信息已写在每个 MarkBean 的 moduleTitle / group 中
    public void setData(List<MarkBean> list, MarkCategoryBean[] categories) {
        // The list is kept by reference, not copied.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MarkBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conduct_list, null);
        }
        MarkBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.name);
        ((TextView) convertView.findViewById(R.id.tv_rate)).setText(bean.rate + "%");
        ((TextView) convertView.findViewById(R.id.tv_cycle)).setText("期限" + bean.cycle + "天");
        ((TextView) convertView.findViewById(R.id.tv_base_money)).setText((int) bean.baseMoney + "元起投");
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header is reused only if it is a TextView; otherwise a new one is made.
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        header.setPadding(30, 15, 30, 15);
        header.setBackgroundColor(0xFFF5F5F5);
        header.setTextColor(0xFF444444);
        header.setText(list.get(position).moduleTitle);
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // The list starts a new header wherever this id changes between neighbouring rows, so all
        // rows of one group must be adjacent and carry the same moduleTitle.
        return list.get(position).group;
    }
}
