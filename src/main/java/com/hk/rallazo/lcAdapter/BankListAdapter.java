/*
 * An adapter with one row per bank. Each row is inflated once and then recycled, and getView fills
 * it with the logo that Utils.cardRes picks from the bank's id, the bank's name and its limit
 * line. change swaps in a whole new list and tells the list view to redraw.
 */
package com.hk.rallazo.lcAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.beldelix.Utils;
import com.hk.goldlc.R;
import com.hk.jalnenex.lcbean.BankItemBean;

import java.util.List;

/**
 * 银行列表: a row per bank with its logo, name and limits.
 */
public class BankListAdapter extends BaseAdapter {

	private Context context;
	private List<BankItemBean> list;

	public BankListAdapter(Context context, List<BankItemBean> list) {
		this.context = context;
		this.list = list;
	}

	public void change(List<BankItemBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names a different bank after change replaces the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false gives the row the list's layout parameters without
			// attaching it here; the list view attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_list, parent, false);
		}
		BankItemBean bank = list.get(position);
		((ImageView) convertView.findViewById(R.id.bank_logo)).setImageResource(Utils.cardRes(context, bank.id));
		((TextView) convertView.findViewById(R.id.tv_bank_name)).setText(bank.name);
		((TextView) convertView.findViewById(R.id.tv_limit_content)).setText(bank.getLimitContent());
		return convertView;
	}
}
