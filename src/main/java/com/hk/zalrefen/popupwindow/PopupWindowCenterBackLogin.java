package com.hk.zalrefen.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk.goldlc.R;
import com.hk.beldelix.Utils;

public class PopupWindowCenterBackLogin extends PopupWindow {

    private View mMenuView;
    public RelativeLayout rltGo;
    public RelativeLayout rltCancel;
    public TextView tvYuyueType;
    public TextView tvYuyueContent;
    public TextView btnGo;
    public TextView btnCancel;

    public PopupWindowCenterBackLogin(Activity context, View.OnClickListener itemOnClick, String content) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_center_back_login, null);
        rltGo = (RelativeLayout) mMenuView.findViewById(R.id.rltGo);
        rltCancel = (RelativeLayout) mMenuView.findViewById(R.id.rltCancel);
        tvYuyueType = (TextView) mMenuView.findViewById(R.id.tvYuyueType);
        tvYuyueContent = (TextView) mMenuView.findViewById(R.id.tvYuyueContent);
        btnGo = (TextView) mMenuView.findViewById(R.id.btnGo);
        btnCancel = (TextView) mMenuView.findViewById(R.id.btnCancel);
        Utils.setTextView(tvYuyueContent, content, null, null);

        // 设置按钮监听
        rltGo.setOnClickListener(itemOnClick);
        rltCancel.setOnClickListener(itemOnClick);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 消费所有触摸事件，点击选择框外面不会关闭弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int heightTop = mMenuView.findViewById(R.id.pop_layout).getTop();
                int heightBottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && y >= heightTop && y > heightBottom) {
                }
                return true;
            }
        });

    }

}
