/*
 * Wraps a WebView and URL supplied by the caller. loadWebView configures the settings and a
 * WebViewClient, starts loading the URL, then creates a Handler, in that order. On API 19 and
 * above the URL loads at once; below that a background thread waits one second and posts the load
 * to the WebView's thread. Links tapped inside the page are routed back through loadUrl by the
 * client, so navigation stays inside this WebView.
 */
package com.veldanix.dingxinmopaipai.common;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * webview加载类
 */
public class BaseWebView{
	
	/**
	 * Message codes the handler switches on.
	 */
	private static final int PROGRESS=0;
	private static final int WEBVIEW=1;
	
	private WebView webView;//web
	private Context ctx;
	private String strUrl;//访问的strUrl
	private Handler mHandler;
	private Thread thread;
	private String strData;
	private String encoding;
	
	/**
	 * 构造方法
	 */
	public BaseWebView(Context context
			,WebView webview
			,String url){
		this.ctx=context;
		this.webView=webview;
		this.strUrl=url;
	}
	
	/**
	 * 加载webview
	 */
	public void loadWebView(){
		init();//初始化
		loadView();//加载网页
		handlerInfo();//获得handler事件
	}
	
	//数据消息handler
	private void handlerInfo() {
		// A Handler built without a Looper binds to the calling thread's Looper, so loadWebView
		// must be called from a thread that has one, such as the UI thread.
		mHandler=new Handler(){
			@Override
            public void handleMessage(Message msg)
            {
                // Messages are inspected only while the handling thread is not interrupted;
                // super.handleMessage runs in either case.
                if(!Thread.currentThread().isInterrupted())
                {
                    switch(msg.what)
                    {
                    case PROGRESS:
                    	
                    	break;
                    case WEBVIEW:
						break;
                    }
                }
                super.handleMessage(msg);
            }		
		};
	}

	//初始化webview
	private void init() {
		//webview控制
		webView.requestFocus();
		// Starts the page at 100 percent scale.
		webView.setInitialScale(100);
		WebSettings webSet=webView.getSettings();
		if (webSet!=null){
			webSet.setJavaScriptEnabled(true);//js
			webSet.setPluginState(WebSettings.PluginState.ON);//启用插件
			// LOAD_NO_CACHE fetches every page from the network instead of the cache.
			webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
			webSet.setLoadWithOverviewMode(true);
			webSet.setBuiltInZoomControls(true);//显示放大缩小 controler
			webSet.setSupportZoom(true);//支持缩放
			webSet.setUseWideViewPort(true);//任意比例缩放
			webSet.setLoadWithOverviewMode(true);
			webSet.setAllowFileAccess(true); //设置可以访问文件
			// These two setters exist from API 16; with false, pages loaded from file URLs may not
			// read other files or content from other origins.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webSet.setAllowFileAccessFromFileURLs(false);
				webSet.setAllowUniversalAccessFromFileURLs(false);
			}
			webSet.setSavePassword(false);
			webSet.setDefaultTextEncodingName("utf-8");
		}
	    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); //设置滚动条的样式
	    webView.setWebViewClient(new WebViewClient()
	    {
	    	@Override
	    	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
	    		// Returning true keeps the WebView from navigating by itself; the link opens only
	    		// through the loadUrl calls here. On API 19 and above it loads directly, below
	    		// that it is posted to the main thread.
	    		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR2)//android4.4以上版本
	    		{
	    			view.loadUrl(url);
	    		}else
	    		{
	    			view.post(new Runnable() {
					
						@Override
						public void run() {
							view.loadUrl(url);
						}
					});
	    		}
	    		return true;
	    	}
	    });
	}

	//加载网页
	private void loadView() {
		// JELLY_BEAN_MR2 is API 18, so this branch covers API 19 and above.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR2)//android4.4以上版本
		{
			webView.loadUrl(strUrl);
		}else
		{
			// Older devices load through a separate thread, kept in the field, which delays and
			// then posts the load.
			thread =new Thread(new RunnableInfo());
			thread.start();
		}
	}
	
	/**
	 * RunnableInfo
	 */
	public class RunnableInfo implements Runnable{
		
		@Override
		public void run() {
			try
			{
				// If the thread is interrupted during this one-second wait, sleep throws, the
				// exception is printed below, and the URL is never loaded.
				Thread.sleep(1000);
				
				// loadUrl must run on the WebView's own thread, so the call is posted rather than
				// made from this background thread.
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(strUrl);
					}
				});
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
