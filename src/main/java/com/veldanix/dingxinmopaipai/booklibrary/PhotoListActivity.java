/*
 * Lists the signed-in user's saved photos in a grid and lets the user pick and delete them.
 * onResume reads two folders on a worker thread and hands the combined list to the adapter. The
 * header's right button switches between browsing and a select mode that shows the select-all row
 * and the delete bar. Selection is kept in step in two places: the checked flag on each Photo, and
 * listSelected, whose size setSelected shows in tv_delete.
 */
package com.veldanix.dingxinmopaipai.booklibrary;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.adapter.PhotoListAdapter;
import com.veldanix.base.CBaseThread;
import com.veldanix.base.IRunThread;
import com.veldanix.base.IThreadResult;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.video.IPopupWindowInfo;
import com.veldanix.dingxinmopaipai.video.PopupWindowInfo;
import com.veldanix.pojo.Photo;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.photo_list_activity)
public class PhotoListActivity extends BaseActivity implements IHeader,ISelectedPicture{

	@ViewInject(R.id.gv_data)
	private GridView gv_data;
	@ViewInject(R.id.ll_main)
	private LinearLayout ll_main;
	
	@ViewInject(R.id.rl_all)
	private RelativeLayout rl_all;
	
	@ViewInject(R.id.rl_delete)
	private RelativeLayout rl_delete;
	@ViewInject(R.id.tv_delete)
	public TextView tv_delete;
	
	
	@ViewInject(R.id.img_all)
	private ImageView img_all;
	
	@Override
	public void middenEvent() {
	}
	@Override
	public void btnLeft() {
		finish();
	}
	@Override
	public void btnRight() {
		// The button's label is the mode. While it reads the "choose" text the screen is browsing,
		// so a tap enters select mode; any other label leaves it.
		String strTag=header.tv_right.getText().toString().trim();
		if(getString(R.string.choose).equals(strTag)){
			header.tv_right.setText(getStrInfo(R.string.cancel));
			deleteTag();
		}else{
			header.tv_right.setText(getStrInfo(R.string.choose));
			cancel();
		}
	}
	
	@OnClick({R.id.rl_all,R.id.rl_delete,R.id.img_all})
	public void onClick(View view){
		int id=view.getId();
		switch (id) {
		case R.id.rl_delete:
			deleteInfo();
			break;
			
		case R.id.rl_all:
		case R.id.img_all:
			// img_all's tag holds the select-all state as "0" (off) or "1" (on), flipped together
			// with the icon.
			if(img_all.getTag().toString().equals("0")){
				img_all.setTag("1");
				img_all.setImageResource(R.drawable.reco_ico_choosebg_click);
				setCheckAll(true);
				adapter.setDeleteState(true);
			}else {
				img_all.setTag("0");
				img_all.setImageResource(R.drawable.reco_ico_choosebg);
				setCheckAll(false);
				adapter.setDeleteState(false);
			}
			break;
		default:
			break;
		}
	}
	
	private PopupWindowInfo pop;
	/**
	 * 删除状态
	 */
	private void deleteTag(){
		rl_all.setVisibility(View.VISIBLE);
		tv_delete.setTag("1");
		// Entering select mode clears every checked flag but sets each view-checked flag, so
		// nothing starts out selected.
		setCheckViewAll(false,true);
		setActionVisible(View.VISIBLE);
		adapter.setDeleteState(true);
	}
	
	/**
	 * 取消删除状态
	 */
	private void cancel(){
		setActionVisible(View.GONE);
		rl_all.setVisibility(View.GONE);
		tv_delete.setTag("0");
		setCheckViewAll(false,false);
		// Runs each photo through setSelected with its flag off, so listSelected empties to match.
		setCheckAll(false);
		adapter.setDeleteState(false);
		img_all.setTag("0");
		img_all.setImageResource(R.drawable.reco_ico_choosebg);
	}
	
	/**
	 * 删除文件提示信息
	 */
	private void deleteInfo(){
		// The second popup action runs deleteData, which dismisses the popup itself; the first
		// action only dismisses it.
		pop=new PopupWindowInfo(this, new IPopupWindowInfo() {
			@Override
			public void eventInfo2() {
				deleteData();
			}
			@Override
			public void eventInfo1() {
				pop.dismiss();
			}
		});
		pop.showAtLocation(ll_main, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * 删除操作
	 */
	private void deleteData(){
		if(list!=null){
			// Each selected photo is matched by id, not by reference. The break after the one
			// removal keeps the index loop from skipping elements. The file is deleted by id
			// whether or not a match was found.
			for (Photo obj : listSelected) {
				for (int i = 0; i <list.size(); i++) {
					Photo tempObj=list.get(i);
					if(obj.getId().equals(tempObj.getId())){
						list.remove(tempObj);
						break;
					}
				}
				FileUtil.deleteFile(obj.getId());
			}
			// Resetting the selection and the count leaves the delete bar empty after the list
			// shrinks.
			listSelected=new ArrayList<Photo>();
			tv_delete.setText("");
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			
			pop.dismiss();
		}
		
		if(list==null||list.size()==0){
			rl_all.setVisibility(View.GONE);
		}
	}
	
	private void setCheckViewAll(boolean isChecked,boolean isViewChecked){
		List<Photo> list=getList();
		for (Photo obj : list) {
			obj.setChecked(isChecked);
			obj.setViewChecked(isViewChecked);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Routes every photo through setSelected so listSelected and the count follow the flags; with
	 * 4 photos and isChecked true the count reads "(4)".
	 */
	private void setCheckAll(boolean isChecked){
		List<Photo> list=getList();
		for (Photo obj : list) {
			obj.setChecked(isChecked);
			setSelected(obj);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * 数据列表
	 */
	private List<Photo> list;
	
	/**
	 * Photos picked for deletion, unique by id; a fresh list is made in loadData, in onResume and
	 * after each delete.
	 */
	private List<Photo> listSelected;
	/**
	 * 界面适配器
	 */
	private PhotoListAdapter adapter;
	/**
	 * 资源库
	 */
	private Resources res;
	
	@Override
	protected void loadData() {
		listSelected=new ArrayList<Photo>();
		res=getResources();
		super.loadHeader();
		header.setHeaderInfo(true, true, R.color.header_title, getStrInfo(R.string.photo_list));
		
		header.isDisplayRightText(true, -1, R.color.header_title, getStrInfo(R.string.choose));
		adapter=new PhotoListAdapter(this);
		// The adapter starts on the empty list from getList; readerPicture supplies the real one
		// later.
		adapter.setList(getList());
		gv_data.setAdapter(adapter);
		
		setActionVisible(View.GONE);
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume hides the select-all row, turns off the adapter's delete state, clears the
		// selection and rereads both folders.
		tv_delete.setTag("0");
		rl_all.setVisibility(View.GONE);
		adapter.setDeleteState(false);
		listSelected=new ArrayList<Photo>();
		readerPicture();
	}
	
	
	/**
	 * 读取图片
	 */
	private void readerPicture(){
		CBaseThread baseThread=new CBaseThread(new IRunThread() {
			
			@Override
			public <T> Object RunMethod() {
				// Photos from the user's photo folder come first, followed by those from the
				// download folder.
				List<Photo> listPhoto=FileUtil.getListPhoto(CommonUtils.getPhotoPath(user.getUserID()));
				List<Photo> listDownPhoto=FileUtil.getListPhoto(CommonUtils.getDownVideoPath(user.getUserID()));
				listPhoto.addAll(listDownPhoto);
				return listPhoto;
			}
		}, new IThreadResult() {
			@Override
			public <T> void handleResult(T result) {
				list=(List<Photo>)result;
				// A null or empty result closes the screen.
				if(list==null||list.size()==0){
					finish();
				}else{
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		}, 0, "readerData");
		
		baseThread.start();
	}
	
	/**
	 * 显示或隐藏删除Layout
	 * @param visibility
	 */
	private void setActionVisible(int visibility){
		rl_delete.setVisibility(visibility);
		
		if(visibility==View.VISIBLE){
			// Showing the bar blanks the count in the remark color; setSelected switches to the
			// title color once a count is shown.
			int colors= res.getColor(R.color.lib_action_remark);
			tv_delete.setTextColor(colors);
			tv_delete.setText("");
		}
	}



	public List<Photo> getList() {
		if(this.list==null){
			this.list=new ArrayList<Photo>();
		}
		return list;
	}

	@Override
	public void setSelected(Photo obj) {
		try{
			if(obj.isChecked()){
				for (Photo photo : listSelected) {
					// 已选中时不再更新计数
					if(photo.getId().equals(obj.getId())){
						return;
					}
				}
				listSelected.add(obj);
			}else{
				listSelected.remove(obj);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		tv_delete.setText("("+listSelected.size()+")");
		int colors= res.getColor(R.color.header_title);
		tv_delete.setTextColor(colors);
	}
}
