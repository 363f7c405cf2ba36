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

public class PopupWindowCenterToSetPwdSuccess extends PopupWindow {

    private View mMenuView;
    public RelativeLayout rltGo;
    public TextView tvYuyueType;

    public PopupWindowCenterToSetPwdSuccess(Activity context, View.OnClickListener itemOnClick, String content) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_center_to_set_paypwd, null);
        rltGo = (RelativeLayout) mMenuView.findViewById(R.id.rltGo);
        tvYuyueType = (TextView) mMenuView.findViewById(R.id.tvYuyueType);
        // 设置按钮监听
        rltGo.setOnClickListener(itemOnClick);
        Utils.setTextView(tvYuyueType, content, null, null);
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
        // mMenuView1添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int heightTop = mMenuView.findViewById(R.id.pop_layout).getTop();
                int heightBottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < heightTop || y > heightBottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

}
