/*
 * Shared base for the app's screens, built on FragmentActivity. onCreate drops the window title,
 * registers the activity with the ConfigApplication instance and stores itself in mContext and
 * mActivity. clickBack optionally hides the soft keyboard, finishes the screen and plays a slide
 * animation, and toasts are routed through CustomToast.
 */
package com.hk.draberex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.hk.torranor.ConfigApplication;
import com.hk.goldlc.R;
import com.hk.tool.CustomToast;

public abstract class BaseActivity extends FragmentActivity {

	protected Context mContext;
	protected Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect before any content is added, so subclasses must
		// call super.onCreate before their own setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ConfigApplication.getInstance().addActivity(this);
		mContext = this;
		mActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	public void clickBack() {
		clickBack(true);
	}

	public void setTextView(TextView tv, Object str, String strPre,
			String strLast) {
		// A null str leaves the text untouched. The checks run one after another and the last
		// matching setText wins: strPre "¥", str 5 and strLast "%" set the text three times,
		// ending at "¥5%".
		if (str != null) {
			if (strPre != null) {
				tv.setText(strPre + str);
			}
			if (strLast != null) {
				tv.setText(str + strLast);
			}
			if (strPre != null && strLast != null) {
				tv.setText(strPre + str + strLast);
			}
			if (strPre == null && strLast == null) {
				tv.setText("" + str);
			}
		}
	}

	public void clickBack(boolean hide) {
		if (hide) {
			hideKeyboard();
		}
		// The transition is set right after finish so the slide animations replace the default
		// exit animation.
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	public void hideKeyboard() {
		InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManger.isActive()) {
			if (getCurrentFocus() != null) {

				if (!inputManger.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)) {
					// forceHideKeyboard returns false here, so this fallback toggle runs only in
					// subclasses that override it.
					if (forceHideKeyboard()) {
						inputManger.toggleSoftInput(
								InputMethodManager.SHOW_IMPLICIT, 0);
					}
				}
			} else {
				// With no focused view the window's own token hides the keyboard.
				inputManger.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
		}
	}

	// 强制隐藏
	protected boolean forceHideKeyboard() {
		return false;
	}

	// Toast
	public void showToast(String str) {
		CustomToast.showToast(getBaseContext(), str, 1000);

	}

	// 取消Toast
	public void toastCancel() {

		CustomToast.toastCancel();
	}

}
