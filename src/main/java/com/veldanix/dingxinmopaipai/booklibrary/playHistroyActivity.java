/*
 * Plays one entry of the phone's play history, passed in the launching Intent as a serialized
 * HistroyVideo under "obj". loadData reads it and hands its id, together with the title, subtitle,
 * package-info and video views, to the base class's initPlayControl before starting playback. The
 * toolbar buttons close the screen, share the video or delete it. onConfigurationChanged switches
 * between a full-screen landscape layout and a 16:9 portrait layout sized from the screen width
 * saved in loadData.
 */
package com.veldanix.dingxinmopaipai.booklibrary;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.CustomVideoView;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.BasePlayVideoActivity;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.ShareUtil;

//用户手机历史播放记录
@ContentView(R.layout.play_histroy_activity)
public class playHistroyActivity extends BasePlayVideoActivity {
	
	private HistroyVideo videoObj;
	
	@ViewInject(R.id.vv_video)
	private CustomVideoView vv_video;//视频播放
	
	@ViewInject(R.id.rr_top)
	private RelativeLayout rr_top;//top内容
	
	@ViewInject(R.id.rr_bottom)
	private RelativeLayout rr_bottom;//bottom内容
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;//标题
	
	@ViewInject(R.id.tv_packageInfo)
	private TextView tv_packageInfo;//包含内容
	
	@ViewInject(R.id.tv_samlltitle)
	private TextView tv_samlltitle;//描述信息
	
	/**
	 * Screen width in pixels, read once in loadData and reused by the portrait layout to derive a
	 * 16:9 video height.
	 */
	int width;
	
	@Override
	protected void loadData() {
		width=app.getScreen().getWidth();
		Intent intent = getIntent();
		if(intent!=null)
		{
			// The "obj" extra must hold a HistroyVideo; any other Serializable type fails this
			// cast with a ClassCastException.
			videoObj=(HistroyVideo) intent.getSerializableExtra("obj");
		}
		if(videoObj==null)
		{
			CustomToast.showCustomToast(this, getStrInfo(R.string.lib_video_mark));
		}else{
			String strPath=videoObj.getId();
			// A null id and an empty id both show the same toast, and playback is never started.
			if(strPath==null || "".equals(strPath))
			{
				CustomToast.showCustomToast(this, getStrInfo(R.string.lib_video_mark));
			}else{
				initPlayControl(strPath, tv_title, tv_samlltitle, tv_packageInfo, vv_video);
				// Runs only after initPlayControl has been given the id and the views it plays
				// into.
				playVideo(0);
			}
		}
	}
	
	@OnClick({R.id.tv_left,R.id.img_delete,R.id.img_share})
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.img_share:
			// Sharing is skipped when no video was loaded, so a missing extra does not reach
			// ShareUtil.
			if(videoObj!=null){
				ShareUtil.shareVideo(videoObj.getId(), this);
			}
			break;
		case R.id.img_delete:
			// deleteInfo is not defined in this class and comes from the base activity.
			deleteInfo();
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//横屏和竖屏的设置
		if(newConfig.orientation ==Configuration.ORIENTATION_LANDSCAPE){
			// In landscape the top bar is made transparent so it sits over the full-screen video,
			// and the bottom panel is removed from the layout.
			rr_top.setBackgroundColor(Color.parseColor("#00ffffff"));
			rr_bottom.setVisibility(View.GONE);
			// MATCH_PARENT in both directions plus alignment to all four parent edges makes the
			// video fill the parent.
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			vv_video.setLayoutParams(layoutParams);
			
		}else if(newConfig.orientation ==Configuration.ORIENTATION_PORTRAIT){
			rr_top.setBackgroundResource(R.drawable.top_back);
			rr_bottom.setVisibility(View.VISIBLE);
			// The height is the width times 9/16 in integer arithmetic: 1080 gives 1080*9/16 =
			// 607, with 607.5 truncated. Orientations other than landscape and portrait leave the
			// layout as it was.
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(width, (width*9/16));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			vv_video.setLayoutParams(lp);
		}
	}
}
