/*
 * Starts or resumes the download of one remote recording and redraws its list row as the download
 * reports back. judgeDownType reads the node's down state: resumable or failed states start a
 * download, and state 1 goes to playWindow. downData builds the URL and runs a DownVideoFile task,
 * whose callback passes the updated FileNode to handleResult to repaint the holder's text, icons
 * and progress line. The width field is written by downData and read by handleResult, so one
 * progress width is shared by every row.
 */
package com.veldanix.business;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.navisdk.R;
import com.veldanix.adapter.RemoteItemHolder;
import com.veldanix.base.DownVideoFile;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileNode;
import com.veldanix.dingxinmopaipai.video.HistroyRecordActivity;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.FileUtil;

import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class RemoteHistroyRecordBusiness {
	/**
	 * Pixel width of the progress container, used as the full length of the progress line; one
	 * field serves all rows, so it holds the width measured when the most recent download started.
	 */
	private int width;
	private HistroyRecordActivity act;
	public RemoteHistroyRecordBusiness(HistroyRecordActivity act){
		this.act=act;
	}
	/**
	 * 功能说明：根据下载状态开始下载或播放
	*/
	public void judgeDownType(final RemoteItemHolder holder,final FileNode obj){
		// States 5, 3, 2, 0, -1 and -2 start a download, and 1 goes to playWindow; any other
		// state, including the 7 set below, does nothing, so a second tap on a running row cannot
		// start a second download.
		switch(obj.getDownState()){
		case 5:
		case 3:
		case 2:
		case 0:
		case -1:
		case -2:
			// Tag "1" marks the row as busy; handleResult puts "0" back when the download ends in
			// a non-progress state.
			holder.img_state.setTag("1");
			holder.tv_downInfo.setText(act.getStrInfo(R.string.nsdk_string_route_plan_toll_road));
			obj.setDownState(7);
			holder.v_line.setVisibility(View.VISIBLE);
			downData(obj,holder);
			break;
		case 1:
			playWindow(obj);
			break;
		}
	}
	private void playWindow(FileNode obj) {
	}
	/**
	 * 功能说明：下载视频文件
	*/
	private void downData(final FileNode video,final RemoteItemHolder holder){
		// Measured here rather than in handleResult because the callback only needs the full width
		// to scale the current percentage.
		width=holder.ll_progress.getMeasuredWidth();
		// No separator is added between mIp and mName, so any slash must already be part of mName.
		final String url="http://"+act.mIp+video.mName;
		DownVideoFile down=new DownVideoFile(act,new DownVideoFile.ICallBackResult() {
			@Override
			public void responseResult(FileNode obj) {
				handleResult(obj,holder);
			}
		},url,video,act.app.getLocalWIFI().getUserName(),act.app.getLocalWIFI().getUserPassword());
		// Each download gets its own new cached thread pool; 0 is the single parameter handed to
		// the task.
		down.executeOnExecutor(Executors.newCachedThreadPool(),0);
	}
	private void handleResult(FileNode obj,RemoteItemHolder holder){
		// States 0, 2 and -1 show the same text and icons; 3 and 5 differ from them only in the
		// text; all of them reset the tag to "0" and hide the progress line.
		switch(obj.getDownState()){
		case 0:
			holder.tv_downInfo.setText(act.getStrInfo(R.string.nsdk_string_nav_node_company));
			holder.img_state.setTag("0");
			holder.img_logo.setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal_night);
			holder.v_line.setVisibility(View.INVISIBLE);
			holder.img_state.setImageResource(R.drawable.nsdk_drawable_rg_ic_space_search_night);
			break;
		case 2:
			holder.tv_downInfo.setText(act.getStrInfo(R.string.nsdk_string_nav_node_company));
			holder.img_state.setTag("0");
			holder.img_logo.setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal_night);
			holder.v_line.setVisibility(View.INVISIBLE);
			holder.img_state.setImageResource(R.drawable.nsdk_drawable_rg_ic_space_search_night);
			break;
		case 3:
			holder.tv_downInfo.setText(act.getStrInfo(R.string.nsdk_string_cruise_locate_begin));
			holder.img_state.setTag("0");
			holder.img_logo.setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal_night);
			holder.v_line.setVisibility(View.INVISIBLE);
			holder.img_state.setImageResource(R.drawable.nsdk_drawable_rg_ic_space_search_night);
			break;
		case 4:
		// States 4 and 1 both size the progress line to percent times width; for example a percent
		// of 0.4 and a width of 500 give a 200-pixel line.
		case 1:
			holder.img_state.setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_night);
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) holder.v_line.getLayoutParams();
			params.width=(int)(obj.getPercent()*width);
			holder.v_line.setLayoutParams(params);
			if(obj.getDownState()==1){
				holder.img_logo.setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space);
				// Keeps the text after the last "/", so "/DCIM/a.mp4" gives "a.mp4"; with no "/"
				// lastIndexOf returns -1 and the whole name is kept.
				String filename=obj.mName.substring(obj.mName.lastIndexOf("/")+1);
				obj.setFilePath(CommonUtils.getDownVideoPath(act.user.getUserID())+"/"+filename);
				holder.tv_downInfo.setText(act.getStrInfo(R.string.nsdk_string_route_plan_mod_avoid_trafficjam));
			}else if(obj.getDownState()==4){
				holder.img_logo.setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal);
				holder.tv_downInfo.setText(act.getStrInfo(R.string.nsdk_string_route_plan_mod_toll));
			}
			// A size of zero or less clears the text, so a reused holder does not keep showing an
			// earlier file's size.
			if(obj.getPackageInfo()>0){
				holder.tv_packageInfo.setText(FileUtil.bytes2kb(obj.getPackageInfo()));
			}else{
				holder.tv_packageInfo.setText("");
			}
			break;
		case 5:
			holder.tv_downInfo.setText(act.getStrInfo(R.string.nsdk_string_route_plan_map_point));
			holder.img_state.setTag("0");
			holder.img_logo.setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal_night);
			holder.v_line.setVisibility(View.INVISIBLE);
			holder.img_state.setImageResource(R.drawable.nsdk_drawable_rg_ic_space_search_night);
			break;
		case -1:
			holder.tv_downInfo.setText(act.getStrInfo(R.string.nsdk_string_nav_node_company));
			holder.img_state.setTag("0");
			holder.img_logo.setImageResource(R.drawable.nsdk_drawable_rg_ic_search_space_horizontal_night);
			holder.v_line.setVisibility(View.INVISIBLE);
			holder.img_state.setImageResource(R.drawable.nsdk_drawable_rg_ic_space_search_night);
			break;
		}
		
	}
}
