/*
 * Home screen whose layout rows open other screens. The video row starts a GetRTPS_AV1 task, built
 * with this activity, a remote flag of false and the localized video title. The photo, warning,
 * settings, resume-transfer and SD rows each pass a fixed activity class to jumpActivity. A new
 * intent that arrives with no action ends this instance and starts a fresh one. loadData is empty,
 * so nothing is fetched when the screen loads.
 */
package com.veldanix.dingxinmopaipai;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.GetRTPS_AV1;
import com.veldanix.dingxinmopaipai.booklibrary.LibaryIndexActivity2;
import com.veldanix.dingxinmopaipai.set.SetIndexActivity;
import com.veldanix.dingxinmopaipai.tools.CarLocationActivity;
import com.veldanix.dingxinmopaipai.video.HistroyRecordActivity;
import com.veldanix.dingxinmopaipai.waring.WaringIndexActivity;

import java.net.URL;

@ContentView(R.layout.main_activity)
public class MainActivity extends BaseActivity {

	@ViewInject(R.id.tv_video)
	private TextView tv_video;

	@Override
	protected void loadData() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only an intent without an action triggers the restart; an intent that carries any action
		// is ignored here.
		if (intent.getAction() == null) {

			// The current instance is finished before its replacement is started, so the new
			// screen is built from scratch with an empty intent.
			finish();
			Intent i = new Intent(MainActivity.this, MainActivity.class);
			startActivity(i);
		}
	}

	@OnClick({ R.id.ll_video, R.id.ll_photo, R.id.ll_waring, R.id.ll_set,
			R.id.ll_break, R.id.ll_sd })
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		/* 视频 */
		case R.id.ll_video:
			jumpVideo(true, false, res.getString(R.string.video));
			break;
		/* 图片 */
		case R.id.ll_photo:
			// The photo row opens the local library screen and does not start a stream task.
			jumpActivity(LibaryIndexActivity2.class);
			break;
		/* 报警 */
		case R.id.ll_waring:
			jumpActivity(WaringIndexActivity.class);
			break;
		/* 设置 */
		case R.id.ll_set:
			jumpActivity(SetIndexActivity.class);
			break;
		/* 断点续传 */
		case R.id.ll_break:
			jumpActivity(CarLocationActivity.class);
			break;
		/* SD卡 */
		case R.id.ll_sd:
			jumpActivity(HistroyRecordActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转视频
	 * 
	 * @param isVideo
	 */
	private void jumpVideo(boolean isVideo, boolean isJumpRemote, String title) {
		// Only the context, the remote flag and the title are passed to the task's constructor.
		GetRTPS_AV1 rtps = new GetRTPS_AV1(MainActivity.this, isJumpRemote,
				title);
		// The task is started with an empty URL array, so its constructor arguments are the only
		// values given to it here.
		rtps.execute(new URL[0]);
	}
}
