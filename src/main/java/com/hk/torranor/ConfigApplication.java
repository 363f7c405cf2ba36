package com.hk.torranor;

import android.app.Activity;
import android.app.Application;

import com.hk.beldelix.lcutils.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's application: sets up preferences and the image loader, and keeps every screen so exit()
 * can close them all.
 */
public class ConfigApplication extends Application {

	private static ConfigApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static ConfigApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PreferencesUtil.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 退出程序：关闭所有已登记的页面
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
