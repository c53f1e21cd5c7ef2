/*
 * Shows the image file whose path arrives in the "path" intent extra inside a zoomable PhotoView,
 * and closes when the image is tapped. A missing intent or missing path shows a not-found toast
 * and finishes at once.
 */
package com.veldanix.dingxinmopaipai.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.ImageUtil;
import com.veldanix.view.PhotoView;

@ContentView(R.layout.zoom_image_view_activity)
public class ZoomImageViewActivity extends BaseActivity implements IHeader {
	
	@ViewInject(R.id.zv_image) // 缩放图
	private PhotoView zv_image;
	
	/**
	 * Set from the intent in loadData; null means the activity finishes without drawing.
	 */
	private String lastPath; // 照片路径

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, "");
		/**
		 * 获取跳转过来的图片路径，然后显示该图片
		 */
		Intent intent = this.getIntent();
		if(intent==null){
			CustomToast.showCustomToast(this, this.getStrInfo(R.string.file_not_exist));
			this.finish();
		} else {
			this.lastPath = intent.getStringExtra("path");
			if(this.lastPath==null){
				CustomToast.showCustomToast(this, this.getStrInfo(R.string.file_not_exist));
				this.finish();
			} else {
				/**
				 * 1. 解析读取图片，显示图片
				 * 2. 添加点击事件，点击时退出此界面
				 */
				int screenWidth = app.getScreen().getWidth();
				int screenHeight = app.getScreen().getHeidht();
				// The screen width and height are passed with the path so ImageUtil can build the
				// bitmap for this display.
				Bitmap bitmap = ImageUtil.getBitMapInfo(this.lastPath, screenWidth, screenHeight);
				this.zv_image.setImageBitmap(bitmap);
				
				// Tapping the image closes the screen, the same as the header's left button.
				this.zv_image.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						ZoomImageViewActivity.this.finish();
					}
				});
			}
		}		
	}

	@Override
	public void btnLeft() {
		this.finish();
	}

	@Override
	public void btnRight() {
		
	}

	@Override
	public void middenEvent() {
		
	}
}
