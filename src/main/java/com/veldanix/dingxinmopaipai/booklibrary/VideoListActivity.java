/*
 * Lists the user's recorded and downloaded videos in a grid, with select-and-delete handling like
 * the photo list. onResume empties list and starts two separate worker-thread reads, one per
 * folder, each with its own progress dialog. videoDataMerge makes the first non-empty result the
 * list and appends the other, so entry order depends on which read returns first. Selection is
 * held both as the checked flag on each HistroyVideo and in listSelected, whose size setSelected
 * shows in tv_delete. A confirmation popup comes before deleteFile.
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
import com.veldanix.adapter.VideoListAdapter;
import com.veldanix.base.CBaseThread;
import com.veldanix.base.CustomProgressDialog;
import com.veldanix.base.IRunThread;
import com.veldanix.base.IThreadResult;
import com.veldanix.base.LogMgr;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.video.DeletePopupWindow;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.video_list_activity)
public class VideoListActivity extends BaseActivity implements IHeader,ISelectedCell{

	
	@ViewInject(R.id.lv_data)
	private GridView lv_data;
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
	public void btnLeft() {
		finish();
	}
	
	@Override
	public void btnRight() {
		String strTag=header.tv_right.getText().toString().trim();
		// The label is the mode. While it reads the "choose" text a tap enters select mode and
		// relabels the button to cancel; any other label leaves select mode.
		if(getString(R.string.choose).equals(strTag)){
			header.tv_right.setText(getStrInfo(R.string.cancel));
			deleteTag();
		}else{
			header.tv_right.setText(getStrInfo(R.string.choose));
			cancelInfo();
		}
	}
	
	/**
	 * 全选,取消和删除
	 * @param view
	 */
	@OnClick({R.id.rl_all,R.id.rl_delete,R.id.img_all})
	public void onClick(View view){
		int id=view.getId();
		switch (id) {
		case R.id.rl_delete:
			deleteInfo();
			break;
		case R.id.rl_all:
		case R.id.img_all:
			// img_all's tag stores the select-all state as "0" or "1", flipped with its icon on
			// each tap.
			if(img_all.getTag().toString().equals("0")){
				img_all.setTag("1");
				img_all.setImageResource(R.drawable.reco_ico_choosebg_click);
				setCheckAll(true);
			}else {
				img_all.setTag("0");
				img_all.setImageResource(R.drawable.reco_ico_choosebg);
				setCheckAll(false);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 删除状态
	 */
	private void deleteTag(){
		rl_all.setVisibility(View.VISIBLE);
		tv_delete.setTag("1");
		// Entering select mode only turns on each video's view flag; checked flags keep whatever
		// they held.
		setCheckViewAll(true);
		setActionVisible(View.VISIBLE);
		adapter.setDeleteState(true);
	}
	
	
	/**
	 * 取消按钮
	 */
	private void cancelInfo(){
		setActionVisible(View.GONE);
		rl_all.setVisibility(View.GONE);
		rl_delete.setTag("0");
		setCheckViewAll(false);
		// setCheckAll(false) unchecks every video and, through setSelected, drops each from
		// listSelected, so the count matches.
		setCheckAll(false);
		img_all.setTag("0");
		adapter.setDeleteState(false);
		img_all.setImageResource(R.drawable.reco_ico_choosebg);
	}
	
	
	
	private DeletePopupWindow pop;
	/**
	 * 删除文件提示信息
	 */
	private void deleteInfo(){
		// The popup's single listener runs deleteFile and then dismisses.
		pop=new DeletePopupWindow(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteFile();
				pop.dismiss();
			}
		});
        pop.showAtLocation(ll_main, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	
	
	/**
	 * 删除操作
	 */
	private void deleteFile(){
		if(list!=null){
			// Each selected video is matched to the list by id, and the break stops the index loop
			// right after its one removal. The file is deleted by id even when no entry matched.
			for (HistroyVideo obj : listSelected) {
				for (int i = 0; i <list.size(); i++) {
					HistroyVideo tempObj=list.get(i);
					if(obj.getId().equals(tempObj.getId())){
						list.remove(tempObj);
						break;
					}
				}
				FileUtil.deleteFile(obj.getId());
			}
			listSelected=new ArrayList<HistroyVideo>();
			tv_delete.setText("");
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			
			pop.dismiss();
		}
		
		// With no videos left, the select-all row is hidden.
		if(list==null||list.size()==0){
			rl_all.setVisibility(View.GONE);
		}
	}
	
	private void setCheckViewAll(boolean isViewChecked){
		List<HistroyVideo> list=getList();
		for (HistroyVideo obj : list) {
			obj.setViewChecked(isViewChecked);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void setCheckAll(boolean isChecked){
		List<HistroyVideo> list=getList();
		for (HistroyVideo obj : list) {
			obj.setChecked(isChecked);
			// Calling setSelected per item keeps listSelected and the count text in step with the
			// flags.
			setSelected(obj);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 数据列表
	 */
	private List<HistroyVideo> list;
	
	/**
	 * Videos picked for deletion, unique by id; a fresh list is made in loadData, in onResume and
	 * after each delete.
	 */
	private List<HistroyVideo> listSelected;
	/**
	 * 界面适配器
	 */
	private VideoListAdapter adapter;
	/**
	 * 资源库
	 */
	private Resources res;
	@Override
	public void middenEvent() {
	}
	@Override
	protected void loadData() {
		res=getResources();
		listSelected=new ArrayList<HistroyVideo>();
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, getStrInfo(R.string.video_list));
		initInfo();
		// The adapter receives the grid view as well as the activity.
		adapter=new VideoListAdapter(this,lv_data);
		adapter.setList(getList());
		lv_data.setAdapter(adapter);
	}
	
	
	private void initInfo(){
		header.isDisplayRightText(true, -1, R.color.header_title, getStrInfo(R.string.choose));
		setActionVisible(View.GONE);
		rl_all.setVisibility(View.GONE);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		initInfo();
		adapter.setDeleteState(false);
		// The empty list lets whichever read finishes first replace it wholesale in
		// videoDataMerge.
		list=new ArrayList<HistroyVideo>();
		listSelected=new ArrayList<HistroyVideo>();
		readeVideo(CommonUtils.getVideoPath(user.getUserID()));
		readeVideo(CommonUtils.getDownVideoPath(user.getUserID()));
	}
	
	
	private void readeVideo(final String strPath){
		// Each read shows its own dialog, closed in the finally block so it goes away even when
		// merging throws.
		final CustomProgressDialog dialog=new CustomProgressDialog();
		dialog.show(this);
		CBaseThread baseThread=new CBaseThread(new IRunThread() {
			
			@Override
			public <T> List<HistroyVideo> RunMethod() {
				return FileUtil.getListHistroyVideo(strPath);
			}
		}/**跟新UI操作*/,new IThreadResult(){

			@Override
			public <T> void handleResult(T result) {
				try{
					// A failed cast or merge is logged under "readeVideo" rather than thrown.
					videoDataMerge((List<HistroyVideo>) result);
				}catch(Exception ex){
					LogMgr.ex("readeVideo", ex);
				}finally{
					dialog.close();
				}
			}}, 
			0, 
			"readerVideoData");
		baseThread.start();
	}
	
	private List<HistroyVideo> getListVideo() {
		if(list==null){
			list=new ArrayList<HistroyVideo>();
		}
		return list;
	}
	/**
	 * 数据融合
	 * @param templistVideo
	 */
	private void videoDataMerge(List<HistroyVideo> templistVideo){
		// Example: the first read returns 2 videos while list is empty, so list becomes that
		// returned list itself. The second read returns 3, which are appended for 5 in all. A null
		// result while list is empty leaves list null until getList creates an empty one below.
		if(list==null||list.size()==0){
			list=templistVideo;
		}else{
			if(templistVideo!=null){
				for (HistroyVideo obj : templistVideo) {
					getListVideo().add(obj);
				}
			}
		}
		
		adapter.setList(getList());
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 显示或隐藏删除Layout
	 * @param visibility
	 */
	private void setActionVisible(int visibility){
		rl_delete.setVisibility(visibility);
		
		if(visibility==View.VISIBLE){
			// Showing the bar blanks the count in the remark color; setSelected switches to the
			// title color once a count exists.
			int colors= res.getColor(R.color.lib_action_remark);
			tv_delete.setTextColor(colors);
			tv_delete.setText("");
		}
		
		
	}
	
	public List<HistroyVideo> getList() {
		if(this.list==null){
			this.list=new ArrayList<HistroyVideo>();
		}
		return list;
	}


	@Override
	public void setSelected(HistroyVideo video) {
		try{
			if(video.isChecked()){
				for (HistroyVideo temp : listSelected) {
					// 已选中时不再更新计数
					if(temp.getId().equals(video.getId())){
						return;
					}
				}
				listSelected.add(video);
			}else{
				listSelected.remove(video);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		tv_delete.setText("("+listSelected.size()+")");
		int colors= res.getColor(R.color.header_title);
		tv_delete.setTextColor(colors);
	}
}
