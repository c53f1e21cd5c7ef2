/*
 * Runs one POST to a named service off the calling thread and hands the ResponseInfo back through
 * PostUICallBack. start_Thread stores the request and asks JudgeLocalNetWork for the network
 * state. Only the remote flag leads to startRequest; the other handled flags answer the callback
 * at once with a ResponseInfo built here. startRequest creates the UIHandler on the calling
 * thread, then starts a worker whose run calls BaseHttpPost.postExecute and posts the result to
 * that handler. The handler closes the optional progress dialog, shows a toast chosen by status
 * when isTip is set, and passes the result to the callback.
 */
package com.veldanix.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.navisdk.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.IScanInfo;
import com.veldanix.dingxinmopaipai.baseVideoInfo.JudgeLocalNetWork;
import com.veldanix.dingxinmopaipai.baseVideoInfo.NetWorkFlag;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Web请求的类
 * @class HttpPostThread
 */
public class HttpPostThread implements Runnable {
	private String TAG = HttpPostThread.class.getSimpleName();
	private boolean isLoading;//是否需要加载框
	private Thread postThread;//线程对象
	private UIHandler uiHandler;//消息队列对象
	private String svcName;//服务名称
	private String tag;//标签
	private List<NameValuePair> params ;//post参数
	private Context ctx;//上下文对象
	private PostUICallBack postUICallBack;//自定义接口参数
	private CustomProgressDialog dialog;//进度条框
	private boolean isTip;//是否需要提示
	/**
	 * Passed straight to BaseHttpPost.postExecute; only the four-argument constructor sets it, so
	 * every other constructor leaves it false.
	 */
	private boolean isGPS = false;

	/**
	 * Leaves isLoading and isTip false, so this instance shows no dialog and no toasts.
	 */
	public HttpPostThread(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Turns tips on, unlike the single-argument constructor.
	 */
	public HttpPostThread(Context ctx, boolean isLoading) {
		this.ctx = ctx;
		this.isLoading = isLoading;
		this.isTip = true;
	}

	public HttpPostThread(Context ctx, boolean isLoading, boolean isTip) {
		this.ctx = ctx;
		this.isLoading = isLoading;
		this.isTip = isTip;
	}

	public HttpPostThread(Context ctx, boolean isLoading, boolean isTip, boolean isGPS) {
		this.ctx = ctx;
		this.isLoading = isLoading;
		this.isTip = isTip;
		this.isGPS = isGPS;
	}

	/**
	 * 开始请求
	 * @param svcName
	 * @param params
	 * @param postUICallBack
	 * @param tag
	 */
	public void start_Thread(String svcName ,List<NameValuePair> params, PostUICallBack postUICallBack,String tag){
		// Defaults isPopSet to true, which is handed through to JudgeLocalNetWork.
		start_Thread(svcName, params, postUICallBack, tag, true); 
	}
	/**
	 * 开始请求
	 * @param svcName
	 * @param params
	 * @param postUICallBack
	 * @param tag
	 * @param isPopSet 是否允许联网在前台弹出
	 */
	public void start_Thread(String svcName ,List<NameValuePair> params, PostUICallBack postUICallBack,String tag, boolean isPopSet){
		// The fields are filled before the network check because startRequest and run read them
		// later from the instance, not from these parameters.
		this.svcName = svcName ;
		this.params = params;
		this.postUICallBack = postUICallBack;
		this.tag = tag;
		JudgeLocalNetWork netWork=new JudgeLocalNetWork(this.ctx, new IScanInfo() {
			@Override
			public void scanResultInfo(int netWorkFlag) {
				ResponseInfo info = null;
				switch (netWorkFlag) {
				// Only this flag starts an HTTP call; the branches below reply to the callback
				// directly without any request.
				case NetWorkFlag.remote:
					startRequest();
					break;
				case NetWorkFlag.localtion:
					if(isTip){
						CustomToast.showCustomToast(ctx, StringUtils.getStrInfo(ctx, R.string.nsdk_string_route_plan_lack_data_31));
					}
					// Built with status Fail and no result text, the same status string the
					// handler uses for failed responses.
					info = new ResponseInfo("");
					info.setStatus("Fail");
					postUICallBack.postUICallBack(info);
					break;
				case NetWorkFlag.closeNetWork:
					info = new ResponseInfo("");
					info.setResult("");
					// The callback receives this exact spelling, "closeNetWrok", when the network
					// is closed.
					info.setStatus("closeNetWrok");
					postUICallBack.postUICallBack(info);
					break;
				case NetWorkFlag.cancelSet:
					info = new ResponseInfo("");
					info.setResult("");
					info.setStatus("Cancel");//取消
					postUICallBack.postUICallBack(info);
					break;
				// Any other flag returns without calling postUICallBack, so the caller gets no
				// answer at all.
				default:
					break;
				}
			}
		} , isPopSet);
		netWork.judgeNetWorkType();	
	}

	private void startRequest(){
		setSvcName(svcName);
		setParams(params);
		setPostUICallBack(postUICallBack);
		setTag(tag);
		// The handler must exist before the worker starts, because run's finally block posts to
		// it; the no-argument Handler constructor binds it to the looper of the thread running
		// this method, so the callback later runs on that thread.
		uiHandler = new UIHandler();
		postThread = new Thread(HttpPostThread.this);
		postThread.setName("HttPost");
		if(isLoading){
			// Shown before the worker starts, so the dialog is already up when the response
			// arrives and closes it.
			dialog = new CustomProgressDialog();
			dialog.show(ctx);
		}
		postThread.start();
	}

	public void run() {
		Log.i(TAG, "正在执行   tag="+getTag());
		ResponseInfo reponseResult = null;
		try {
			reponseResult = new BaseHttpPost().postExecute(ctx, svcName, params, isGPS);
		} catch (Exception e) {
			Log.e(tag, e.getMessage()+"");
			return;
		}finally{
			// This finally block runs even when postExecute throws, despite the return in catch,
			// so a message carrying null is still posted and the handler takes its last branch.
			Message msgUI = uiHandler.obtainMessage();
			msgUI.obj = reponseResult;
			msgUI.sendToTarget();
		}
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSvcName() {
		return svcName;
	}

	public void setSvcName(String svcName) {
		this.svcName = svcName;
	}
	public List<NameValuePair> getParams() {
		return params;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}
	public PostUICallBack getPostUICallBack() {
		return postUICallBack;
	}

	public void setPostUICallBack(PostUICallBack postUICallBack) {
		this.postUICallBack = postUICallBack;
	}

	/**
	 * UI处理
	 */
	private class UIHandler extends Handler {

		public UIHandler() {
		}

		@Override
		public void dispatchMessage(Message msg) {
			try {
				// Default Handler dispatch runs first; the response handling below follows in the
				// same call.
				super.dispatchMessage(msg);
				// The dialog is created only when isLoading is true, so this guard matches
				// startRequest.
				if(isLoading){
					dialog.close();
				}
				ResponseInfo responseObj = (ResponseInfo) msg.obj;
				// Only this branch checks that a callback is set; the others call it directly, and
				// any exception they raise is caught and logged at the end.
				if (responseObj != null &&"Success".equals(responseObj.getStatus())&& getPostUICallBack() != null) {
					getPostUICallBack().postUICallBack(responseObj);//接口回调--请求之后UI线程去更新
				}else if(responseObj != null && "Fail".equals(responseObj.getStatus())){
					Log.e(TAG, "getPostUICallBack() = null  "+getTag());
					if(isTip){
						CustomToast.showCustomToast(ctx, responseObj.getMessage());
					}
					getPostUICallBack().postUICallBack(responseObj);
				}else if(responseObj != null && "systemError".equals(responseObj.getStatus())){
					if(isTip){
						CustomToast.showCustomToast(ctx, StringUtils.getStrInfo(ctx, R.string.nsdk_string_route_plan_lack_data_32));
					}
					getPostUICallBack().postUICallBack(responseObj);
				}else if(responseObj != null && "Error".equals(responseObj.getStatus())){
					if(isTip){
						CustomToast.showCustomToast(ctx, StringUtils.getStrInfo(ctx, R.string.nsdk_string_route_plan_lack_data_33));
					}
					getPostUICallBack().postUICallBack(responseObj);
				}else if(responseObj != null && "Timeout".equals(responseObj.getStatus())){
					if(isTip){
						CustomToast.showCustomToast(ctx, StringUtils.getStrInfo(ctx, R.string.nsdk_string_cruise_locate_begin));
					}
					getPostUICallBack().postUICallBack(responseObj);
				}else {
					if(isTip){
						CustomToast.showCustomToast(ctx, StringUtils.getStrInfo(ctx, R.string.nsdk_string_cruise_locate_begin));
					}
					getPostUICallBack().postUICallBack(responseObj);
				}
				Log.i(TAG, "执行结束  tag="+getTag()+" UI更新");
			} catch (Exception e) {
				Log.e(tag, e.getMessage()+"");
			}
		}
	}

	/**
	 * @interface PostUICallBack
	 */
	public interface PostUICallBack extends Serializable {
		/**
		 * Called on the handler's thread with the server response, or directly from start_Thread
		 * with a built ResponseInfo for local, closed or cancelled network states.
		 */
		public void postUICallBack(ResponseInfo reponseResult);
	}
}
