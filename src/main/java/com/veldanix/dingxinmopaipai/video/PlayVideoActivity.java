/*
 * Plays a local MP4 using the player setup of BasePlayVideoActivity. The file is the intent's
 * path, or, without one, the file FileUtil.getMaxFile picks from the user's video folder. A
 * missing file shows a toast and closes the screen. The buttons go back to the video list, close,
 * share the file or delete it.
 */
package com.veldanix.dingxinmopaipai.video;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.CustomVideoView;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.BasePlayVideoActivity;
import com.veldanix.dingxinmopaipai.booklibrary.VideoListActivity;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.ShareUtil;

/**
 * 播放本地视频
 *
 */
@ContentView(R.layout.play_video_activity)
public class PlayVideoActivity extends BasePlayVideoActivity {
	@ViewInject(R.id.tv_title)
	private TextView     tv_title;
	@ViewInject(R.id.vv_video)
	private CustomVideoView vv_video;
	@ViewInject(R.id.tv_packageInfo)
	private	TextView		tv_packageInfo;
	@ViewInject(R.id.tv_samlltitle)
	private	TextView		tv_samlltitle;
	@ViewInject(R.id.sb_process)
	private SeekBar    sb_process;
	@ViewInject(R.id.tv_startTime)
	private TextView      tv_startTime;
	@ViewInject(R.id.tv_endTime)
	private TextView      tv_endTime;
	private String strPath;

	@Override
	protected void loadData() {
		this.loadFile();
	} 
	
	private void loadFile(){
		Intent intent = getIntent();
		if(intent != null){
			String strTemp = intent.getStringExtra("strPath");
			if(strTemp == null){
				strPath = FileUtil.getMaxFile(CommonUtils.getVideoPath(user.getUserID()),".mp4");
			}else{
				// The extra is a path without an extension; ".mp4" is added here.
				strPath = strTemp + ".mp4";
			}        
		}
		
		// strPath stays null when there is no intent, so that case also falls to the toast and
		// finish.
		if(strPath != null && !strPath.equals("") && FileUtil.isFileExists(strPath)){
			// Sets up the shared player with this screen's views, then starts playback at position
			// 0.
			initPlayControl(strPath,tv_title,tv_samlltitle,tv_packageInfo, vv_video);
			playVideo(0);
		}else{
			CustomToast.showCustomToast(this, this.getStrInfo(R.string.lib_video_mark)); 
			finish();
		}
	}

	@OnClick({R.id.tv_left,R.id.img_left,R.id.img_left_prev,R.id.img_share,R.id.img_delete})
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.img_left:
		case R.id.img_left_prev:	
			this.jumpActivity(VideoListActivity.class);
			break;
		case R.id.tv_left:
			finish();
			break;	
		case R.id.img_share:
			// Shares the resolved path, which already ends in ".mp4".
			ShareUtil.shareVideo(strPath, this);
			break;
		case R.id.img_delete:
			this.deleteInfo();
			break;
		}
	}
}
