/*
 * Lists POI search results in rows of the poiinfo_item layout. Each row has an icon, name, address
 * and a start button whose tap passes the POI's location to a NavCallBack. The one row chosen by
 * the position field gets a different background color, and AddItem and AddAllItem append results
 * to the adapter's list.
 */
package com.veldanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.navisdk.R;

import java.util.List;

/**
 * 项目名称：dingxinmopaipai 
 */
public class PoiInfoAdapter extends defaultBaseAdapter<PoiInfo> {

	/**
	 * Index of the highlighted row; the starting value -1 matches no row, so every row uses the
	 * normal background.
	 */
	private int position = -1;
	private Context ctx;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * Icons are picked by row position, so the list must hold at most these ten entries.
	 */
	private int[] icon_navs = new int[] { R.drawable.nsdk_drawable_rg_assist_overtakeforbidden, R.drawable.nsdk_drawable_rg_assist_railway,
			R.drawable.nsdk_drawable_rg_assist_rockfall, R.drawable.nsdk_drawable_rg_assist_rockfall_left, R.drawable.nsdk_drawable_rg_assist_rockfall_right,
			R.drawable.nsdk_drawable_rg_assist_slip, R.drawable.nsdk_drawable_rg_assist_trafficlightcamera, R.drawable.nsdk_drawable_rg_assist_tunnel,
			R.drawable.nsdk_drawable_rg_assist_turn_inferry, R.drawable.nsdk_drawable_rg_assist_peccanrycamera };
	private NavCallBack nav;

	public PoiInfoAdapter(Context ctx, NavCallBack nav) {
		super(ctx);
		this.nav = nav;
		this.ctx = ctx;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final PoiInfo info = (PoiInfo) getItem(position);
		
		PoiControl poicontrol = null;
		if (convertView == null) {

			convertView = mInflater.inflate(com.veldanix.dingxinmopaipai.R.layout.poiinfo_item, null);
			poicontrol = new PoiControl();

			poicontrol.iv_poi = (ImageView) convertView.findViewById(com.veldanix.dingxinmopaipai.R.id.iv_poi);
			poicontrol.tv_name = (TextView) convertView.findViewById(com.veldanix.dingxinmopaipai.R.id.tv_name);
			poicontrol.tv_address = (TextView) convertView.findViewById(com.veldanix.dingxinmopaipai.R.id.tv_address);
			poicontrol.tv_nav = (TextView) convertView.findViewById(com.veldanix.dingxinmopaipai.R.id.tv_nav);
			// Attached only when a row is inflated, so it reads the POI from the button's tag
			// instead of capturing the item bound first.
			poicontrol.tv_nav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					nav.navCallBack(((PoiInfo) v.getTag()).location);
				}
			});
			convertView.setTag(poicontrol);

		} else {
			poicontrol = (PoiControl) convertView.getTag();
		}

		// The field has to be named through this, because the parameter position hides it.
		if(this.position!=position)
		{
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.nsdk_color_od_home_card_text));
		}
		else
		{
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.nsdk_color_list_section_color));
		}

		// poiInfo and the tv_nav tag, which its listener reads, are refreshed on every bind.
		poicontrol.poiInfo = info;
		poicontrol.tv_nav.setTag(info);
		
		poicontrol.iv_poi.setImageResource(icon_navs[position]);
		poicontrol.tv_name.setText(info.name);
		poicontrol.tv_address.setText(info.address);
		
		poicontrol.tv_nav.setText("出发");

		return convertView;
	}
	
	public void AddItem(PoiInfo item)
	{
		this.getList().add(item);
	}
	
	public void AddAllItem(List<PoiInfo> items)
	{
		// A null list is ignored and adds nothing.
		if(items != null)
		{
			for (PoiInfo obj : items) {
				this.getList().add(obj);
			}
		}
		
	}
}
