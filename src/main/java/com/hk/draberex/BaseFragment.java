/*
 * An abstract base whose fragments each name their page and set TextViews using
 * Utils.setTextView's rules for null values.
 */
package com.hk.draberex;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.hk.beldelix.Utils;

/**
 * Base for the home screen's tabs.
 */
public abstract class BaseFragment extends Fragment {

	protected abstract String getPageName();

	public void setTextView(TextView tv, Object str, String strPre, String strLast) {
		Utils.setTextView(tv, str, strPre, strLast);
	}
}
