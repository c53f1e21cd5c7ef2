/*
 * Holds the views of one video row as HistroyRecordAdapter uses it. ViewUtils.inject fills each
 * annotated field from the inflated layout by its id, after which the holder travels with the row
 * in its tag.
 */
package com.veldanix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 项目名称：dingxinmopaipai 
 * 类名称：RemoteItemHolder
 */
public class RemoteItemHolder
{
	@ViewInject(com.veldanix.dingxinmopaipai.R.id.img_state)
	public ImageView img_state;
	
	@ViewInject(com.veldanix.dingxinmopaipai.R.id.ll_progress)
	public LinearLayout ll_progress;
	
	@ViewInject(com.veldanix.dingxinmopaipai.R.id.rl_view)
	public RelativeLayout rl_view;
	
	@ViewInject(com.veldanix.dingxinmopaipai.R.id.img_logo)
	public ImageView img_logo;
	
	@ViewInject(com.veldanix.dingxinmopaipai.R.id.ll_view)
	public LinearLayout ll_view;
	
	@ViewInject(com.veldanix.dingxinmopaipai.R.id.v_line)
	public View v_line;
	
	//包大小
	@ViewInject(com.veldanix.dingxinmopaipai.R.id.tv_packageInfo)
	public TextView tv_packageInfo;
	
	//名称
	@ViewInject(com.veldanix.dingxinmopaipai.R.id.tv_name)
	public TextView tv_name;
	
	@ViewInject(com.veldanix.dingxinmopaipai.R.id.tv_downInfo)
	public TextView tv_downInfo;
	
	//持续时间
	@ViewInject(com.veldanix.dingxinmopaipai.R.id.tv_duration)
	public TextView tv_duration;
	
	//视频时间
	@ViewInject(com.veldanix.dingxinmopaipai.R.id.tv_videoTime)
	public TextView tv_videoTime;
	
	/**
	 * view and index carry no annotation, so injection leaves them at null and -1 until other code
	 * sets them.
	 */
	public View view;
	//当前所在的索引
	public int index = -1;
	
	
	

}
