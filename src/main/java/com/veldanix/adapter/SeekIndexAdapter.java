/*
 * Shows Information entries in rows of the seek_index_items layout with title, time, content and a
 * logo image loaded by file name through the activity's bitmapUtils. Tapping a row opens
 * SeekIndexDetailActivity with the entry put into the Bundle as a Serializable under the key obj.
 */
package com.veldanix.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.seek.SeekIndexActivity;
import com.veldanix.dingxinmopaipai.seek.SeekIndexDetailActivity;
import com.veldanix.pojo.Information;

/**
 * 项目名称：dingxinmopaipai 
 * 类名称：SeekIndexAdapter
 */
public class SeekIndexAdapter extends defaultBaseAdapter<Information> {

	private SeekIndexActivity act;
	public SeekIndexAdapter(SeekIndexActivity ctx) {
		super(ctx);
		this.act = ctx;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.seek_index_items, null,false);
			holder = new ItemHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemHolder) convertView.getTag();
		}
		
		final Information obj = (Information) getItem(position);
		
		// The listener is replaced on every bind, so a recycled row opens the entry it currently
		// shows; obj is final so the listener can capture it.
		holder.ll_items.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("obj", obj);
				act.jumpActivity(bundle, SeekIndexDetailActivity.class);
				
			}
		});

		holder.tv_content.setText(obj.getContent());
		holder.tv_title.setText(obj.getTitle());
		holder.tv_time.setText(obj.getCreatedTime());
		act.bitmapUtils.display(holder.img_logo, obj.getFileName());

		// The bound row is passed on to the base class's getView, and its result is returned.
		return super.getView(position, convertView, parent);
	}

	private class ItemHolder {

		@ViewInject(R.id.img_logo)
		private ImageView img_logo;
		@ViewInject(R.id.tv_title)
		private TextView tv_title;
		@ViewInject(R.id.tv_time)
		private TextView tv_time;
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
		@ViewInject(R.id.ll_items)
		private LinearLayout ll_items;

	}

}
