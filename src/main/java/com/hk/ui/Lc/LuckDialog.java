/*
 * Dialog that shows a remote image and a line of text, with a close icon and a button that opens a
 * stored URL in WebViewActivity. All content is fixed in the constructor, which builds the image
 * options and then calls init to inflate and fill the views.
 */
package com.hk.ui.Lc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk.goldlc.R;
import com.hk.ui.Home.WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示图片和文字的弹窗，点击按钮打开网页
 */
public class LuckDialog extends Dialog implements View.OnClickListener{

	private TextView tvBtn,tvTimes;
	private String url,content,imagePath;
	private DisplayImageOptions mOptions;
	private ImageView closeRight,image_bg;
	private Context context;
	public LuckDialog(Context context,String content,String imagePath,String url) {
		super(context, R.style.Dialog_Tip);
		this.context=context;
		this.url=url;
		this.content=content;
		this.imagePath=imagePath;
		// The luck_bg drawable stands in while the image loads and when imagePath is empty.
		mOptions = new DisplayImageOptions.Builder()
				// 图片加载过程中，显示这张图片，加载完成后显示真实图片
				.showStubImage(R.drawable.luck_bg)
				// 缓存在内存中
				.cacheInMemory(true)
				// 缓存在磁盘中.
				.cacheOnDisk(true)
				// 考虑图片的EXIF信息
				.considerExifParams(true)
				// 图片地址为空时显示这张图片
				.showImageForEmptyUri(R.drawable.luck_bg).build();
		
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_luck, null);
		setContentView(view);
		// Dims the screen behind the dialog to 60%.
		getWindow().getAttributes().dimAmount = 0.6f;

		closeRight=(ImageView) view.findViewById(R.id.close_right);
		tvTimes=(TextView) view.findViewById(R.id.tv_times);
		tvBtn=(TextView) view.findViewById(R.id.tv_btn);
		image_bg=(ImageView) view.findViewById(R.id.image_bg);
		ImageLoader.getInstance().displayImage(imagePath, image_bg, mOptions);
		closeRight.setOnClickListener(this);
		tvBtn.setOnClickListener(this);
		tvTimes.setText(content);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_right:
			dismiss();
			break;
		case R.id.tv_btn:
			//打开网页
			Intent intent=new Intent(context,WebViewActivity.class);
			// The URL goes to WebViewActivity under the same webUrl key that LcFragment uses; the
			// dialog closes right after.
			intent.putExtra("webUrl", url);
			context.startActivity(intent);
			dismiss();
			break;
		default:
			break;
		}
	}
}
