/*
 * Forces its height to its width times zoomSize while zoomSize is positive; at zoomSize 0, the
 * default, it measures like a plain FrameLayout.
 */
package com.hk.zalrefen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose height is its width times the zoom size.
 */
public class ZoomImageFrameLayout extends FrameLayout {

    private float zoomSize;

    public ZoomImageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomSize(float zoomSize) {
        // requestLayout makes onMeasure run again with the new ratio.
        this.zoomSize = zoomSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (zoomSize > 0) {
            // A width of 400 with zoomSize 0.5 gives an exact height of 200; a fractional product
            // is truncated.
            int height = (int) (View.MeasureSpec.getSize(widthMeasureSpec) * zoomSize);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
