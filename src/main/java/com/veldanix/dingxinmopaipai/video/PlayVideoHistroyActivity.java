/*
 * Plays one recorded video passed as a HistroyVideo under "obj", choosing the source from its
 * download state. State 1 plays the copy in the user's download folder named after the video.
 * State -2 plays the video's id as the path, and any other state shows a toast and closes. A
 * missing intent or object only shows a toast, and the share button shares the id.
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
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.ShareUtil;

/**
 * 
 * 描述：播放历史视频文件（已下载的本地文件或未下载的原路径）
 */
@ContentView(R.layout.play_video_histroy_activity)
public class PlayVideoHistroyActivity extends BasePlayVideoActivity {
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
	private HistroyVideo  lastObj;
	@Override
	protected void loadData() {
		Intent intent = this.getIntent();
		// Without an intent or an object the screen shows a toast but stays open with nothing
		// playing.
		if(intent == null){
			CustomToast.showCustomToast(this, this.getStrInfo(R.string.file_not_exist));
		}else{
			lastObj = (HistroyVideo) intent.getSerializableExtra("obj");
			if(lastObj == null){
				CustomToast.showCustomToast(this, this.getStrInfo(R.string.file_not_exist));
			}else{
				String strPath = null;
				if(lastObj.getDownState() == 1){
					// A name of "a.mp4" gives the user's download folder followed by "/a.mp4".
					strPath = CommonUtils.getDownVideoPath(user.getUserID()) + "/" + lastObj.getName();
				}else if(lastObj.getDownState() == -2){
					strPath = lastObj.getId();//未下载时直接使用原路径播放
				}else{
					CustomToast.showCustomToast(this, this.getStrInfo(R.string.player_exception));
					this.finish();
					return;
				}
				// Sets up the shared player with this screen's views, then starts playback at
				// position 0.
				initPlayControl(strPath,tv_title,tv_samlltitle,tv_packageInfo, vv_video);
				playVideo(0);
			}
		}
	}
	
	 @OnClick({ R.id.tv_left, R.id.img_share })
	  public void onClick(View view) {
	    int id = view.getId();
	    switch (id) {
	    case R.id.tv_left:
	     finish();
	     break;
	    case R.id.img_share:
	    	// Shares the id in every case, even when the copy playing is the downloaded file.
	    	ShareUtil.shareVideo(lastObj.getId(), this);
		    break;
		 default:
		 break;
	   }
	 }

	

	
}
