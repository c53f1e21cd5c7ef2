/*
 * Binds VideoFolder items to list rows: each row shows the folder name, and tapping it hands that
 * folder to the owning VideoFileFolderActivity, which opens HistroyRecordActivity with it. Row
 * views are reused through an ItemHolder kept in the view tag, whose fields xUtils fills from the
 * layout ids.
 */
package com.veldanix.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.video.HistroyRecordActivity;
import com.veldanix.dingxinmopaipai.video.VideoFileFolderActivity;
import com.veldanix.pojo.VideoFolder;

public class VideoFileFolderAdapter extends defaultBaseAdapter<VideoFolder> {
	/**
	 * Kept as the concrete activity type rather than a plain context because the click handler
	 * calls its jumpActivity.
	 */
	private VideoFileFolderActivity act;
	public VideoFileFolderAdapter(VideoFileFolderActivity act) {
		super(act);
		this.act=act;
		
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ItemHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.video_file_folder_items, null,
					false);
			holder = new ItemHolder();
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}
		
		// Final so the listener below captures this position's folder; a recycled row gets a new
		// listener on every bind, so it opens its current folder.
		final VideoFolder obj = (VideoFolder) getItem(position);
		holder.tv_info.setText(obj.getFolder());
		holder.ll_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("obj", obj);
				act.jumpActivity(bundle, HistroyRecordActivity.class);
			}
		});
		
		return super.getView(position, view, parent);
	}

	private class ItemHolder {
		@ViewInject(R.id.ll_view)
		private LinearLayout ll_view;
		@ViewInject(R.id.tv_info)
		private TextView tv_info;
		
		
	}
	
}
