/*
 * Shows the signed-in user's monthly photo counts as three bars and captions, and lets the user
 * trigger a remote snapshot or open the video and last-photo screens. loadData sizes the chart
 * container and then draws the bars from the current user through setInfo, so contentHeight must
 * be set before any bar height is computed. A snapshot runs in this order: the middle button opens
 * a confirm popup, sendPhotoCommand plays a shutter sound and posts the command, and a successful
 * reply is saved and redrawn through setInfo. Both routes to the video screen first ask
 * JudgeLocalNetWork for the network type and only navigate on the local result.
 */
package com.veldanix.dingxinmopaipai.photo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.HttpPostThread;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.IScanInfo;
import com.veldanix.dingxinmopaipai.baseVideoInfo.JudgeLocalNetWork;
import com.veldanix.dingxinmopaipai.baseVideoInfo.NetWorkFlag;
import com.veldanix.dingxinmopaipai.video.VideoIndexActivity;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.photo_remote_activity)
public class PhotoRemoteActivity extends BaseActivity implements  IHeader {
	@ViewInject(R.id.tv_Finished) //拍摄完成
	private TextView tv_Finished;
	@ViewInject(R.id.tv_unFinished) //未拍摄完成
	private TextView tv_unFinished;
	@ViewInject(R.id.tv_overPhoto) //本月超拍
	private TextView tv_overPhoto;
	
	@ViewInject(R.id.tv_Finished_remark) // 完成数量备注
	private TextView tv_Finished_remark;
	@ViewInject(R.id.tv_unFinished_remark) // 未完成备注
	private TextView tv_unFinished_remark;
	@ViewInject(R.id.tv_overPhoto_reark) // 超拍数量备注
	private TextView tv_overPhoto_reark;
	@ViewInject(R.id.img_midden) // 快拍按钮
	private ImageView img_midden;
	@ViewInject(R.id.tv_midden)
	private TextView tv_midden;
	@ViewInject(R.id.ll_photo) // 拍摄完成信息 
	private LinearLayout ll_photo;
	@ViewInject(R.id.img_bottomLeft) // 底部左边按钮---上一次拍摄照片查看
	private ImageView img_bottomLeft;
	@ViewInject(R.id.ll_main)
	private LinearLayout ll_main;
	
	/**
	 * Created fresh on each press of the middle button; its listeners dismiss it through this
	 * field.
	 */
	private PhotoPopupWindow photoPopup;
	
	@Override
	protected void loadData() {
		super.loadHeader();		
		header.setHeaderInfo(true, false, R.color.header_title, getStrInfo(R.string.one_photo));
		header.setRightPicture(R.drawable.photo_ico_xj);
		
		/**
		 * 设置柱形图高度
		 */
		GApplication app = (GApplication)this.getApplicationContext();
		// The chart area is 45% of the content height, e.g. 1000 px gives 450 px; every bar height
		// is scaled against this value.
		this.contentHeight = (int)(app.getScreen().getContentHeight()*0.45);
		LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,this.contentHeight);
		ll_photo.setLayoutParams(lp);
		
		// setInfo rewrites this.user's count strings in place, so later reads such as the popup's
		// unfinished count see the normalized values.
		this.setInfo(this.user);		
	}
	
	@OnClick({
		R.id.img_bottomRight,R.id.fl_midden,R.id.img_bottomLeft
	})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.tv_left:
			this.finish();
			break;
		case R.id.img_bottomRight:
			/**
			 * 跳转到视频界面，首先要判断当前网络情况
			 */
			JudgeLocalNetWork netWork = new JudgeLocalNetWork(this, new IScanInfo() {	
				@Override
				public void scanResultInfo(int netWorkFlag) {
					// Only the remote and local results act; any other flag is ignored silently.
					switch (netWorkFlag) {
					case NetWorkFlag.remote: // 错误提示
						// Shows a tip instead of navigating when the network check reports a
						// remote connection.
						CustomToast.showCustomToast(PhotoRemoteActivity.this, StringUtils.getTipInfo(PhotoRemoteActivity.this));
						break;
					case NetWorkFlag.localtion: // 正常跳转
						// Unlike btnRight, this jump passes no bundle, so no isVideo flag reaches
						// the video screen.
						jumpActivity(VideoIndexActivity.class); // 视频播放界面
						break;
					default:
						break;
					}
				}
			});
			netWork.judgeNetWorkType();
			break;
		case R.id.fl_midden: // 当前一张快拍实现
			// The pressed icon stays until one of the two popup buttons restores it.
			this.img_midden.setImageResource(R.drawable.photo_btn_reco_click);
			photoPopup = new PhotoPopupWindow(PhotoRemoteActivity.this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirm button sends the command and then closes the popup; the other
					// button only closes it.
					sendPhotoCommand();
					photoPopup.dismiss();
					img_midden.setImageResource(R.drawable.photo_btn_reco);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					img_midden.setImageResource(R.drawable.photo_btn_reco);
					photoPopup.dismiss();
				}
			});
			photoPopup.setNoFinished(this.user.getNoFinishCount()); // 当前界面上的未完成拍摄数量
			photoPopup.showAtLocation(ll_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.img_bottomLeft: // 查看上一次所传的照片
			this.jumpActivity(null,PhotoPreviewActivity.class);
			break;
		}
	}

	@Override
	public void btnLeft() {
		this.finish();
	}
	
	public void shootSound()
    {       
        // The shutter sound is skipped when the notification stream volume is 0, so a muted device
        // stays silent.
        AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume( AudioManager.STREAM_NOTIFICATION);          
        if (volume != 0)
        {
            try {
                // The player is created once and reused for later shots; create can return null,
                // hence the second check before start.
                if (this.shootMP == null){ 
                	this.shootMP = MediaPlayer.create(this,    Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                }                
                if (this.shootMP != null)
                    this.shootMP.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }	
	
	/**
	 * Owned by this activity and released in onDestroy.
	 */
	private MediaPlayer shootMP = null;//音效
	
	@Override
	protected void onDestroy() {
		if (this.shootMP != null) {
			this.shootMP.release();
		}
		super.onDestroy();
	}
	
	private void sendPhotoCommand(){
		this.shootSound();
		// The reply is handled on the UI thread through the callback below.
		HttpPostThread http = new HttpPostThread(this,true);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", user.getUserID()));
		http.setParams(params);
		http.start_Thread("SaveUserCommand_RemotePicture",params,new HttpPostThread.PostUICallBack() {

			@Override
			public void postUICallBack(ResponseInfo obj) {
				// A null reply and any status other than "Success" leave the screen unchanged.
				if(obj==null) return;
				if("Success".equals(obj.getStatus())){
					User userObj = (User) obj.getObject(User.class);
					User user = app.getCurrentUser();
					if(userObj!=null)
						userObj.setId(user.getId());
				    saveData(userObj);
				    setInfo(userObj);
				}				
			}
		},"正在发送指令");
	}
	
	private void setInfo(User userObj){
		/**
		 * 1. 计算柱形图的长度：本月已完成*1/本月总共完成
		 */
		if(userObj==null) return;
		try {
			// Empty or missing counts become "0" so the integer parsing below does not fail on
			// them.
			if(userObj.getCurrentMonthAll()==null || "".equals(userObj.getCurrentMonthAll())){
				userObj.setCurrentMonthAll("0");
			}
			if(userObj.getNoFinishCount()==null || "".equals(userObj.getNoFinishCount())){
				userObj.setNoFinishCount("0");
			}
			if(userObj.getCurrentMonthTakePhoto()==null || "".equals(userObj.getCurrentMonthTakePhoto())){
				userObj.setCurrentMonthTakePhoto("0");
			}
			if(userObj.getNoTakePhoto()==null || "".equals(userObj.getNoTakePhoto())){
				userObj.setNoTakePhoto("0");
			}
			
			/** 去点小数点 */
			userObj.setNoTakePhoto(userObj.getNoTakePhoto().replace(".0", ""));
			userObj.setCurrentMonthTakePhoto(userObj.getCurrentMonthTakePhoto().replace(".0", ""));
			userObj.setNoFinishCount(userObj.getNoFinishCount().replace(".0", ""));
			userObj.setCurrentMonthAll(userObj.getCurrentMonthAll().replace(".0", ""));
			
			int noTakePhoto = Integer.valueOf(userObj.getNoTakePhoto());

			int currentMonthAll = Integer.valueOf(userObj.getCurrentMonthAll());
			int noFinishCount = Integer.valueOf(userObj.getNoFinishCount());
			int currentMonthTakePhoto = Integer.valueOf(userObj.getCurrentMonthTakePhoto());
			
			// Each bar is scaled against the month total; e.g. 30 taken out of 60 with
			// contentHeight 450 gives 0.5 × 450 = 225 px.
			this.computerTextViewHeightScale(tv_Finished, currentMonthTakePhoto, currentMonthAll);
			this.computerTextViewHeightScale(tv_overPhoto, noTakePhoto, currentMonthAll);
			this.computerTextViewHeightScale(tv_unFinished, noFinishCount, currentMonthAll);
			
			String flag = CommonUtils.getLanaguage(this);
			// English captions wrap each number in single quotes; other languages join label,
			// number and unit directly.
			if("en".equals(flag)){
				this.tv_overPhoto_reark.setText(this.getStrInfo(R.string.green_mark)+"'"+noTakePhoto+"'"+this.getStrInfo(R.string.lib_photo_cell));
				this.tv_unFinished_remark.setText(this.getStrInfo(R.string.orage_mark)+"'"+noFinishCount+"'"+this.getStrInfo(R.string.lib_photo_cell));
				this.tv_Finished_remark.setText(this.getStrInfo(R.string.blue_mark)+"'"+currentMonthTakePhoto+"'"+this.getStrInfo(R.string.lib_photo_cell));
			}else{
				this.tv_overPhoto_reark.setText(this.getStrInfo(R.string.green_mark)+noTakePhoto+this.getStrInfo(R.string.lib_photo_cell));
				this.tv_unFinished_remark.setText(this.getStrInfo(R.string.orage_mark)+noFinishCount+this.getStrInfo(R.string.lib_photo_cell));
				this.tv_Finished_remark.setText(this.getStrInfo(R.string.blue_mark)+currentMonthTakePhoto+this.getStrInfo(R.string.lib_photo_cell));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private int contentHeight = 0;
	
	/**
	 * 按比例设置状态条高度
	 * @param tv
	 * @param currentValue 分子
	 * @param maxValue 分母
	 */
	private void computerTextViewHeightScale(TextView tv,int currentValue,int maxValue){
		// A zero or negative numerator or denominator collapses the bar to height 0, which also
		// avoids dividing by zero.
		if(maxValue==0 || maxValue < 0 || currentValue==0 || currentValue < 0){
			 LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
			 tv.setLayoutParams(lp);
		}else{
			// The ratio is not capped, so a value above maxValue makes the bar taller than
			// contentHeight, e.g. 90 of 60 gives 1.5 × 450 = 675 px.
			double tempValue = currentValue*1.0/maxValue;
			int height = (int)(contentHeight * tempValue);
			 LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
			 tv.setLayoutParams(lp);
		}
	}
	
	private void jumpVideo(final boolean isVideo){
		JudgeLocalNetWork netWork = new JudgeLocalNetWork(this, new IScanInfo() {	
			@Override
			public void scanResultInfo(int netWorkFlag) {
				switch (netWorkFlag) {
				case NetWorkFlag.remote: // 错误提示
					CustomToast.showCustomToast(PhotoRemoteActivity.this, StringUtils.getTipInfo(PhotoRemoteActivity.this));
					break;
				case NetWorkFlag.localtion: // 正常跳转
					Bundle bundle = new Bundle();
					// The video screen receives the flag under the key "isVideo".
					bundle.putBoolean("isVideo", isVideo);
					jumpActivity(bundle, VideoIndexActivity.class); // 视频播放界面
					break;
				default:
					break;
				}
			}
		});
		netWork.judgeNetWorkType();
	}

	@Override
	public void btnRight() {
		// The header's right button opens the video screen with isVideo set to false, after the
		// same network check as the bottom-right button.
		this.jumpVideo(false);
	}

	@Override
	public void middenEvent() {
				
	}
}
