/*
 * Shows the user's photos one per page in a ViewPager, opening at the index passed in the intent.
 * loadData binds an empty list and starts a worker-thread read of two folders. The result handler
 * drops entries whose file is gone, builds a clickable ImageView for each and positions the pager.
 * onPageSelected records the shown photo in lastObj, which sharing uses; deleting works on the
 * pager's current item and rebinds the adapter.
 */
package com.veldanix.dingxinmopaipai.booklibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.adapter.PhotoPreviewAdatper;
import com.veldanix.base.CBaseThread;
import com.veldanix.base.IRunThread;
import com.veldanix.base.IThreadResult;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.photo.ZoomImageViewActivity;
import com.veldanix.dingxinmopaipai.video.IPopupWindowInfo;
import com.veldanix.dingxinmopaipai.video.PopupWindowInfo;
import com.veldanix.pojo.Photo;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.ShareUtil;
import com.veldanix.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片预览
 */
@ContentView(R.layout.lib_phto_preview_activity)
public class PhotoPreviewActivity extends BaseActivity implements OnPageChangeListener{

	
	
	@ViewInject(R.id.tv_samlltitle)
	private TextView tv_samlltitle;
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	@ViewInject(R.id.vp_info)
	private ViewPager vp_info;

	
	
	/**
	 * 上一次选中的图片
	 */
	private Photo lastObj;
	/**
	 * 预览适配器
	 */
	private PhotoPreviewAdatper adapter;
	
	
	@Override
	protected void loadData() {
		Intent intent=getIntent();
		if(intent!=null){
			// Falls back to page 0 when the intent carries no "position" extra.
			position=intent.getIntExtra("position", 0);
		}
		
		adapter=new PhotoPreviewAdatper(this, getList());
		vp_info.setAdapter(adapter);
		vp_info.setOnPageChangeListener(this);
		
		readerPicture();
	}
	private int position;
	private List<Photo> list;
	/**
	 * 读取图片
	 */
	private void readerPicture(){
		CBaseThread baseThread=new CBaseThread(new IRunThread() {
			
			@Override
			public <T> Object RunMethod() {
				List<Photo> listPhoto=FileUtil.getListPhoto(CommonUtils.getPhotoPath(user.getUserID()));
				List<Photo> listDownPhoto=FileUtil.getListPhoto(CommonUtils.getDownVideoPath(user.getUserID()));
				listPhoto.addAll(listDownPhoto);
				return listPhoto;
			}
		}, new IThreadResult() {
			@Override
			public <T> void handleResult(T result) {
				list=(List<Photo>)result;
				if(list!=null&&list.size()!=0){
					// An iterator lets entries with missing files be removed while the list is
					// walked.
					Iterator<Photo> iterator=list.iterator();
					while (iterator.hasNext()) {
						final Photo obj=iterator.next();
						//此处判断文件是否存在
						if(!FileUtil.isFileExists(obj.getId())){
							iterator.remove();
							continue;
						}
						ImageView img=new ImageView(PhotoPreviewActivity.this);
						img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping a page opens the zoom screen with the file path under
								// the "path" key.
								Bundle bundle=new Bundle();
								bundle.putString("path", obj.getId());
								jumpActivity(bundle, ZoomImageViewActivity.class);
							}
						});
						// The bitmap is loaded into the view by file path, and the view is stored
						// on the Photo.
						bitmapUtils.display(img, obj.getId());
						obj.setImg(img);
					}
					
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					
					
					// No file left closes the screen. A position at or past the end shows the first
					// page. onPageSelected is called directly so the titles are set even when the
					// pager is already on that page and reports no change.
					if(list.size()==0){
						finish();
					}else if(list.size()<=position){
						vp_info.setCurrentItem(0);
						lastObj=list.get(0);
						onPageSelected(0);
					}else{
						vp_info.setCurrentItem(position);
						lastObj=list.get(position);
						onPageSelected(position);
					}
				}
			}
		}, 0, "readerData");
		
		baseThread.start();
	}
	
	public List<Photo> getList() {
		if(this.list==null){
			this.list=new ArrayList<Photo>();
		}
		return list;
	}
	

	@OnClick({R.id.tv_left,R.id.img_share,R.id.img_delete})
	public void onClick(View view){
		int id=view.getId();
		switch (id) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.img_share:
			shareInfo();
			break;
		case R.id.img_delete:
			deleteInfo();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * 分享信息
	 */
	private void shareInfo(){
		// Shares the file of the page that onPageSelected last recorded, once there is one.
		if(lastObj!=null){
			ShareUtil.sharePicture(lastObj.getId(),this);
		}
	}
	
	private PopupWindowInfo pop;
	/**
	 * 删除图片
	 */
	private void deleteInfo(){
		pop=new PopupWindowInfo(this, new IPopupWindowInfo() {
			@Override
			public void eventInfo2() {
				deleteFile();
			}
			@Override
			public void eventInfo1() {
				pop.dismiss();
			}
		});
		// The confirmation popup is anchored to the bottom centre of the R.id.main view. Its
		// second action deletes and its first only dismisses.
		pop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void deleteFile(){
		if(list!=null&&list.size()>0){
			// The photo to delete comes from the pager's current item rather than from lastObj, so
			// it is always the page on screen.
			lastObj=list.get(vp_info.getCurrentItem());
			FileUtil.deleteFile(lastObj.getId());
			
			list.remove(lastObj);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			
			// Setting the adapter again rebuilds the pages after the removal. onPageSelected then
			// refreshes the titles for whatever index the pager now reports.
			vp_info.setAdapter(adapter);
			onPageSelected(vp_info.getCurrentItem());
		}
		
		// Removing the last photo closes the screen.
		if(list.size()==0){
			finish();
		}
		pop.dismiss();
		
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// An index past the end is ignored, leaving the titles and lastObj unchanged.
		if(list!=null&&list.size()-1>=position){
			lastObj=list.get(position);
			if(lastObj.getId()!=null){
				// Both titles come from the file name: tv_title shows it as is, and tv_samlltitle
				// shows the time text StringUtils derives from it.
				String fileName=StringUtils.getFileName(lastObj.getId());
				String timeFromat= StringUtils.getTimeFormat(fileName);
				tv_samlltitle.setText(timeFromat);
				tv_title.setText(fileName);
			}
		}
	}
}
