/*
 * Binds MainItem entries, each a picture resource and a title, into rows of the main_items layout,
 * caching the looked-up views in a holder kept on the row tag.
 */
package com.veldanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.MainItem;

/**
 * 项目名称：dingxinmopaipai 
 * 类名称：MainAdapter
 */
public class MainAdapter extends defaultBaseAdapter<MainItem>
{
	public MainAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ControlItems control = null;
		if(convertView == null)
		{
			 convertView = mInflater.inflate(R.layout.main_items, null, false);
			 control = new ControlItems();
			 // ViewUtils fills the holder's annotated fields from the inflated row, so
			 // ControlItems needs no findViewById calls.
			 ViewUtils.inject(control, convertView);
			 convertView.setTag(control);
		}
		else
		{
			control = (ControlItems) convertView.getTag();
		}
		
		MainItem obj = (MainItem) getItem(position);
		
		control.img_pic.setImageResource(obj.getPicId());
		control.tv_title.setText(obj.getTitle());
		
		// The bound row is passed on to the base class's getView, and its result is returned.
		return super.getView(position, convertView, parent);
	}
	
	private class ControlItems
	{
		@ViewInject(R.id.img_pic)
		private ImageView img_pic;
		@ViewInject(R.id.tv_title)
		private TextView tv_title;
	}

}
