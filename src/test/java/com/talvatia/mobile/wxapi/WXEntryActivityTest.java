/*
 * Builds the payment form activity with Robolectric and checks that it fills in a nine-digit order
 * number. It then fills the merchant, amount and user fields and presses the form's buttons by
 * their labels, reading each outcome from the newest alert dialog. A decimal amount is refused,
 * and a whole amount lets both pay buttons end in the same not-completed message.
 */
package com.talvatia.mobile.wxapi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.hk.goldlc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payment form (opened by nothing in the app, so built directly). */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void formOpensRefusesADecimalAmountAndReachesThePaymentStandIn() {
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// The order number is already there once the activity is set up, and the pattern asks for
		// exactly nine digits, so an empty or longer value fails.
		assertTrue(field(wx, R.id.mchntorderid).getText().toString().matches("\\d{9}"));
		field(wx, R.id.mchntCd).setText("0001");
		field(wx, R.id.amout).setText("1.5");
		field(wx, R.id.mchnt_cd).setText("u1");
		// 1.5 holds a decimal point, so the amount check refuses it and a dialog shows the amount
		// error.
		button(wx, "支付").performClick();
		assertEquals("请输入正确的金额", shownMessage());

		// Only the amount changes here; the merchant and user fields keep the values set above.
		field(wx, R.id.amout).setText("100");
		button(wx, "支付").performClick();
		assertEquals("支付未完成", shownMessage());
		button(wx, "微信支付").performClick();
		assertEquals("支付未完成", shownMessage());
	}

	private static EditText field(WXEntryActivity wx, int id) {
		return (EditText) wx.findViewById(id);
	}

	private static Button button(WXEntryActivity wx, String label) {
		// Buttons are looked up among the siblings of the mchntCd field, so a button that does not
		// sit directly in that same parent is never found and the lookup throws.
		ViewGroup form = (ViewGroup) wx.findViewById(R.id.mchntCd).getParent();
		for (int i = 0; i < form.getChildCount(); i++) {
			View child = form.getChildAt(i);
			if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
				return (Button) child;
			}
		}
		throw new AssertionError("no button " + label);
	}

	private static String shownMessage() {
		// The message is read from the newest dialog Robolectric has recorded, which is how each
		// assertion sees the result of the click before it.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
