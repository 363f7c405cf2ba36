package com.hk.zalrefen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.goldlc.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private OnOclickDismiss onOclickDismiss;

    public void setOnOclickDismiss(PermissionDialog.OnOclickDismiss onOclickDismiss) {
        this.onOclickDismiss = onOclickDismiss;
    }

    public PermissionDialog(Context context, int theme) {
        super(context, theme);
    }

    public TextView vTitle;
    public TextView vButton1;
    public TextView vButton2;
    public ImageView vImg;
    public TextView vMessage;
    public LinearLayout dialog_background;
    public LinearLayout dialog_line;
    private View vDivider;

    public PermissionDialog(Context context) {
        this(context, R.style.Dialog);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_message);

        vTitle = (TextView) findViewById(R.id.dialog_title);
        vButton1 = (TextView) findViewById(R.id.dialog_button1);
        vButton2 = (TextView) findViewById(R.id.dialog_button2);
        vImg = (ImageView) findViewById(R.id.dialog_image);
        vMessage = (TextView) findViewById(R.id.dialog_message);
        vDivider = findViewById(R.id.dialog_divider);
        dialog_background = (LinearLayout) findViewById(R.id.dialog_background);
        dialog_line = (LinearLayout) findViewById(R.id.dialog_line);

        vButton1.setOnClickListener(this);
        vButton2.setOnClickListener(this);
    }

    public void setButton1(String msg, int color, View.OnClickListener onClickListener) {
        vButton1.setText(msg);
        vButton1.setTextColor(color);
        if (onClickListener != null)
            vButton1.setOnClickListener(onClickListener);
    }

    public void setButton2(String msg, View.OnClickListener onClickListener) {
        vButton2.setText(msg);
        vButton1.setBackgroundResource(R.drawable.dialog_corner_left);
        vDivider.setVisibility(View.VISIBLE);
        vButton2.setVisibility(View.VISIBLE);

        if (onClickListener != null)
            vButton2.setOnClickListener(onClickListener);
    }

    public void setContent(String msg) {
        vMessage.setText(msg);
    }

    public void setContent(Spanned spanned) {
        vMessage.setText(spanned);
    }

    public void setImage(int imgResource) {
        vImg.setImageResource(imgResource);
        vImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        vTitle.setText(title);
    }

    public void setTitle(CharSequence title, int color, int size) {
        vTitle.setText(title);
        vTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        vTitle.setTextColor(color);
        vTitle.setTextSize(size);
    }

    public void setContent(String content, int color, int size) {
        vMessage.setText(content);
        vMessage.setTextColor(color);
        vMessage.setTextSize(size);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onOclickDismiss != null) {
            onOclickDismiss.onClick();
        }
    }

    public interface OnOclickDismiss {
        void onClick();
    }
}
