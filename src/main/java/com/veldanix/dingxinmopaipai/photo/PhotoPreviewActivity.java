/*
 * Previews one photo file. The path comes from the "path" extra or, if that is absent, from
 * FileUtil.getMaxFile over the user's photo folder with "png". When the file exists, its name,
 * last-modified time and bitmap are shown; otherwise a toast appears and the activity closes.
 * Clicks open the photo list, close the screen, share, delete after confirmation in a
 * PopupWindowInfo, or open ZoomImageViewActivity with the same path.
 */
package com.veldanix.dingxinmopaipai.photo;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.booklibrary.PhotoListActivity;
import com.veldanix.dingxinmopaipai.video.IPopupWindowInfo;
import com.veldanix.dingxinmopaipai.video.PopupWindowInfo;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.ShareUtil;
import com.veldanix.utils.StringUtils;

import java.io.File;

/**
 * 图片预览
 */
@ContentView(R.layout.photo_preview_activity)
public class PhotoPreviewActivity extends BaseActivity {
	
	/**
	 * Path of the shown photo, shared by the share, delete and zoom handlers.
	 */
	private String lastPath;
	
	//xml
	@ViewInject(R.id.img_data)
	private ImageView img_data;//内容
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;//标题
	
	@ViewInject(R.id.tv_samlltitle)
	private TextView tv_samlltitle;//副标题
	
	@ViewInject(R.id.ll_main)
	private LinearLayout ll_main;//父容器
	
	PopupWindowInfo pop =null;
	
	@Override
	protected void loadData() {
		//获取这个图片path路径
		lastPath=getIntent().getStringExtra("path");
		if(lastPath==null){
			lastPath=FileUtil.getMaxFile(CommonUtils.getPhotoPath(user.getUserID()),"png");
		}
		//实例化bitmap
		if(lastPath!=null){
			File file=FileUtil.getFileInfo(lastPath);
			// A null File and a path that does not exist both lead to the same toast and finish.
			if(file!=null && file.exists())
			{
				
				String fileName=StringUtils.getFileName(lastPath);
				tv_title.setText(fileName);
				// The subtitle is formatted from the file's last-modified time in milliseconds.
				tv_samlltitle.setText(StringUtils.getTimeFormat(file.lastModified()));
				bitmapUtils.display(img_data, lastPath,new DefaultBitmapLoadCallBack());
			}else{
				CustomToast.showCustomToast(this, getStrInfo(R.string.photo_no_exits));
				// finish only schedules the close; loadData still returns normally.
				this.finish();
			}
		}else{
			CustomToast.showCustomToast(this, getStrInfo(R.string.photo_no_exits));
			this.finish();
		}
	}
	
	//事件处理
	@OnClick({R.id.img_left_prev,R.id.img_left,R.id.tv_left,R.id.img_delete,R.id.img_share,R.id.img_data})
	public void onClick(View v) {
		switch(v.getId()) {
		// Both back arrows open PhotoListActivity without finishing this activity.
		case R.id.img_left:
		case R.id.img_left_prev:
			jumpActivity(PhotoListActivity.class);
			break;
		case R.id.tv_left:
			this.finish();
			break;
		case R.id.img_share:
			ShareUtil.sharePicture(lastPath, this);
			break;
		case R.id.img_delete:
			deleteInfo();
			break;
		case R.id.img_data:
			Bundle bundle=new Bundle();
			bundle.putString("path", lastPath);
			jumpActivity(bundle, ZoomImageViewActivity.class );//放大缩小
			break;
		}
	}
	
	/**
	 * 删除文件
	 */
	private void deleteInfo() {
		// pop is kept in a field so the anonymous callback can dismiss it. eventInfo2 deletes the
		// file and closes the preview, and eventInfo1 only dismisses the pop-up.
		pop=new PopupWindowInfo(this,new IPopupWindowInfo(){

			@Override
			public void eventInfo2() {
				FileUtil.deleteFile(lastPath);
				PhotoPreviewActivity.this.finish();
			}

			@Override
			public void eventInfo1() {
				pop.dismiss();
			}
		});
		// Anchored to the root layout and shown at bottom center with no offset.
		pop.showAtLocation(ll_main, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
