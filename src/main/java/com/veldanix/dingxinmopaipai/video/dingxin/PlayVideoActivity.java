/*
 * A screen that only sets the video playback layout when its base class calls loadData.
 */
package com.veldanix.dingxinmopaipai.video.dingxin;

import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.R;

/**
 * 视频播放
 *
 */
public class PlayVideoActivity extends BaseActivity {

	@Override
	protected void loadData() {
		setContentView(R.layout.play_videofile_activity);
		
	}

}
