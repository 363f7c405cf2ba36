/*
 * Backs a selectable list of red-envelope coupons and marks each row usable or not against a
 * purchase amount and term. The activity passes the amount to the constructor and the term through
 * setCycle, and rows come in through the constructor or change. getView fills the limit cycle,
 * limit money, value and validity range, then compares the parsed limits with money and cycle to
 * pick the ticket_unuse or ticket_used background. Row views are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.hk.rallazo;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.jalnenex.product.redenvelope.ResultRedEnvelopeToCheckEntity1;
import com.hk.goldlc.R;
import com.hk.ui.Lc.ChooseRedEnvelopeActivity;
import com.hk.beldelix.Utils;

import java.util.ArrayList;

public class LLMyChooseRedEnvelopeListAdapter extends BaseAdapter {

	private ChooseRedEnvelopeActivity context;
	ArrayList<ResultRedEnvelopeToCheckEntity1> list;
	int lastTypeCode = 0;
	LayoutInflater myInflater;
	/**
	 * money is fixed at construction, but cycle stays 0 until setCycle is called, so before then
	 * any coupon with a cycle limit above 0 shows as unusable.
	 */
	private int money, cycle;

	/**
	 * This only stores the value, so rows already on screen keep their old background until change
	 * or notifyDataSetChanged redraws them.
	 */
	public void setCycle(int cycle) {
		this.cycle = cycle;
	}

	public LLMyChooseRedEnvelopeListAdapter(
			ChooseRedEnvelopeActivity activity,
			ArrayList<ResultRedEnvelopeToCheckEntity1> sharelist, int money) {

		this.context = activity;
		this.money = money;
		setlist(sharelist);
		myInflater = LayoutInflater.from(activity);

	}

	/**
	 * The caller's list is kept by reference, and null becomes an empty list so getCount returns 0
	 * instead of throwing.
	 */
	public void setlist(
			ArrayList<ResultRedEnvelopeToCheckEntity1> list) {

		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<ResultRedEnvelopeToCheckEntity1>();
		}
	}

	public void change(ArrayList<ResultRedEnvelopeToCheckEntity1> sharelist) {
		this.setlist(sharelist);
		this.notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled view, the layout is inflated once and its child views are cached in the
		// tag, so later calls skip the lookups.
		if (convertView == null) {
			convertView = myInflater.inflate(
					R.layout.ll_activity_my_choosered_list_item, null);
			holder = new ViewHolder();
			holder.layout_bg = (LinearLayout) convertView
					.findViewById(R.id.layout_bg);
			holder.tvDays = (TextView) convertView.findViewById(R.id.tvDays);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ResultRedEnvelopeToCheckEntity1 resultRedEnvelopeToCheckEntity1 = list
				.get(position);

		if (!Utils.isNull(resultRedEnvelopeToCheckEntity1)) {
			Utils.setTextView(holder.tvDays,
					resultRedEnvelopeToCheckEntity1.getLimitCycle(), "≥", null);
			Utils.setTextView(holder.tvPrice,
					resultRedEnvelopeToCheckEntity1.getLimitMoney(), "：≥",
					null);

			Utils.setTextView(holder.tv_money,
					resultRedEnvelopeToCheckEntity1.getValue(), null, null);

			// The time text stays empty unless both times are present; for "a b" and "c d" it
			// keeps the part before the first space of each, giving "a-c".
			String time = "";
			if (!TextUtils.isEmpty(resultRedEnvelopeToCheckEntity1
					.getValidTime())
					&& !TextUtils.isEmpty(resultRedEnvelopeToCheckEntity1
							.getInvalidTime())) {
				try {
					String[] validTimeList = resultRedEnvelopeToCheckEntity1
							.getValidTime().split(" ");
					String[] invalidTimeList = resultRedEnvelopeToCheckEntity1
							.getInvalidTime().split(" ");
					time = validTimeList[0] + "-" + invalidTimeList[0];
				} catch (Exception e) {
					// If splitting throws, the full valid and invalid strings are joined with a
					// dash instead.
					e.printStackTrace();
					time = resultRedEnvelopeToCheckEntity1.getValidTime()
							+ "-"
							+ resultRedEnvelopeToCheckEntity1.getInvalidTime();
				}
			}

			// A limit that cannot be parsed becomes Integer.MAX_VALUE, so with money 5000 and
			// limit "abc", 5000 >= 2147483647 is false.
			int limitMoney = 0;
			try {
				limitMoney = Integer
						.parseInt(resultRedEnvelopeToCheckEntity1.getLimitMoney());
			} catch (Exception e) {
				e.printStackTrace();
				// 无法识别的条件视为不满足
				limitMoney = Integer.MAX_VALUE;
			}

			int limitCycle = 0;
			try {
				limitCycle = Integer
						.parseInt(resultRedEnvelopeToCheckEntity1.getLimitCycle());
			} catch (Exception e) {
				e.printStackTrace();
				// 无法识别的条件视为不满足
				limitCycle = Integer.MAX_VALUE;
			}

			// 金额和期限都满足条件时显示为可用
			if (money >= limitMoney && cycle >= limitCycle) {
				// Example: money 5000, cycle 30, limit money "1000" and limit cycle "60" give 5000
				// >= 1000 but 30 < 60, so the ticket_used background is chosen.
				holder.layout_bg
						.setBackgroundResource(R.drawable.ticket_unuse);
			} else {
				holder.layout_bg.setBackgroundResource(R.drawable.ticket_used);
			}
			Utils.setTextView(holder.tvTime, time, null, null);
			holder.tv_status.setText("抵扣券");
		}

		return convertView;
	}

	class ViewHolder {
		private LinearLayout layout_bg;
		private TextView tv_status, tv_money, tvDays, tvPrice, tvTime;
	}

	/**
	 * Converts dp to pixels with the activity's display metrics, and the int cast drops the
	 * fractional part.
	 */
	private int dipToPixels(int dip) {
		Resources r = context.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				r.getDisplayMetrics());
		return (int) px;
	}
}
