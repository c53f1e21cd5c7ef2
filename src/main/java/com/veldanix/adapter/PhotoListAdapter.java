/*
 * Shows photos in rows of the photo_list_items layout, loading each image through the activity's
 * bitmapUtils at a third of the screen width. A state icon, visible only when the photo's
 * isViewChecked is true, shows and toggles its checked flag. Tapping the image toggles the same
 * flag while delete state is on; otherwise it opens PhotoPreviewActivity at that position. Every
 * toggle is reported to the activity through ISelectedPicture.
 */
package com.veldanix.adapter;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.booklibrary.ISelectedPicture;
import com.veldanix.dingxinmopaipai.booklibrary.PhotoListActivity;
import com.veldanix.dingxinmopaipai.booklibrary.PhotoPreviewActivity;
import com.veldanix.pojo.Photo;

/**
 * 项目名称：dingxinmopaipai 
 * 类名称：PhotoListAdapter
 */
public class PhotoListAdapter extends defaultBaseAdapter<Photo> {
	private PhotoListActivity act;
	private ISelectedPicture selectedPicture;
	/**
	 * Screen width divided by 3 and passed as the size for each image load; for example, 1080
	 * pixels gives 360.
	 */
	private int width;
	private boolean isDeleteState;
	
	public PhotoListAdapter(PhotoListActivity ctx) {
		super(ctx);
		this.act = ctx;
		this.selectedPicture = ctx;
		
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels / 3;
	}
	
	/**
	 * Switches what a tap on the image does. Rows already bound follow the new state on their next
	 * tap, because the listener reads the field at that moment.
	 */
	public void setDeleteState(boolean isDeleteState) {
		this.isDeleteState = isDeleteState;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderItems holder;
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.photo_list_items, null,false);
			holder = new HolderItems();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HolderItems) convertView.getTag();
		}
		
		final Photo obj = (Photo) getItem(position);
		
		act.bitmapUtils.display(holder.img_data, obj.getId(),null, null, width);
		holder.img_state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView imgState = (ImageView) v;
				
				// Flips the flag and the icon together so the icon matches isChecked, then reports
				// the item whatever its new state.
				if(!obj.isChecked())
				{
					imgState.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left_back);
					obj.setChecked(true);
				}
				else
				{
					imgState.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left);
					obj.setChecked(false);
				}
				selectedPicture.setSelected(obj);
		
			}
		});
		
		holder.img_data.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(isDeleteState)
				{

					if(!obj.isChecked())
					{
						holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left_back);
						obj.setChecked(true);
					}
					else
					{
						holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left);
						obj.setChecked(false);
					}
					selectedPicture.setSelected(obj);
				}
				else
				{
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					jumpActivity(bundle,PhotoPreviewActivity.class);
				}
				
			}
		});
		
		//查看是否为选择状态
		if(!obj.isViewChecked())
		{
			holder.img_state.setVisibility(View.GONE);
		}
		else
		{
			holder.img_state.setVisibility(View.VISIBLE);
			
			// The icon is reset from isChecked on every bind, since a recycled row may still show
			// another photo's state.
			if(obj.isChecked())
			{
				holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left_back);
			}
			else
			{
				holder.img_state.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left);
			}
		}


		return super.getView(position, convertView, parent);
	}
	
	public class HolderItems
	{
		@ViewInject(R.id.img_data)
		ImageView img_data;
		@ViewInject(R.id.img_state)
		ImageView img_state;
	}

}
