/*
 * Binds history video items into rows of the histroy_record_items layout, recycling each row's
 * RemoteItemHolder through the view tag. The item's download state picks the icons, the divider's
 * visibility and the info text, and a state-1 row takes its time text from the creation time. A
 * file name made of three underscore-separated parts overrides that time text with one parsed from
 * the name. Tapping the state icon deletes the file through ActionFile, but only while the item is
 * in state 1.
 */
package com.veldanix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.video.HistroyRecordActivity;
import com.veldanix.pojo.HistroyVideoItems;
import com.veldanix.utils.StringUtils;

/**
 * 项目名称：dingxinmopaipai 
 * 类名称：HistroyRecordAdapter 
 */
public class HistroyRecordAdapter extends defaultBaseAdapter<HistroyVideoItems>
{
	private HistroyRecordActivity act;
	/**
	 * Receives the delete requests raised by the state icon's click listener.
	 */
	private ActionFile actionFile;
	public HistroyRecordAdapter(HistroyRecordActivity ctx,ActionFile actionFile)
	{
		super(ctx);
		this.act = ctx;
		this.actionFile = actionFile;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final HistroyVideoItems video = (HistroyVideoItems) getItem(position);
		
		RemoteItemHolder holder = null;
		if(convertView == null)
		{
			convertView = mInflater.inflate( R.layout.histroy_record_items, null,false);
			holder = new RemoteItemHolder();
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (RemoteItemHolder) convertView.getTag();
		}
		
		holder.tv_name.setText(video.getName());

		if(video.getDownState() == -2)
		{
			holder.img_logo.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_search_space_horizontal_night);
			holder.tv_downInfo.setText("");
			holder.tv_videoTime.setText("");

			holder.v_line.setVisibility(View.INVISIBLE);
			holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_space_search_night);
		}
		else if(video.getDownState() == 4)
		{ 
			holder.img_logo.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_search_space_horizontal);
			holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_space_search_night);
			holder.v_line.setVisibility(View.VISIBLE);
			holder.tv_downInfo.setText(act.getStrInfo(com.baidu.navisdk.R.string.nsdk_string_route_plan_mod_toll));
			holder.tv_videoTime.setText("");
		}
		else if(video.getDownState() == 1)
		{
			holder.img_logo.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_search_space);
			holder.tv_downInfo.setText(act.getStrInfo(com.baidu.navisdk.R.string.nsdk_string_route_plan_mod_avoid_trafficjam));

			holder.tv_videoTime.setText(StringUtils.getTimeFormat(video.getCreateTime()));
			
			holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_search_space_night);
			
			holder.v_line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30));
			holder.v_line.setVisibility(View.VISIBLE);
		}
		
		holder.img_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is read when the click happens, so an item whose state changed after
				// binding is judged by its current state.
				if(video.getDownState() ==  1)
				{
					actionFile.deleteFile(video);
				}
			}
		});
		
		String fileName = video.getName();
		
		if(fileName != null)
		{
			String[] arrs = fileName.split("_");
			
			if(arrs.length == 3)
			{
				String date = arrs[1];
				String time = arrs[2];
				
				// Requires an 8-character date part and a 10-character time part. The first 6
				// characters of the time are appended, so changeTime receives a 14-character
				// string. The result replaces the time text set above, including the empty text of
				// states -2 and 4, and a parse failure only prints its stack trace.
				if(date != null && date.length() == 8 && time !=null && time.length() == 10)
				{
					date =  date + time.substring(0, time.length()-4);
					
					try {
						holder.tv_videoTime.setText(StringUtils.changeTime(date));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	

		return super.getView(position, convertView, parent);
	}
	
	
	

}
