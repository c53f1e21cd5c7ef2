/*
 * A quieter variant of HttpPostThread: it runs a POST to a named service on a worker thread and
 * reports through its own PostUICallBack, with no dialog and no toasts. start_Thread stores the
 * request and asks JudgeLocalNetWork for the network state. Only the remote flag leads to
 * startRequest, which creates the handler and starts the worker. run posts the postExecute result
 * to the handler, and only a Success result reaches the callback.
 */
package com.veldanix.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veldanix.dingxinmopaipai.baseVideoInfo.IScanInfo;
import com.veldanix.dingxinmopaipai.baseVideoInfo.JudgeLocalNetWork;
import com.veldanix.dingxinmopaipai.baseVideoInfo.NetWorkFlag;
import com.veldanix.pojo.ResponseInfo;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Web请求的类
 * @class HttpPostThreadService
 */
public class HttpPostThreadService implements Runnable {
	private String TAG = "HttpPostThread";
	private Thread postThread;//线程对象
	private UIHandler uiHandler;//消息队列对象
	private String svcName;//服务名称
	private String tag;//标签
	private List<NameValuePair> params ;//post参数
	private Context ctx;//上下文对象
	private PostUICallBack postUICallBack;//自定义接口参数
	/**
	 * Forwarded unchanged to BaseHttpPost.postExecute.
	 */
	private boolean isGPS;

	public HttpPostThreadService(Context ctx, boolean isGPS) {
		this.ctx = ctx;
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
		this.svcName = svcName ;
		this.params = params;
		this.postUICallBack = postUICallBack;
		this.tag = tag;
		// This JudgeLocalNetWork constructor takes no isPopSet argument, unlike the one
		// HttpPostThread uses.
		JudgeLocalNetWork netWork = new JudgeLocalNetWork(this.ctx, new IScanInfo() {
			@Override
			public void scanResultInfo(int netWorkFlag) {
				switch (netWorkFlag) {
				case NetWorkFlag.remote:
					startRequest();
					break;
				// Every flag other than remote is ignored, so the callback is never called when
				// the network check does not report remote.
				default:
					break;
				}
			}
		});
		netWork.judgeNetWorkType();		
	}

	private void startRequest(){
		setSvcName(svcName);
		setParams(params);
		setPostUICallBack(postUICallBack);
		setTag(tag);
		// Created before the worker starts because run's finally posts to it; it binds to the
		// looper of the thread running this method, which is where dispatchMessage later runs.
		uiHandler = new UIHandler();
		postThread = new Thread(HttpPostThreadService.this);
		postThread.setName("HttPost");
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
			// Runs even after an exception and posts a null result, which the handler only logs.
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
				super.dispatchMessage(msg);
				ResponseInfo responseObj = (ResponseInfo) msg.obj;
				// Fail and Error responses, and null results, never reach the callback; Error only
				// adds a log line.
				if (responseObj != null && "Success".equals(responseObj.getStatus())&& getPostUICallBack() != null) {
					getPostUICallBack().postUICallBack(responseObj);//接口回调--请求之后UI线程去更新
				}else if(responseObj != null && "Fail".equals(responseObj.getStatus())){

				}else if(responseObj != null && "Error".equals(responseObj.getStatus())){
					Log.i(TAG, "执行结束  tag="+getTag()+" 系统异常");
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
		public void postUICallBack(ResponseInfo reponseResult);
	}
}
