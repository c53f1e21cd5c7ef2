/*
 * Binds warning records to list rows showing type, content and time, and picks each row's
 * background by warning type. Rows are reused through an ItemHolder kept in the view tag and
 * filled by xUtils injection.
 */
package com.veldanix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.WaringInfo;

public class WaringIndexAdapter extends defaultBaseAdapter<WaringInfo> {

	public WaringIndexAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ItemHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.waring_index_items, null, false);
			holder = new ItemHolder();
			ViewUtils.inject(holder,view);
			view.setTag(holder);
		}else{
			holder = (ItemHolder) view.getTag();
		}
		WaringInfo obj=(WaringInfo) getItem(position);
		// Only the exact collision-alarm type string gets the first background; any other type
		// gets the second, including null, since calling equals on the literal accepts null.
		if ("碰撞报警".equals(obj.getWarmType())) {
			holder.ll_items.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_branch_left);
		}else {
			holder.ll_items.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s);
		}
		// On every bind the row is made non-focusable and disabled, its long-click listener is
		// removed and any pending long press is cancelled, so recycled rows are reset the same
		// way.
		view.setFocusable(false);
		view.setEnabled(false);
		view.setOnLongClickListener(null);
		view.cancelLongPress();
		holder.tv_type.setText(obj.getWarmType());
		holder.tv_content.setText(obj.getContent());
		holder.tv_time.setText(obj.getCreatedTime());
		
		return super.getView(position, view, parent);
	}
	
	private class ItemHolder{
		@ViewInject(R.id.img_logo)
		private ImageView img_logo;
		@ViewInject(R.id.tv_type)
		private TextView tv_type;
		@ViewInject(R.id.tv_content)
		private TextView tv_content;
		@ViewInject(R.id.tv_time)
		private TextView tv_time;
		@ViewInject(R.id.ll_items)
		private LinearLayout ll_items;
		
	}
	
}
