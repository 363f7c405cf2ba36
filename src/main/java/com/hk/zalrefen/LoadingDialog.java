package com.hk.zalrefen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.hk.goldlc.R;

public class LoadingDialog extends Dialog {

    private Context context = null;
    private TextView message;
    private int layoutId;

    public LoadingDialog(Context context, int theme, int resId) {
        super(context, theme);
        this.context = context;
        this.layoutId = resId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // message_loading
        message = (TextView) this.findViewById(R.id.message_loading);

    }

    public void setText(String text) {
        message.setText(text);
    }
}
