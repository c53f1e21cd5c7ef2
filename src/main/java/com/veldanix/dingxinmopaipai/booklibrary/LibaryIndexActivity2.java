/*
 * A lighter album summary screen that shows only the photo and video counts from local folders. On
 * every resume it clears both lists and starts background reads: one for photos, merging the photo
 * folder with the downloaded-video folder, and two for videos, which are merged as they finish.
 * Each callback updates its list and label. Tapping a panel opens the photo or video list, or
 * shows a toast when that list is empty.
 */
package com.veldanix.dingxinmopaipai.booklibrary;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.CBaseThread;
import com.veldanix.base.CustomProgressDialog;
import com.veldanix.base.IRunThread;
import com.veldanix.base.IThreadResult;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.pojo.Photo;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 录库
 */
@ContentView(R.layout.libary_index_activity2) 
public class LibaryIndexActivity2 extends BaseActivity implements IHeader {

	@ViewInject(R.id.rl_photoinfo) private RelativeLayout rl_photoinfo;
	@ViewInject(R.id.rl_videoinfo) private RelativeLayout rl_videoinfo;
	@ViewInject(R.id.tv_photo) private TextView tv_photo;
	@ViewInject(R.id.tv_video) private TextView tv_video;
	
	
	private List<Photo> listPhoto;
	private List<HistroyVideo> listVideo;
	/**
	 * Each panel opens its list screen only when its list is non-empty; before the reads finish,
	 * the toast is shown.
	 */
	@OnClick({R.id.rl_video,R.id.rl_photo})
	public void onClick(View view) {

		int id = view.getId();
		switch (id) {
		case R.id.rl_video:
			if ((listVideo == null || listVideo.size() == 0) ) {
				CustomToast.showCustomToast(LibaryIndexActivity2.this, getStrInfo(R.string.lib_video_mark));
			} else {
				jumpActivity(VideoListActivity.class);
			}
			break;
		case R.id.rl_photo:
			if ((listPhoto == null || listPhoto.size() == 0) ) {
				CustomToast.showCustomToast(LibaryIndexActivity2.this, getStrInfo(R.string.lib_photo_mark));
			} else {
				jumpActivity(PhotoListActivity.class);
			}
			break;

		default:
			break;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		loadDataInfo();
		
		
	}
	/**
	 * Unlike the other summary screen, this does not request user data and draws no progress bar.
	 */
	private void loadDataInfo() {

		listPhoto = new ArrayList<Photo>();
		listVideo = new ArrayList<HistroyVideo>();
		readerPicture();
		readeVideo(CommonUtils.getVideoPath(user.getUserID()));
		readeVideo(CommonUtils.getDownVideoPath(user.getUserID()));
	}
	
	private void readeVideo(final String strPath) {

		// One dialog is shown per folder read and closed by that read's callback.
		final CustomProgressDialog dialog = new CustomProgressDialog();
		dialog.show(this);
		final CBaseThread baseThread = new CBaseThread(new IRunThread() {
			@Override
			public <T> List<HistroyVideo> RunMethod() {
				return FileUtil.getListHistroyVideo(strPath);
			}
		}, new IThreadResult() {

			@Override
			public <T> void handleResult(T result) {
				dialog.close();
				videoDataMerge((List<HistroyVideo>) result);
			}
		}, 0, "readerVideoData");
		baseThread.start();

	}

	
	/**
	 * 得到图片
	 */
	private void readerPicture() {

		final CBaseThread baseThread = new CBaseThread(new IRunThread() {
			@Override
			public <T> Object RunMethod() {
				// Photos are collected from the photo folder and the downloaded-video folder on
				// the worker thread and returned as one list.
				List<Photo> listPhoto = FileUtil.getListPhoto(CommonUtils.getPhotoPath(user.getUserID()));
				listPhoto.addAll(FileUtil.getListPhoto(CommonUtils.getDownVideoPath(user.getUserID())));
				return listPhoto;
			}
		}, new IThreadResult() {
			@Override
			public <T> void handleResult(T result) {
				listPhoto = (List<Photo>) result;
				int  count = 0;
				if (listPhoto != null) {
					count = listPhoto.size();
				}
				tv_photo.setText(count + getStrInfo(R.string.lib_photo_cell));
				
			}
		}, 0, "readerData");
		baseThread.start();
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

	@Override
	protected void loadData() {
		super.loadHeader();
	
		
		header.setHeaderInfo(true, false, R.color.header_title, getStrInfo(R.string.album)); 
		
		// Drawable alpha ranges 0–255, so 100 leaves the panel backgrounds about 39% opaque.
		rl_photoinfo.getBackground().setAlpha(100);
		rl_videoinfo.getBackground().setAlpha(100);
	}

	/**
	 * 合并视频数据
	 * @param templistVideo
	 */
	private void videoDataMerge(List<HistroyVideo> templistVideo) {
		// 合并视频数据
		if (listVideo == null || listVideo.size() == 0) {
			// The first result replaces the empty list and later ones are appended, so the label
			// shows the sum of both folders once both reads finish.
			listVideo = templistVideo;
		} else {
			if (templistVideo != null) {
				for (HistroyVideo obj : templistVideo) {
					this.getListVideo().add(obj);
				}
			}
		}

		int count = 0;
		if (listVideo != null) {
			count = listVideo.size();
		}
		
		tv_video.setText(count + getStrInfo(R.string.lib_video_cell));
	}	
	

	/**
	 * Creates the list on first use so that appending never hits null.
	 */
	private List<HistroyVideo> getListVideo(){
		
		if (listVideo == null) {
			listVideo = new ArrayList<HistroyVideo>();
		}
		
		return listVideo;
	}

}
