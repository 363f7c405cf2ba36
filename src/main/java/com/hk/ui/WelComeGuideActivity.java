/*
 * Shows the first-run guide as swipeable pages in a ViewPager, built from four inflated layouts. A
 * tap on the last page records that the guide was seen, by writing "isFirstIn" = false to the
 * shared preferences that StartupActivity reads, and then opens the home screen. The page-change
 * listener takes no action.
 */
package com.hk.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hk.draberex.BaseActivity;
import com.hk.goldlc.R;
import com.hk.torranor.ConfigData;

import java.util.ArrayList;

public class WelComeGuideActivity extends BaseActivity {
    ViewPager viewPager;// 定义viewpager对象
    LayoutInflater layoutInflater;
    /**
     * Page order comes from this array; the last entry is the page whose tap leaves the guide.
     */
    Integer[] viewids = new Integer[]{R.layout.guide_page_one,
            R.layout.guide_page_two, R.layout.guide_page_three, R.layout.guide_page_fore};
    ArrayList<View> viewlists = new ArrayList<View>();
    private static final String SHAREDPREFERENCES_NAME = ConfigData.SHAREDPREFERENCES_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        initView();
        ViewPagerAdapter adapter = new ViewPagerAdapter(viewlists);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new OnPageChangeListenerIml());
    }


    // 初始化布局
    private void initView() {
        // Cleared first so a second call doesn't add the pages twice.
        viewlists.clear();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < viewids.length; i++) {
            // Inflated with no parent; the adapter attaches each view to the pager when it is
            // needed.
            View view = layoutInflater.inflate(viewids[i], null);
            viewlists.add(view);
        }
    }

    private void setGuided() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        //存入数据
        editor.putBoolean("isFirstIn", false);
        //提交修改
        editor.commit();
    }

    // 跳转
    public void skipHome() {
        setGuided();
        // 跳转操作
        Intent intent = new Intent(WelComeGuideActivity.this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        finish();
    }

    // viewpager适配器
    class ViewPagerAdapter extends PagerAdapter {
        ArrayList<View> viewlists;

        public ViewPagerAdapter(ArrayList<View> viewlists) {
            this.viewlists = viewlists;
        }

        /**
         * Returns the view itself as the page key, which isViewFromObject matches by identity.
         * With four pages, only position 3 calls skipHome when clicked.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            View view = viewlists.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                // 点击最后一页进入主页面
                @Override
                public void onClick(View v) {
                    if (position == viewlists.size() - 1) {
                        skipHome();
                    }
                }
            });
            ((ViewPager) container).addView(view);
            return viewlists.get(position);
        }

        @Override
        public int getCount() {
            return viewlists != null ? viewlists.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view without discarding it, so the same instance is added again if the
            // page comes back.
            container.removeView(viewlists.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    class OnPageChangeListenerIml implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
