/*
 * Binds language choices to rows of the language_items layout, showing each name with one of two
 * icons depending on whether its state is 0, and forwards a row tap to the owning activity through
 * its ILanguage interface.
 */
package com.veldanix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.set.ILanguage;
import com.veldanix.dingxinmopaipai.set.LanguageActivity;
import com.veldanix.pojo.LanguagePojo;

/**
 * 项目名称：dingxinmopaipai 
 * 类名称：LanguageAdapter
 */
public class LanguageAdapter extends defaultBaseAdapter<LanguagePojo>{

	private LanguageActivity act;
	private ILanguage language;
	public LanguageAdapter(LanguageActivity ctx) {
		super(ctx);
		this.act = ctx;
		// The same activity is also kept as ILanguage so a row tap can call checkItem on it.
		this.language = ctx;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		controlItems control = null;
		if(convertView == null)
		{
			control = new controlItems();
			convertView = mInflater.inflate(R.layout.language_items, null, false);
			control.ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);
			control.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			control.img_info = (ImageView) convertView.findViewById(R.id.img_info);
			convertView.setTag(control);
		}
		else
		{
			control = (controlItems) convertView.getTag();
		}
		
		final LanguagePojo obj = (LanguagePojo) getItem(position);
		control.tv_info.setText(obj.getName());
	
		if(obj.getState() == 0)
		{
			control.img_info.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left);
		}
		else
		{
			control.img_info.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left_back);
		}
		
		// The listener is replaced on every bind, so a recycled row reports the item it currently
		// shows.
		control.ll_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				language.checkItem(obj);
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the three views looked up once per inflated row and stored in that row's tag.
	 */
	private class controlItems
	{
		LinearLayout ll_info;
		TextView tv_info;
		ImageView img_info;
	}

}
