/*
 * Fixes the horizontal style and a maximum of 100, so setProgress takes a percent like the one
 * Utils.getProgress returns.
 */
package com.hk.beldelix.lcutils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar of 0..100 percent.
 */
public class IncreaseProgressBar extends ProgressBar {

    public IncreaseProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
