/*
 * Alternate home screen with a welcome panel. When the launching intent has the boolean extra
 * isWelcome set to true, initControl from BaseActivity3 is run with the two side images and the
 * panel; otherwise the panel is hidden. The video and photo rows both start a GetRTPS_AV1 task,
 * differing only in the remote flag and the title. The other rows open fixed activities through
 * jumpActivity. As in MainActivity, a new intent with no action restarts the screen.
 */
package com.veldanix.dingxinmopaipai;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.GetRTPS_AV1;
import com.veldanix.dingxinmopaipai.booklibrary.LibaryIndexActivity;
import com.veldanix.dingxinmopaipai.seek.SeekIndexActivity;
import com.veldanix.dingxinmopaipai.set.SetIndexActivity;
import com.veldanix.dingxinmopaipai.tools.CarLocationActivity;
import com.veldanix.dingxinmopaipai.video.HistroyRecordActivity;
import com.veldanix.dingxinmopaipai.waring.WaringIndexActivity;

import java.net.URL;

@ContentView(R.layout.activity_main2)
public class MainActivity2 extends BaseActivity3 {
	@ViewInject(R.id.ll_welcome)
	private LinearLayout ll_welcome;
	@ViewInject(R.id.img_left)
	private ImageView img_left;
	@ViewInject(R.id.img_right)
	private ImageView img_right;

	@Override
	protected void loadData() {
		// 是否欢迎界面
		if (getIntent().getBooleanExtra("isWelcome", false)) {
			// The two images and the panel must already be injected by ContentView and ViewInject
			// before this runs, since they are passed straight to the base class.
			super.initControl(img_left, img_right, ll_welcome);
		} else {
			// Without the extra, the panel is set to GONE, so it is hidden and takes no space in
			// the layout.
			ll_welcome.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.ll_video, R.id.ll_photo, R.id.ll_localFile,
			R.id.ll_remoteFile, R.id.ll_waring, R.id.ll_info, R.id.ll_set,
			R.id.ll_break })
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		/* 视频 */
		case R.id.ll_video:
			jumpVideo(true, false, res.getString(R.string.video));
			break;
		/* 图片 */
		case R.id.ll_photo:
			// The photo row reuses the stream task with isJumpRemote true and the single-photo
			// title, rather than opening a separate activity.
			jumpVideo(false, true, res.getString(R.string.one_photo));

			break;
		/* 远程文件 */
		case R.id.ll_remoteFile:
			// Remote files open HistroyRecordActivity, while the local-file row below opens the
			// library index instead.
			jumpRemoteFile();
			break;
		/* 本地文件 */
		case R.id.ll_localFile:
			jumpActivity(LibaryIndexActivity.class);
			break;
		/* 报警 */
		case R.id.ll_waring:
			jumpActivity(WaringIndexActivity.class);
			break;
		/* 信息 */
		case R.id.ll_info:
			jumpActivity(SeekIndexActivity.class);
			break;
		/* 设置 */
		case R.id.ll_set:
			jumpActivity(SetIndexActivity.class);
			break;
		/* 断点续传 */
		case R.id.ll_break:
			jumpActivity(CarLocationActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent.getAction() == null) {

			// Same restart as MainActivity: the instance finishes, then a new one starts with an
			// empty intent, so isWelcome is false and the welcome panel stays hidden.
			finish();
			Intent i = new Intent(MainActivity2.this, MainActivity2.class);
			startActivity(i);
		}
	}

	/**
	 * 跳转查询文件
	 * */
	private void jumpRemoteFile() {
		jumpActivity(HistroyRecordActivity.class);
	}

	/**
	 * 跳转视频
	 * 
	 * @param isVideo
	 */
	private void jumpVideo(boolean isVideo, boolean isJumpRemote, String title) {
		GetRTPS_AV1 rtps = new GetRTPS_AV1(MainActivity2.this, isJumpRemote,
				title);
		// The task gets an empty URL array; its constructor arguments are the only values passed
		// to it here.
		rtps.execute(new URL[0]);
	}
}
